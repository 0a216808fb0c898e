/*
 * Groups an inheritance flag, inherited entries, locally set entries and settable names.
 */
package eu.valnevan.pvgroup.fm.rest.model.alfrescopublic;

import java.util.List;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class PermissionInfo {

    private boolean isInheritanceEnabled;
    private List<PermissionsElement> inherited;

    private List<PermissionsElement> locallySet;
    private List<String> settable;

    /**
     * Lombok sees this hand-written setter and does not generate its own; the list reference is
     * stored as given.
     */
    public void setInherited(List<PermissionsElement> inherited) {
        this.inherited = inherited;
    }
}
