/*
 * Records rescan and archival requests on a document by writing claims properties through the
 * Alfresco REST client, and returns each outcome as an operation status response. Rescan calls
 * write directly. Archival calls first read the document and derive the current archive type and
 * its state from its properties. They then check the request against that and build the property
 * map to write. Every flow ends in BusinessErrorResponseMapper, so exceptions thrown while
 * building properties inside flatMap arrive as failure responses when their messages match its
 * phrases.
 */
package eu.valnevan.pvgroup.fm.services;

import eu.valnevan.pvgroup.fm.configuration.FmProperties;
import eu.valnevan.pvgroup.fm.model.archival.ArchiveType;
import eu.valnevan.pvgroup.fm.model.general.RequestState;
import eu.valnevan.pvgroup.fm.rest.client.AlfrescoRestApiClient;
import eu.valnevan.pvgroup.fm.rest.client.AlfrescoRestApiClientBuilder;
import eu.valnevan.pvgroup.fm.rest.model.out.BusinessErrorResponseMapper;
import eu.valnevan.pvgroup.fm.rest.model.out.IdAndPropertiesResponse;
import eu.valnevan.pvgroup.fm.rest.model.out.OperationStatusResponse;
import eu.valnevan.pvgroup.fm.util.TimeUtil;
import eu.valnevan.pvgroup.fm.util.ValidationUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import lombok.AllArgsConstructor;
import lombok.Data;

import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Component;
import org.springframework.web.server.ResponseStatusException;

import reactor.core.publisher.Mono;

@Component
@EnableConfigurationProperties(FmProperties.class)
public class FmService {

    /**
     * Rescan keys are written but never read by this class.
     */
    private static final String RESCAN_STATE = "claims:rescanState";
    private static final String RESCAN_EXECUTED_DATE = "claims:rescanExecutedDate";
    private static final String RESCAN_REQUEST_DATE = "claims:rescanRequestDate";

    /**
     * Updates write archival keys in their prefixed form. When reading, getFirst also accepts the
     * {claims.model} long form for state and executed date, trying the prefixed key first.
     */
    static final String CENTRAL_REQUEST_DATE = "claims:paperRetentionRequestDate";
    static final String CENTRAL_REQUEST_EXECUTED_DATE = "claims:paperRetentionExecutedDate";
    private static final String CENTRAL_REQUEST_EXECUTED_DATE_FQDN = "{claims.model}paperRetentionExecutedDate";
    private static final String CENTRAL_REQUESTER = "claims:paperRetentionRequester";
    static final String CENTRAL_STATE = "claims:paperRetentionState";
    private static final String CENTRAL_STATE_FQDN = "{claims.model}paperRetentionState";

    static final String DECENTRAL_REQUEST_DATE = "claims:paperRequestDate";
    static final String DECENTRAL_REQUEST_EXECUTED_DATE = "claims:paperRequestExecutedDate";
    private static final String DECENTRAL_REQUEST_EXECUTED_DATE_FQDN = "{claims.model}paperRequestExecutedDate";
    static final String DECENTRAL_REQUEST_STATE = "claims:paperRequestState";
    private static final String DECENTRAL_REQUEST_STATE_FQDN = "{claims.model}paperRequestState";

    private static final String DECENTRAL_REQUESTER = "claims:paperRequester";

    private static final String INDEXING_COMMENT = "claims:indexingComment";

    private final FmProperties fmProperties;
    private AlfrescoRestApiClient alfrescoRestApiClient;

    /**
     * The client is built once from the configured URL and API type. The field is not final, so
     * setAlfrescoRestApiClient can replace it.
     */
    public FmService(FmProperties fmProperties) {
        this.fmProperties = fmProperties;
        this.alfrescoRestApiClient = new AlfrescoRestApiClientBuilder()
                .url(fmProperties.getAlfrescoUrl())
                .type(fmProperties.getApiType())
                .build();
    }

