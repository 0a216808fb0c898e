/*
 * Turns export request data into the strings sent to Spring Cloud Data Flow tasks: output file
 * paths, plus JSON for the metadata headers and their order. The main file path picks a secured or
 * a normal base path by asking the Alfresco service for the user's groups and testing them against
 * the configured secured groups. Every path has the form base/username/timestamp. Header maps are
 * key-prefixed and serialized with a shared ObjectMapper. Serialization failures are logged and
 * become null or "[]" instead of exceptions.
 */
package eu.valnevan.pvgroup.bagateway.services.gateway.scdf;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import eu.valnevan.pvgroup.bagateway.properties.ScdfProperties;
import eu.valnevan.pvgroup.bagateway.services.gateway.alfresco.AlfrescoAPIService;
import eu.valnevan.pvgroup.bagateway.services.gateway.alfresco.GroupsResponse;

import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

@Service
@AllArgsConstructor
@Slf4j
public class ScdfTransformer {

    private final ScdfProperties scdfProperties;
    private final AlfrescoAPIService alfrescoAPIService;

    private final ObjectMapper mapper = new ObjectMapper();

    /**
     * Makes one Alfresco group lookup per call, and the ticket is used only for that lookup.
     */
    public String transformFilePath(String username, String alfrescoTicket, LocalDateTime executionTimestamp) {
        String basePathFile = isSecuredUser(username, alfrescoTicket)
                ? scdfProperties.getSecuredBaseFilePath()
                : scdfProperties.getBaseFilePath();

        return buildFilePath(basePathFile, username, executionTimestamp);
    }

    /**
     * Returns no path when the node-ref base is null, empty or whitespace. Unlike the main path,
     * this one never checks groups.
     */
    public Optional<String> transformNodeRefFilePath(String username, LocalDateTime executionTimestamp) {
        if (StringUtils.hasText(scdfProperties.getNodeRefBaseFilePath())) {
            return Optional.of(buildFilePath(scdfProperties.getNodeRefBaseFilePath(), username, executionTimestamp));
        } else {
            return Optional.empty();
        }
    }

    /**
     * For example, prefix "meta_" and {"title": "x"} give {"meta_title":"x"}. An empty map ends as
     * null, not "{}".
     */
    public String transformHeaders(Map<String, String> headers) {

        var mapToSend = new HashMap<String, String>();
        // prefix the headers with the configured headers prefix
        for (var entry : headers.entrySet()) {
            String key = scdfProperties.getMetadata().getHeadersPrefix() + entry.getKey();
            mapToSend.put(key, entry.getValue());
        }

        return transformHeadersToJsonString(mapToSend);

    }

    /**
     * Null, empty or unserializable input gives "[]". Otherwise the result is a JSON array in list
     * order, e.g. ["b","a"].
     */
    public String transformHeadersSequence(List<String> headersSequence) {

        String result = "[]";

        if (headersSequence != null && !headersSequence.isEmpty()) {

            try {

                result = new ObjectMapper() //NOSONAR
                        .writeValueAsString(headersSequence);

            } catch (JsonProcessingException e) {
                log.error("Error while writing List as String", e);
            }

        }

        return result;

    }

    private String transformHeadersToJsonString(Map<String, String> headers) {
        String result;
        if (headers == null || headers.isEmpty()) {
            log.debug("No headers provided");
            return null;
        }
        try {

            result = mapper.writeValueAsString(headers);
            log.debug(result);
        } catch (JsonProcessingException je) {
            log.error("Error while creating json string from headers map", je);
            result = null;
        }

        return result;
    }

    /**
     * Any missing level of the group response counts as not secured. A user is secured by matching
     * any one-of group or by holding every all-of group.
     */
    private boolean isSecuredUser(String username, String alfrescoTicket) {
        GroupsResponse groupsResponse = alfrescoAPIService.getUserGroups(username, alfrescoTicket);

        if (groupsResponse == null
                || groupsResponse.getList() == null
                || groupsResponse.getList().getEntries() == null) {
            return false;
        }

        return validateOneOfGroups(groupsResponse.getList().getEntries())
                || validateAllOfGroups(groupsResponse.getList().getEntries());
    }

    private boolean validateOneOfGroups(List<GroupsResponse.GroupEntryElement> userGroups) {
        if (scdfProperties.getSecuredGroups() != null
                && !CollectionUtils.isEmpty(scdfProperties.getSecuredGroups().getOneOf())) {

            for (GroupsResponse.GroupEntryElement group : userGroups) {
                for (String oneOfGroup : scdfProperties.getSecuredGroups().getOneOf()) {
                    if (oneOfGroup.equals(group.getEntry().getId())) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * An empty or missing all-of list yields false rather than a vacuous true, so in that case
     * only the one-of check can secure the user.
     */
    private boolean validateAllOfGroups(List<GroupsResponse.GroupEntryElement> userGroups) {
        Set<String> groupIds = userGroups.stream().map(e -> e.getEntry().getId()).collect(Collectors.toSet());

        return (scdfProperties.getSecuredGroups() != null
                && !CollectionUtils.isEmpty(scdfProperties.getSecuredGroups().getAllOf())
                && groupIds.containsAll(scdfProperties.getSecuredGroups().getAllOf()));

    }

    /**
     * Colons in LocalDateTime's ISO text are dropped, so a time of 10:15:30 becomes 101530.
     * toString omits zero seconds and appends any fraction, so the length of this segment varies.
     */
    private String buildFilePath(String basePathFile, String username, LocalDateTime executionTimestamp) {
        return basePathFile
                + "/"
                + username
                + "/"
                + executionTimestamp.toString().replace(":", "");
    }
}
