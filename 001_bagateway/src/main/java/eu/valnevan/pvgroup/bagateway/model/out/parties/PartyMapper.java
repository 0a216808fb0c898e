/*
 * Converts upstream client records into outgoing Party values by translating each record's numeric
 * role code through a fixed table. Any record whose code has no entry is dropped. A unique-id
 * response becomes a single Party with a fixed role.
 */
package eu.valnevan.pvgroup.bagateway.model.out.parties;

import eu.valnevan.pvgroup.bagateway.model.mulesoft.parties.ClientDetail;
import eu.valnevan.pvgroup.bagateway.model.mulesoft.uniqueid.UniqueIdResponse;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

public class PartyMapper {

    private PartyMapper(){}

    /**
     * Map.of makes the table immutable, and keys match exactly, so "1" or " 001" find no entry.
     */
    private static final Map<String, String> roleCodeConversions = Map.of(
            "000", "VN1",
            "111", "VN2",
            "001", "VZD",
            "118", "GVM",
            "003", "BGU",
            "116", "ABG"
    );

    /**
     * Keeps input order, and an empty input gives an empty list. Records with unknown roles leave
     * no gap because the nulls are filtered out.
     */
    public static List<Party> fromClientDetails(List<ClientDetail> cds) {
        return cds.stream().map(
                PartyMapper::fromClientDetail
        ).filter(Objects::nonNull).collect(Collectors.toList());
    }

    /**
     * Only the client id is taken from the response; the role is always VN1 and the name empty.
     */
    public static Party fromUniqueIdResponse(UniqueIdResponse uniqueIdResponse) {
        return new Party(
                uniqueIdResponse.getClientId(),
                "VN1",
                ""
        );
    }

    /**
     * Returns null for an unknown role so fromClientDetails can filter it out. The numeric id
     * becomes text via String.valueOf.
     */
    private static Party fromClientDetail(ClientDetail cd) {
        String roleCode = transformFromRoleNumeric(cd.getRoleCode());
        if (roleCode == null) {
            return null;
        }
        return new Party(
                String.valueOf(cd.getBdpId()),
                roleCode,
                cd.getName()
        );
    }

    private static String transformFromRoleNumeric(String code) {
        return roleCodeConversions.get(code);
    }

}
