/*
 * Wraps a single Node object in a field named entry.
 */
package eu.valnevan.pvgroup.fm.rest.model.alfrescopublic;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class NodeEntry {
    private Node entry;
}
