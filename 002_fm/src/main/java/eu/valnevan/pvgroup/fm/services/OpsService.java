/*
 * Records reindex and split requests on a document by writing reindex properties through the
 * Alfresco REST client, mapping each result with BusinessErrorResponseMapper. Split requests reuse
 * the reindex flow and the same properties, differing only by a fixed prefix on the comment. A
 * document's split and reindex requests therefore share one state property.
 */
package eu.valnevan.pvgroup.fm.services;

import eu.valnevan.pvgroup.fm.configuration.OpsProperties;
import eu.valnevan.pvgroup.fm.model.general.RequestState;
import eu.valnevan.pvgroup.fm.rest.client.AlfrescoRestApiClient;
import eu.valnevan.pvgroup.fm.rest.client.AlfrescoRestApiClientBuilder;
import eu.valnevan.pvgroup.fm.rest.model.out.BusinessErrorResponseMapper;
import eu.valnevan.pvgroup.fm.rest.model.out.OperationStatusResponse;
import eu.valnevan.pvgroup.fm.util.TimeUtil;
import eu.valnevan.pvgroup.fm.util.ValidationUtil;

import java.util.Map;

import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.stereotype.Component;

import reactor.core.publisher.Mono;

@Component
@EnableConfigurationProperties(OpsProperties.class)
public class OpsService {

    private static final String REINDEX_STATE = "claims:reIndexState";
    private static final String REINDEX_REQUESTER = "claims:reIndexRequester";
    private static final String REINDEX_REQUEST_DATE = "claims:reIndexRequestDate";

    private static final String INDEXING_COMMENT = "claims:indexingComment";
    private static final String SPLIT_COMMENT_PREFIX = "split - ";

    private final OpsProperties opsProperties;
    private AlfrescoRestApiClient alfrescoRestApiClient;

    /**
     * The client is built from the configured URL and API type. The field stays non-final so
     * setAlfrescoRestApiClient can swap it.
     */
    public OpsService(OpsProperties opsProperties) {
        this.opsProperties = opsProperties;
        this.alfrescoRestApiClient = new AlfrescoRestApiClientBuilder()
                .url(opsProperties.getAlfrescoUrl())
                .type(opsProperties.getApiType()).build();
    }

    /**
     * Writes state REQUESTED, requester, comment and request timestamp in one update without
     * reading the document, so no check against a pending request is made. Validation runs before
     * the Mono is built, so its exceptions bypass the mapper.
     */
    public Mono<OperationStatusResponse> createReindexRequest(String id, String requestedBy, String comment,
            String authorization) {
        ValidationUtil.require("id", id);
        ValidationUtil.require("comment", comment);
        ValidationUtil.require("requestedBy", requestedBy);

        return alfrescoRestApiClient.updateDocument(id,
                Map.of(
                        REINDEX_STATE, RequestState.REQUESTED.getOldName(),
                        REINDEX_REQUESTER, requestedBy,
                        INDEXING_COMMENT, comment,
                        REINDEX_REQUEST_DATE, TimeUtil.getTimestamp()
                ),
                authorization)
                .transform(BusinessErrorResponseMapper::toOperationStatusResponse);
    }

    /**
     * Writes only the new state, with no timestamp and no transition check. Any value, REQUESTED
     * included, is accepted.
     */
    public Mono<OperationStatusResponse> updateReindexRequest(String id, RequestState state, String authorization) {
        ValidationUtil.require("id", id);
        ValidationUtil.require("requestedState", state);

        return alfrescoRestApiClient.updateDocument(id,
                Map.of(REINDEX_STATE, state.getOldName()),
                authorization)
                .transform(BusinessErrorResponseMapper::toOperationStatusResponse);
    }

    /**
     * Writes the same properties as a reindex request. The comment is required before the prefix is
     * added.
     */
    public Mono<OperationStatusResponse> createSplitRequest(String id, String requestedBy, String comment,
            String authorization) {
        ValidationUtil.require("comment", comment);
        // For example, the comment "page 3" is stored as "split - page 3". The id and requestedBy
        // checks happen inside createReindexRequest.
        return createReindexRequest(id, requestedBy, SPLIT_COMMENT_PREFIX + comment, authorization);
    }

    public Mono<OperationStatusResponse> updateSplitRequest(String id, RequestState state, String authorization) {
        // Identical to a reindex update, since both write the same state property.
        return updateReindexRequest(id, state, authorization);
    }

    public AlfrescoRestApiClient getAlfrescoRestApiClient() {
        return alfrescoRestApiClient;
    }

    public void setAlfrescoRestApiClient(final AlfrescoRestApiClient alfrescoRestApiClient) {
        this.alfrescoRestApiClient = alfrescoRestApiClient;
    }
}
