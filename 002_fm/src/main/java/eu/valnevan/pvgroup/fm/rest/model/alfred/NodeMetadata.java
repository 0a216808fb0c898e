package eu.valnevan.pvgroup.fm.rest.model.alfred;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The APIX metadata of a node; every property value is a list.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class NodeMetadata {

    private String id;
    private Map<String, List<Serializable>> properties;
}
