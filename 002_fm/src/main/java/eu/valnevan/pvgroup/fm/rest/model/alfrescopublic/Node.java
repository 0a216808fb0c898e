package eu.valnevan.pvgroup.fm.rest.model.alfrescopublic;

import java.io.Serializable;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A node of the public REST API, with its properties keyed by their prefixed names.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class Node {
    private String id;
    private Map<String, Serializable> properties;
}
