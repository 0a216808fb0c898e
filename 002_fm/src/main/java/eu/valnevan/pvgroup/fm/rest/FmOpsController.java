/*
 * Exposes REST endpoints that create (POST) and update (PUT) four kinds of document requests:
 * rescan, archival, reindex and split. Each handler unpacks its bound body into plain arguments
 * and passes them on. Rescan and archival go to FmService; reindex and split go to OpsService. The
 * service's Mono is returned unchanged. Every handler also reads the caller's Authorization header
 * through authorization() and forwards it. The arguments are evaluated before the service method
 * runs, so a request without the header fails with 401 and no service method is called.
 */
package eu.valnevan.pvgroup.fm.rest;

import eu.valnevan.pvgroup.fm.model.archival.CreateArchivalRequestBody;
import eu.valnevan.pvgroup.fm.model.archival.UpdateArchivalRequestBody;
import eu.valnevan.pvgroup.fm.model.reindex.CreateReindexRequestBody;
import eu.valnevan.pvgroup.fm.model.reindex.UpdateReindexRequestBody;
import eu.valnevan.pvgroup.fm.model.rescan.CreateRescanRequestBody;
import eu.valnevan.pvgroup.fm.model.rescan.UpdateRescanRequestBody;
import eu.valnevan.pvgroup.fm.model.split.CreateSplitRequestBody;
import eu.valnevan.pvgroup.fm.model.split.UpdateSplitRequestBody;
import eu.valnevan.pvgroup.fm.rest.model.out.OperationStatusResponse;
import eu.valnevan.pvgroup.fm.services.FmService;
import eu.valnevan.pvgroup.fm.services.OpsService;

import java.util.Map;

import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.server.ResponseStatusException;

import reactor.core.publisher.Mono;

/**
 * Every route below is relative to the base mapping, so a new rescan request is a POST to
 * ".../documents/inbound/requests/rescan".
 */
@RestController("fmOpsController")
@RequestMapping("/alfresco/service/pvgroup/v1/documents/inbound/requests")
public class FmOpsController {

    /**
     * Handles the rescan and archival endpoints.
     */
    private final FmService fmService;
    /**
     * Handles the reindex and split endpoints.
     */
    private final OpsService opsService;


    public FmOpsController(
            FmService fmService,
            OpsService opsService) {
        this.fmService = fmService;
        this.opsService = opsService;

    }

    /**
     * Create handlers read the document id from the body; the update handlers read it from the
     * path instead.
     */
    @PostMapping("/rescan")
    private Mono<OperationStatusResponse> createRescanRequest(@RequestBody CreateRescanRequestBody createRescanRequestBody,
            @RequestHeader Map<String, String> headers) {
        return fmService.createRescanRequest(
                createRescanRequestBody.getDocumentId(),
                createRescanRequestBody.getComment(),
                authorization(headers)
        );
    }

    /**
     * Only the request state is taken from the body; any document id inside the body is not read
     * here.
     */
    @PutMapping("/rescan/{documentId}")
    private Mono<OperationStatusResponse> updateRescanRequest(@PathVariable String documentId,
            @RequestBody UpdateRescanRequestBody updateRescanRequestBody,
            @RequestHeader Map<String, String> headers) {
        return fmService.updateRescanRequest(
                documentId,
                updateRescanRequestBody.getRequestState(),
                authorization(headers)
        );
    }

    /**
     * Archival is the only request that also forwards an archive type, besides requester and
     * comment.
     */
    @PostMapping("/archival")
    private Mono<OperationStatusResponse> createArchivalRequest(@RequestBody CreateArchivalRequestBody createArchivalRequestBody,
            @RequestHeader Map<String, String> headers) {
        return fmService.createArchivalRequest(
                createArchivalRequestBody.getDocumentId(),
                createArchivalRequestBody.getRequestedBy(),
                createArchivalRequestBody.getArchiveType(),
                createArchivalRequestBody.getComment(),
                authorization(headers)
        );
    }

    @PutMapping("/archival/{documentId}")
    private Mono<OperationStatusResponse> updateArchivalRequest(@PathVariable String documentId,
            @RequestBody UpdateArchivalRequestBody updateArchivalRequestBody, @RequestHeader Map<String, String> headers) {
        return fmService.updateArchivalRequest(
                documentId,
                updateArchivalRequestBody.getRequestState(),
                authorization(headers)
        );
    }

    /**
     * Reindex carries the same fields as archival minus the archive type, and goes to OpsService
     * rather than FmService.
     */
    @PostMapping("/reindex")
    private Mono<OperationStatusResponse> createReindexRequest(@RequestBody CreateReindexRequestBody createReindexRequestBody,
            @RequestHeader Map<String, String> headers) {
        return opsService.createReindexRequest(
                createReindexRequestBody.getDocumentId(),
                createReindexRequestBody.getRequestedBy(),
                createReindexRequestBody.getComment(),
                authorization(headers)
        );
    }

    /**
     * Follows the same pattern as the rescan and archival updates: path id, body state and header
     * are passed on unchanged.
     */
    @PutMapping("/reindex/{documentId}")
    private Mono<OperationStatusResponse> updateReindexRequest(@PathVariable String documentId,
            @RequestBody UpdateReindexRequestBody updateReindexRequestBody, @RequestHeader Map<String, String> headers) {
        return opsService.updateReindexRequest(
                documentId,
                updateReindexRequestBody.getRequestState(),
                authorization(headers)
        );
    }

    /**
     * Forwards the same argument set as reindex, to OpsService.
     */
    @PostMapping("/split")
    private Mono<OperationStatusResponse> createSplitRequest(@RequestBody CreateSplitRequestBody createSplitRequestBody,
            @RequestHeader Map<String, String> headers) {
        return opsService.createSplitRequest(
                createSplitRequestBody.getDocumentId(),
                createSplitRequestBody.getRequestedBy(),
                createSplitRequestBody.getComment(),
                authorization(headers)
        );
    }

    /**
     * Takes the id from the path and the request state from the body, like the other update
     * handlers.
     */
    @PutMapping("/split/{documentId}")
    private Mono<OperationStatusResponse> updateSplitRequest(@PathVariable String documentId,
            @RequestBody UpdateSplitRequestBody updateSplitRequestBody, @RequestHeader Map<String, String> headers) {
        return opsService.updateSplitRequest(
                documentId,
                updateSplitRequestBody.getRequestState(),
                authorization(headers)
        );
    }

    /**
     * Returns the header value verbatim, scheme prefix included, because the clients forward it
     * unchanged as their own Authorization header.
     */
    private String authorization(Map<String, String> headers) {
        // Header names are case-insensitive, but the map Spring binds keeps them as the request
        // sent them.
        String authorization = headers.entrySet().stream()
                .filter(header -> HttpHeaders.AUTHORIZATION.equalsIgnoreCase(header.getKey()))
                .map(Map.Entry::getValue).findFirst().orElse(null);

        // Only an absent header is rejected; a present but empty value is returned as is and
        // forwarded.
        if (authorization == null) {
            // Thrown synchronously inside the handler, so Spring answers 401 with this reason
            // instead of calling a service.
            throw new ResponseStatusException(
                    HttpStatus.UNAUTHORIZED,
                    "Requests to fm-ops application must be authorized"
            );
        }

        return authorization;
    }
}
