/*
 * Talks to the public Alfresco REST API v1 nodes endpoint, implementing the same contract as the
 * apix client. Node URLs are the base path, then "nodes/", then the id with its tenant suffix
 * stripped. The caller's Authorization value is sent verbatim. NodeEntry replies are converted to
 * IdAndPropertiesResponse, so callers see the same result type whichever client was built.
 */
package eu.valnevan.pvgroup.fm.rest.client;

import eu.valnevan.pvgroup.fm.rest.model.alfrescopublic.NodeBodyUpdate;
import eu.valnevan.pvgroup.fm.rest.model.alfrescopublic.NodeEntry;
import eu.valnevan.pvgroup.fm.rest.model.out.IdAndPropertiesResponse;

import java.io.Serializable;
import java.util.Map;

import org.springframework.http.HttpHeaders;
import org.springframework.web.reactive.function.client.WebClient;

import reactor.core.publisher.Mono;

public class AlfrescoPublicRestApiClient implements AlfrescoRestApiClient {
    private static final String ALF_API_V1_BASE_PATH = "/alfresco/api/-default-/public/alfresco/versions/1/";
    private static final String ALF_API_V1_NODES_SEGMENT = "nodes/";

    private final WebClient webClient = WebClient.builder().build();
    private final String baseUrl;

    public AlfrescoPublicRestApiClient(String uri) {
        this.baseUrl = uri + ALF_API_V1_BASE_PATH;
    }

    @Override
    public Mono<IdAndPropertiesResponse> updateDocument(String id, Map<String, Serializable> props,
            String authorization) {
        // Unlike the apix client, the update here is a PUT on the node itself, and the properties
        // are wrapped by NodeBodyUpdate. Non-2xx replies surface as error signals because of
        // retrieve().
        return webClient.put()
                .uri(baseUrl + ALF_API_V1_NODES_SEGMENT + stripId(id))
                .header(HttpHeaders.AUTHORIZATION, authorization)
                .body(Mono.just(NodeBodyUpdate.fromProps(props)), NodeBodyUpdate.class)
                .retrieve()
                .bodyToMono(NodeEntry.class)
                .map(IdAndPropertiesResponse::from);
    }

    @Override
    public Mono<IdAndPropertiesResponse> getDocument(String id, String authorization) {
        return webClient.get()
                .uri(baseUrl + ALF_API_V1_NODES_SEGMENT + stripId(id))
                .header(HttpHeaders.AUTHORIZATION, authorization)
                .retrieve()
                .bodyToMono(NodeEntry.class)
                .map(IdAndPropertiesResponse::from);
    }
}