    /**
     * Writes the rescan state as REQUESTED with a fresh request timestamp and the comment. The
     * document is not read first, so no check against an existing rescan state is made.
     */
    public Mono<OperationStatusResponse> createRescanRequest(String id, String comment,
            String authorization) {
        // These checks run when the method is called, before any Mono is assembled, so anything
        // they throw reaches the caller directly instead of becoming a status response.
        ValidationUtil.require("id", id);
        ValidationUtil.require("comment", comment);

        return alfrescoRestApiClient.updateDocument(id,
                Map.of(
                        RESCAN_STATE, RequestState.REQUESTED.getOldName(),
                        RESCAN_REQUEST_DATE, TimeUtil.getTimestamp(),
                        INDEXING_COMMENT, comment
                ),
                authorization)
                .transform(BusinessErrorResponseMapper::toOperationStatusResponse);
    }

    /**
     * Any given state, REQUESTED included, is written with a new executed timestamp. There is no
     * transition check here, unlike the archival update.
     */
    public Mono<OperationStatusResponse> updateRescanRequest(String id, RequestState state,
            String authorization) {
        ValidationUtil.require("id", id);
        ValidationUtil.require("requestedState", state);

        return alfrescoRestApiClient.updateDocument(id,
                Map.of(
                        RESCAN_STATE, state.getOldName(),
                        RESCAN_EXECUTED_DATE, TimeUtil.getTimestamp()
                ),
                authorization)
                .transform(BusinessErrorResponseMapper::toOperationStatusResponse);
    }

    /**
     * The document is read first so createArchivalRequestProps can refuse a new request while the
     * current archival is still REQUESTED. The update is sent only after the read emits.
     */
    public Mono<OperationStatusResponse> createArchivalRequest(String id, String requestedBy,
            ArchiveType type, String comment, String authorization) {
        ValidationUtil.require("id", id);
        ValidationUtil.require("requestedBy", requestedBy);
        ValidationUtil.require("archiveType", type);
        ValidationUtil.require("comment", comment);

        return alfrescoRestApiClient.getDocument(id, authorization)
                .flatMap(response -> {
                    var typeAndState = typeAndStateFromResponse(response);

                    return alfrescoRestApiClient.updateDocument(id,
                            createArchivalRequestProps(requestedBy, type, comment, typeAndState.getLeft(),
                                    typeAndState.getRight()), authorization);
                })
                .transform(BusinessErrorResponseMapper::toOperationStatusResponse);
    }

    /**
     * Only moves a current CENTRAL or DECENTRAL archival that is not COMPLETED to a state other
     * than REQUESTED, writing that type's state and executed timestamp. For example, current
     * CENTRAL REQUESTED with state COMPLETED writes paperRetentionState and
     * paperRetentionExecutedDate.
     */
    public Mono<OperationStatusResponse> updateArchivalRequest(String id, RequestState state,
            String authorization) {
        ValidationUtil.require("id", id);
        ValidationUtil.require("requestedState", state);

        return alfrescoRestApiClient.getDocument(id, authorization)
                .flatMap(response -> {
                    var typeAndState = typeAndStateFromResponse(response);

                    return alfrescoRestApiClient.updateDocument(id,
                            updateArchivalRequestProps(state, typeAndState.getLeft(), typeAndState.getRight()),
                            authorization);
                })
                .transform(BusinessErrorResponseMapper::toOperationStatusResponse);
    }


