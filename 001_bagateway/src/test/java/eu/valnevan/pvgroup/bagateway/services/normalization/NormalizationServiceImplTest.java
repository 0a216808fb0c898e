/*
 * Exercises NormalizationServiceImpl against NormalizationProperties that each test fills in,
 * without a Spring context. Company synonyms map to a value, a name or a code, and a restriction
 * per line of business decides which party roles pass.
 */
package eu.valnevan.pvgroup.bagateway.services.normalization;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import eu.valnevan.pvgroup.bagateway.model.out.parties.Party;
import eu.valnevan.pvgroup.bagateway.properties.NormalizationProperties;

import java.util.List;

import org.junit.jupiter.api.Test;

class NormalizationServiceImplTest {

    /**
     * JUnit creates a new instance for each test, so each one starts with empty company and
     * restriction lists.
     */
    private final NormalizationProperties properties = new NormalizationProperties();
    private final NormalizationServiceImpl service = new NormalizationServiceImpl(properties);

    @Test
    void aSynonymGivesTheCompanysValueElseItsNameAndAnUnknownOneTheCallersException() {
        properties.getCompanies().add(company("PV", "P&V", "01", "pv"));
        // VV has no value, so normalizing its synonym gives the name "VV".
        properties.getCompanies().add(company("VV", null, "02", "vivium"));

        assertThat(service.normalizeCompany("pv")).isEqualTo("P&V");
        assertThat(service.normalizeCompany("vivium")).isEqualTo("VV");
        assertThat(service.toCompanyCode("vivium")).isEqualTo("02");
        IllegalStateException unknown = new IllegalStateException("unknown");
        // Upper-case "PV" is not among these synonyms, so the exception passed in is thrown as
        // that same object.
        assertThatThrownBy(() -> service.normalizeCompany("PV", unknown)).isSameAs(unknown);
    }

    @Test
    void aLobWithoutRestrictionAllowsEveryRoleAndOneWithoutRolesNone() {
        // LIFE allows VN1 only; EB has a restriction with null roles, which lets no role through.
        // NONLIFE has no restriction, so every role passes.
        properties.getLobRolesRestrictions().add(restriction("LIFE", List.of("VN1")));
        properties.getLobRolesRestrictions().add(restriction("EB", null));
        Party party = new Party("1", "VN2", "DOE, JOHN");

        assertThat(service.filterAllowedRoles("LIFE", party)).isFalse();
        assertThat(service.filterAllowedRoles("LIFE", new Party("1", "VN1", "DOE, JOHN"))).isTrue();
        assertThat(service.filterAllowedRoles("EB", party)).isFalse();
        assertThat(service.filterAllowedRoles("NONLIFE", party)).isTrue();
    }

    private static Company company(String name, String value, String code, String synonym) {
        Company company = new Company();
        company.setName(name);
        company.setValue(value);
        company.setCode(code);
        company.setSynonyms(List.of(synonym));
        return company;
    }

    private static LobRolesRestriction restriction(String lob, List<String> roles) {
        LobRolesRestriction restriction = new LobRolesRestriction();
        restriction.setLob(lob);
        restriction.setAllowedRoles(roles);
        return restriction;
    }
}
