/*
 * Defines the contract both node clients implement: read or update a node's properties by a
 * tenant-qualified id, forwarding the caller's authorization. The shared stripId turns that id
 * into the bare node id both URL schemes need. It rejects unsupported input with 422 before any
 * request is made.
 */
package eu.valnevan.pvgroup.fm.rest.client;

import eu.valnevan.pvgroup.fm.rest.model.out.IdAndPropertiesResponse;

import java.io.Serializable;
import java.util.Map;

import org.springframework.http.HttpStatus;
import org.springframework.web.server.ResponseStatusException;

import reactor.core.publisher.Mono;

public interface AlfrescoRestApiClient {

    Mono<IdAndPropertiesResponse> updateDocument(String id, Map<String, Serializable> props, String authorization);

    Mono<IdAndPropertiesResponse> getDocument(String id, String authorization);

    // Removes the "@claims" tenant suffix; any other or missing tenant is rejected
    default String stripId(String id) {
        // The first "@" is used, so "abc@claims" gives index 3 and returns "abc", while
        // "a@b@claims" yields the suffix "@b@claims" and is rejected.
        int index = id.indexOf("@");

        if (index == -1) {
            throw new ResponseStatusException(HttpStatus.UNPROCESSABLE_ENTITY,
                    "provided id does not contain @tenant suffix");
        }
        // The comparison is exact and case-sensitive, so "@Claims" is also rejected with 422.
        if (!"@claims".equals(id.substring(index))) {
            throw new ResponseStatusException(HttpStatus.UNPROCESSABLE_ENTITY,
                    "Tenant other than @claims not supported for now: " + id.substring(index)
            );
        }

        return id.substring(0, index);
    }
}