    /**
     * Derives the current archive type and its state from the two state properties. Executed dates
     * are consulted only when both states are COMPLETED.
     */
    Pair<ArchiveType, RequestState> typeAndStateFromResponse(IdAndPropertiesResponse response) {
        Map<String, Serializable> properties = response.getProperties();
        var centralState = getFirst(properties, List.of(CENTRAL_STATE, CENTRAL_STATE_FQDN));
        var centralExecutedDate = getFirst(properties,
                List.of(CENTRAL_REQUEST_EXECUTED_DATE, CENTRAL_REQUEST_EXECUTED_DATE_FQDN));
        var decentralState = getFirst(properties, List.of(DECENTRAL_REQUEST_STATE, DECENTRAL_REQUEST_STATE_FQDN));
        var decentralExecutedDate = getFirst(properties,
                List.of(DECENTRAL_REQUEST_EXECUTED_DATE, DECENTRAL_REQUEST_EXECUTED_DATE_FQDN));

        // If there was no archival already, the fm client can do what ever he wants
        if (centralState.isEmpty() && decentralState.isEmpty()) {
            // DESTROY with COMPLETED lets a create pass the REQUESTED check. An update, however,
            // is rejected as not implemented, which the mapper reports as code 2.
            return Pair.of(ArchiveType.DESTROY, RequestState.COMPLETED);
        }

        // If there was no decentral archival just return the central one
        if (decentralState.isEmpty()) {
            return Pair.of(ArchiveType.CENTRAL, RequestState.fromOldName(centralState.get().toString()));
        }

        // If there was no central archival just return the decentral one
        var dState = RequestState.fromOldName(decentralState.get().toString());
        if (centralState.isEmpty()) {
            return Pair.of(ArchiveType.DECENTRAL, dState);
        }

        // Both present now
        var cState = RequestState.fromOldName(centralState.get().toString());

        // The message contains "Illegal state", which the mapper turns into
        // ILLEGAL_STATE_IN_ALFRESCO, code 1.
        if (dState == RequestState.REQUESTED && cState == RequestState.REQUESTED) {
            throw new ResponseStatusException(HttpStatus.INTERNAL_SERVER_ERROR,
                    "Illegal state: both paperRequest or paperRetentionRequest are requested at the same time");
        }

        // The later executed date wins. Central executed at t1 and decentral at a later t2 gives
        // DECENTRAL COMPLETED. Whenever timeStampAfter returns false, CENTRAL is chosen.
        if (dState == RequestState.COMPLETED && cState == RequestState.COMPLETED) {
            // The most recently completed one determines the current archive state
            if (TimeUtil.timeStampAfter(decentralExecutedDate.get().toString(),
                    centralExecutedDate.get().toString())) {
                return Pair.of(ArchiveType.DECENTRAL, RequestState.COMPLETED);
            } else {
                return Pair.of(ArchiveType.CENTRAL, RequestState.COMPLETED);
            }
        }

        // Reaching here means the two states are not both REQUESTED and not both COMPLETED. A
        // pending decentral request takes precedence.
        if (dState == RequestState.REQUESTED) {
            return Pair.of(ArchiveType.DECENTRAL, RequestState.REQUESTED);
        }

        // Everything left is reported as CENTRAL REQUESTED, for example central REQUESTED with
        // decentral COMPLETED. This holds even when the central state is not REQUESTED.
        return Pair.of(ArchiveType.CENTRAL, RequestState.REQUESTED);
    }

    /**
     * Returns the value of the first key, in list order, whose value is non-null, so the prefixed
     * key beats the {claims.model} form. A key mapped to null counts as absent.
     */
    private Optional<Serializable> getFirst(Map<String, Serializable> properties, List<String> possibleKeys) {
        return possibleKeys.stream().map(properties::get).filter(Objects::nonNull).findFirst();
    }

    /**
     * If the current archival is still REQUESTED, throws BAD_REQUEST with a message containing
     * "already requested", which the mapper returns as code 4. Otherwise the current type is
     * ignored and any new type may be requested.
     */
    private Map<String, Serializable> createArchivalRequestProps(String requestedBy, ArchiveType type, String comment,
            ArchiveType currentType, RequestState currentState) {

        // We don't support requesting new archival if one is already requested but not yet completed
        if (currentState == RequestState.REQUESTED) {
            throw new ResponseStatusException(HttpStatus.BAD_REQUEST,
                    String.format(
                            "Requesting type %s, but archival type %s already requested for document and not yet completed",
                            type, currentType)
            );
        }

        // We could also support some kind of override here
        return createArchivalRequestProps(requestedBy, type, comment);
    }

