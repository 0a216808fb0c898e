/*
 * One permission entry: an authority id, a permission name and an allowed or denied status.
 */
package eu.valnevan.pvgroup.fm.rest.model.alfrescopublic;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class PermissionsElement {

    private String authorityId;
    private String name;
    private AccessStatus accessStatus;
}
