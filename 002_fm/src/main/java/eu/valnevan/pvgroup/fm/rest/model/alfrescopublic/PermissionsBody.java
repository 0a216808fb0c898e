/*
 * Carries only the inheritance flag and locally set entries, without the inherited or settable
 * lists.
 */
package eu.valnevan.pvgroup.fm.rest.model.alfrescopublic;

import java.util.List;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class PermissionsBody {

    private boolean isInheritanceEnabled;
    private List<PermissionsElement> locallySet;
}