    /**
     * Builds a mutable map with the comment plus the state, requester and request date of the
     * requested type.
     */
    private Map<String, Serializable> createArchivalRequestProps(String requestedBy, ArchiveType type, String comment) {
        Map<String, Serializable> props = new HashMap<>();
        props.put(INDEXING_COMMENT, comment);

        if (type == ArchiveType.CENTRAL) {
            props.put(CENTRAL_STATE, RequestState.REQUESTED.getOldName());
            props.put(CENTRAL_REQUESTER, requestedBy);
            props.put(CENTRAL_REQUEST_DATE, TimeUtil.getTimestamp());
            return props;
        }

        if (type == ArchiveType.DECENTRAL) {
            props.put(DECENTRAL_REQUEST_STATE, RequestState.REQUESTED.getOldName());
            props.put(DECENTRAL_REQUESTER, requestedBy);
            props.put(DECENTRAL_REQUEST_DATE, TimeUtil.getTimestamp());
            return props;
        }

        // DESTROY's message is recognised by the mapper as code 2. The unsupported-type message
        // below matches no mapper phrase, so it propagates as an error.
        if (type == ArchiveType.DESTROY) {
            throw new ResponseStatusException(HttpStatus.NOT_IMPLEMENTED, "DESTROY archival not implemented yet");
        }

        throw new ResponseStatusException(HttpStatus.UNPROCESSABLE_ENTITY, "Archive type " + type + " not supported");
    }

    /**
     * The checks run in a fixed order, and the first failing rule decides the error. First comes
     * current DESTROY. Next is current COMPLETED ("already completed", code 3), then a new state
     * of REQUESTED ("already requested", code 4). For example, current DECENTRAL COMPLETED with
     * new state REQUESTED reports code 3.
     */
    private Map<String, Serializable> updateArchivalRequestProps(RequestState newState, ArchiveType currentType,
            RequestState currentState) {

        if (currentType == ArchiveType.DESTROY) {
            throw new ResponseStatusException(HttpStatus.NOT_IMPLEMENTED, "DESTROY archival not implemented yet");
        }

        if (currentState == RequestState.COMPLETED) {
            throw new ResponseStatusException(HttpStatus.UNPROCESSABLE_ENTITY,
                    "Archive type: " + currentType + " already completed.");
        }

        if (newState == RequestState.REQUESTED) {
            throw new ResponseStatusException(HttpStatus.UNPROCESSABLE_ENTITY,
                    "Archive type: " + currentType + " already requested.");
        }

        if (currentType == ArchiveType.CENTRAL) {
            return Map.of(
                    CENTRAL_STATE, newState.getOldName(),
                    CENTRAL_REQUEST_EXECUTED_DATE, TimeUtil.getTimestamp()
            );
        }

        if (currentType == ArchiveType.DECENTRAL) {
            return Map.of(
                    DECENTRAL_REQUEST_STATE, newState.getOldName(),
                    DECENTRAL_REQUEST_EXECUTED_DATE, TimeUtil.getTimestamp()
            );
        }

        // Reached only for a current type other than the three handled above. Its message matches
        // no mapper phrase, so the error propagates.
        throw new ResponseStatusException(HttpStatus.UNPROCESSABLE_ENTITY, "Archive type " + currentType + " not " +
                "supported");

    }

    public AlfrescoRestApiClient getAlfrescoRestApiClient() {
        return alfrescoRestApiClient;
    }

    public void setAlfrescoRestApiClient(final AlfrescoRestApiClient alfrescoRestApiClient) {
        this.alfrescoRestApiClient = alfrescoRestApiClient;
    }


    /**
     * Lombok generates getLeft, getRight, equals, hashCode, toString and the static factory of
     * used above.
     */
    @Data
    @AllArgsConstructor(staticName = "of")
    public static class Pair<A, B> {

        private final A left;
        private final B right;
    }
}
