package eu.valnevan.pvgroup.fm.rest.model.alfrescopublic;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * One folder on a node's path.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class PathElement {
    private String id;
    private String name;
}
