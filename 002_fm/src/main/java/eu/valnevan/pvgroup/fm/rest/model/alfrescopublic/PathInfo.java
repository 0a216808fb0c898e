/*
 * Holds an ordered list of path elements, a name and a completeness flag.
 */
package eu.valnevan.pvgroup.fm.rest.model.alfrescopublic;

import java.util.List;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class PathInfo {

    private List<PathElement> elements;
    private String name;
    private boolean isComplete;
}
