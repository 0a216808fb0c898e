/*
 * Talks to the apix v1 metadata endpoint of a node, implementing the shared client contract. Both
 * calls build the URL as base plus stripped node id plus "/metadata". They send the caller's
 * Authorization value unchanged and map the NodeMetadata reply to IdAndPropertiesResponse. stripId
 * throws before any request is sent when the id lacks the "@claims" suffix.
 */
package eu.valnevan.pvgroup.fm.rest.client;

import eu.valnevan.pvgroup.fm.rest.model.alfred.ApixUpdateBody;
import eu.valnevan.pvgroup.fm.rest.model.alfred.NodeMetadata;
import eu.valnevan.pvgroup.fm.rest.model.out.IdAndPropertiesResponse;

import java.io.Serializable;
import java.util.Map;

import org.springframework.http.HttpHeaders;
import org.springframework.web.reactive.function.client.WebClient;

import reactor.core.publisher.Mono;

public class AlfredApiClient implements AlfrescoRestApiClient {

    private static final String APIX_V1_BASE_PATH = "/alfresco/s/apix/v1/nodes/workspace/SpacesStore/";
    private static final String APIX_V1_METADATA_SEGMENT = "/metadata";

    private final WebClient webClient = WebClient.builder().build();
    private final String baseUrl;

    public AlfredApiClient(String uri) {
        this.baseUrl = uri + APIX_V1_BASE_PATH;
    }

    @Override
    public Mono<IdAndPropertiesResponse> updateDocument(String id, Map<String, Serializable> props,
            String authorization) {
        // The update is a POST to the same URL as the read. Each property value is wrapped in a
        // one-element list by ApixUpdateBody. Because of retrieve(), a non-2xx reply arrives as an
        // error signal rather than a mapped response.
        return webClient.post()
                .uri(baseUrl + stripId(id) + APIX_V1_METADATA_SEGMENT)
                .header(HttpHeaders.AUTHORIZATION, authorization)
                .body(Mono.just(ApixUpdateBody.fromProps(props)), ApixUpdateBody.class)
                .retrieve()
                .bodyToMono(NodeMetadata.class)
                .map(IdAndPropertiesResponse::from);
    }

    @Override
    public Mono<IdAndPropertiesResponse> getDocument(String id, String authorization) {
        return webClient.get()
                .uri(baseUrl + stripId(id) + APIX_V1_METADATA_SEGMENT)
                .header(HttpHeaders.AUTHORIZATION, authorization)
                .retrieve()
                .bodyToMono(NodeMetadata.class)
                .map(IdAndPropertiesResponse::from);
    }
}
