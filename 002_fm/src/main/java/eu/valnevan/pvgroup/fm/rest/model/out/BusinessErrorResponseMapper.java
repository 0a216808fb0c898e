/*
 * Turns the Mono of a document update into an operation status response. An emitted value becomes
 * the OK response, and an error whose message contains one of four phrases becomes the matching
 * BusinessError failure. Each factory builds a new response from one constant's message and code.
 */
package eu.valnevan.pvgroup.fm.rest.model.out;

import reactor.core.publisher.Mono;

public class BusinessErrorResponseMapper {

    public static OperationStatusResponse success() {
        return new OperationStatusResponse(true, BusinessError.OK.getMessage(), BusinessError.OK.getCode());
    }

    public static OperationStatusResponse illegalAlfrescoState() {
        return new OperationStatusResponse(false,
                BusinessError.ILLEGAL_STATE_IN_ALFRESCO.getMessage(),
                BusinessError.ILLEGAL_STATE_IN_ALFRESCO.getCode());
    }

    public static OperationStatusResponse destroyArchivalNotImplementedYet() {
        return new OperationStatusResponse(false,
                BusinessError.DESTROY_ARCHIVAL_NOT_IMPLEMENTED.getMessage(),
                BusinessError.DESTROY_ARCHIVAL_NOT_IMPLEMENTED.getCode());
    }

    public static OperationStatusResponse alreadyCompleted() {
        return new OperationStatusResponse(false,
                BusinessError.ALREADY_COMPLETED.getMessage(),
                BusinessError.ALREADY_COMPLETED.getCode());
    }

    public static OperationStatusResponse alreadyRequested() {
        return new OperationStatusResponse(false,
                BusinessError.ALREADY_REQUESTED.getMessage(),
                BusinessError.ALREADY_REQUESTED.getCode());
    }

    /**
     * The emitted value is discarded, and an empty input yields no response at all. Errors raised
     * upstream still reach catchBusinessErrors, because transform wraps the already mapped Mono.
     */
    public static Mono<OperationStatusResponse> toOperationStatusResponse(Mono<IdAndPropertiesResponse> in) {
        return in.map(idAndPropertiesResponse -> success())
                .transform(BusinessErrorResponseMapper::catchBusinessErrors);
    }

    /**
     * The first matching phrase wins, tested case-sensitively as a substring of the exception
     * message. For example, FmService's "archival type CENTRAL already requested for document and
     * not yet completed" becomes ALREADY_REQUESTED, code 4. Errors matching no phrase pass through
     * unchanged.
     */
    public static Mono<OperationStatusResponse> catchBusinessErrors(Mono<OperationStatusResponse> in) {
        return in.onErrorReturn(throwable -> throwable.getMessage().contains("Illegal state"), illegalAlfrescoState())
                .onErrorReturn(throwable -> throwable.getMessage().contains("DESTROY archival not implemented yet"),
                        destroyArchivalNotImplementedYet())
                .onErrorReturn(throwable -> throwable.getMessage().contains("already completed"),
                        alreadyCompleted())
                .onErrorReturn(throwable -> throwable.getMessage().contains("already requested"),
                        alreadyRequested());
    }

}
