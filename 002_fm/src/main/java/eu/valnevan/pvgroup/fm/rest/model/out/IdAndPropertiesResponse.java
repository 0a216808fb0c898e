/*
 * Turns either client's reading of a node into one id-and-properties shape: from(NodeEntry) takes
 * the entry's id and property map as they are, while from(NodeMetadata) copies each list-valued
 * property into a new map without unwrapping it.
 */
package eu.valnevan.pvgroup.fm.rest.model.out;

import eu.valnevan.pvgroup.fm.rest.model.alfred.NodeMetadata;
import eu.valnevan.pvgroup.fm.rest.model.alfrescopublic.NodeEntry;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A document's id and properties, whichever API flavour read them. APIX values stay one-element
 * lists; readers strip them with MultiValueUtil.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class IdAndPropertiesResponse {

    private String id;
    private Map<String, Serializable> properties;

    public static IdAndPropertiesResponse from(NodeEntry nodeEntry) {
        return new IdAndPropertiesResponse(nodeEntry.getEntry().getId(), nodeEntry.getEntry().getProperties());
    }

    public static IdAndPropertiesResponse from(NodeMetadata nodeMetadata) {
        Map<String, Serializable> properties = new HashMap<>();
        // Each value stays the whole list, so {"claims:rescanState": ["aangevraagd"]} keeps
        // ["aangevraagd"]; the cast succeeds only for a list type that is Serializable, such as
        // ArrayList.
        nodeMetadata.getProperties().forEach((key, values) -> properties.put(key, (Serializable) values));
        return new IdAndPropertiesResponse(nodeMetadata.getId(), properties);
    }
}
