package eu.valnevan.pvgroup.fm.rest.model.alfrescopublic;

import java.io.Serializable;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Body of a node update on the public REST API: only the properties to set.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class NodeBodyUpdate {

    private Map<String, Serializable> properties;

    public static NodeBodyUpdate fromProps(Map<String, Serializable> properties) {
        return new NodeBodyUpdate(properties);
    }
}
