package eu.valnevan.pvgroup.stubs;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.io.Resource;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.server.ResponseStatusException;

/**
 * Stand-in for Alfresco: the public REST API's nodes and people groups, and APIX metadata. The
 * documents and people come from the data file named by stubs.alfresco-data and are kept in memory,
 * so both APIs read and write the same documents until the stub stops.
 */
@RestController
@RequestMapping("/alfresco")
public class AlfrescoStub {

    private static final String PUBLIC_API = "/api/-default-/public/alfresco/versions/1";
    private static final String APIX_METADATA = "/s/apix/v1/nodes/workspace/SpacesStore/{id}/metadata";

    record Document(String id, Map<String, Object> properties) {}

    record Person(String id, List<String> groups) {}

    record Data(List<Document> documents, List<Person> people) {}

    private final Map<String, Map<String, Object>> documents = new ConcurrentHashMap<>();
    private final Map<String, List<String>> groups;

    public AlfrescoStub(@Value("${stubs.alfresco-data}") Resource dataFile, ObjectMapper mapper) throws IOException {
        try (InputStream in = dataFile.getInputStream()) {
            Data data = mapper.readValue(in, Data.class);
            data.documents().forEach(document -> documents.put(document.id(), new LinkedHashMap<>(document.properties())));
            groups = data.people().stream().collect(Collectors.toMap(Person::id, Person::groups));
        }
    }

    @GetMapping(PUBLIC_API + "/nodes/{id}")
    Map<String, Object> getNode(@PathVariable String id, @RequestHeader Map<String, String> headers) {
        return nodeEntry(id, document(id, headers));
    }

    @PutMapping(PUBLIC_API + "/nodes/{id}")
    Map<String, Object> updateNode(@PathVariable String id, @RequestHeader Map<String, String> headers,
                                   @RequestBody Map<String, Map<String, Object>> body) {
        Map<String, Object> properties = document(id, headers);
        properties.putAll(body.getOrDefault("properties", Map.of()));
        return nodeEntry(id, properties);
    }

    @GetMapping(APIX_METADATA)
    Map<String, Object> getMetadata(@PathVariable String id, @RequestHeader Map<String, String> headers) {
        return metadata(id, document(id, headers));
    }

    @PostMapping(APIX_METADATA)
    Map<String, Object> setMetadata(@PathVariable String id, @RequestHeader Map<String, String> headers,
                                    @RequestBody Map<String, Map<String, List<Object>>> body) {
        Map<String, Object> properties = document(id, headers);
        body.getOrDefault("propertiesToSet", Map.of())
                .forEach((key, values) -> properties.put(key, values.size() == 1 ? values.get(0) : values));
        return metadata(id, properties);
    }

    /**
     * Every group comes back with isRoot true, in one page with skipCount fixed at 0 and maxItems
     * at 100, and no paging parameters are read; Alfresco pages by skipCount and maxItems and
     * reports each group's actual isRoot.
     */
    @GetMapping(PUBLIC_API + "/people/{id}/groups")
    Map<String, Object> getGroups(@PathVariable String id, @RequestHeader Map<String, String> headers) {
        authorize(headers);
        List<String> userGroups = groups.get(id);
        if (userGroups == null) {
            throw new ResponseStatusException(HttpStatus.NOT_FOUND, "No person with id " + id);
        }
        List<Map<String, Object>> entries = userGroups.stream()
                .map(group -> Map.<String, Object>of("entry", Map.of("id", group, "displayName", group, "isRoot", true)))
                .collect(Collectors.toList());
        return Map.of("list", Map.of(
                "pagination", Map.of("count", entries.size(), "hasMoreItems", false, "totalItems", entries.size(),
                        "skipCount", 0, "maxItems", 100),
                "entries", entries));
    }

    private Map<String, Object> document(String id, Map<String, String> headers) {
        authorize(headers);
        Map<String, Object> properties = documents.get(id);
        if (properties == null) {
            throw new ResponseStatusException(HttpStatus.NOT_FOUND, "No node with id " + id);
        }
        return properties;
    }

    /**
     * Any header named Authorization, in any letter case, passes and its value is never checked;
     * Alfresco validates the credentials and answers 401 for wrong ones.
     */
    private static void authorize(Map<String, String> headers) {
        if (headers.keySet().stream().noneMatch("authorization"::equalsIgnoreCase)) {
            throw new ResponseStatusException(HttpStatus.UNAUTHORIZED, "Authentication required");
        }
    }

    /**
     * The entry holds only id and properties, whereas Alfresco's node entry also carries fields
     * such as name, nodeType and createdAt.
     */
    private static Map<String, Object> nodeEntry(String id, Map<String, Object> properties) {
        return Map.of("entry", Map.of("id", id, "properties", properties));
    }

    /**
     * APIX names properties by their namespace, as {claims.model}rescanState for claims:rescanState,
     * and gives every value as a list.
     */
    private static Map<String, Object> metadata(String id, Map<String, Object> properties) {
        Map<String, Object> listed = new LinkedHashMap<>();
        properties.forEach((key, value) -> listed.put(key.replaceFirst("^(\\w+):", "{$1.model}"),
                value instanceof List ? value : List.of(value)));
        return Map.of("id", "workspace://SpacesStore/" + id, "properties", listed);
    }
}
