package eu.valnevan.pvgroup.bagateway.services.gateway.alfresco;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Mirrors the nested JSON shape list → entries → entry, so the response deserializes directly into
 * it.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class GroupsResponse {

    private Body list;



    @Data
    @NoArgsConstructor
    @AllArgsConstructor
    public static class Body {

        private Map<String, Object> pagination;
        private List<GroupEntryElement> entries;
    }

    @Data
    @NoArgsConstructor
    @AllArgsConstructor
    public static class GroupEntryElement {

        private GroupEntry entry;
    }

    @Data
    @NoArgsConstructor
    @AllArgsConstructor
    public static class GroupEntry {

        private String id;
        /**
         * Bound from the JSON field "isRoot", with the accessors isRoot and setRoot. Stays false when
         * the response does not set it.
         */
        @JsonProperty("isRoot")
        private boolean root = false;
        private String displayName;

    }
}
