/*
 * Lombok data holder pairing a lob value with its allowed roles.
 */
package eu.valnevan.pvgroup.bagateway.services.normalization;

import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public class LobRolesRestriction {

    private String lob;

    private List<String> allowedRoles;
}
