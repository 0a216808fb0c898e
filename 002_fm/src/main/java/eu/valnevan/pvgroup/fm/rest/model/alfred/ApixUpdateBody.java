/*
 * Holds the JSON body for an apix metadata update. Each property name maps to a list holding its
 * single value. Lombok generates the accessors and both constructors used for serialisation.
 */
package eu.valnevan.pvgroup.fm.rest.model.alfred;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class ApixUpdateBody {

    private Map<String, List<Serializable>> propertiesToSet;

    public static ApixUpdateBody fromProps(Map<String, Serializable> properties) {
        ApixUpdateBody ret = new ApixUpdateBody();
        Map<String, List<Serializable>> retMap = new HashMap<>();

        // List.of rejects null, so a null property value throws NullPointerException; {"a": "x"}
        // becomes {"a": ["x"]}.
        properties.forEach((key, value) -> retMap.put(key, List.of(value)));

        ret.setPropertiesToSet(retMap);

        return ret;
    }
}
