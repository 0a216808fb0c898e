/*
 * Exposes the export endpoints: two POST handlers take JSON bodies and start metadata or document
 * exports, and a GET handler pages through export status for a user. Each handler logs at debug
 * level, unpacks its request and delegates to SCDFService, returning the service's Mono for Spring
 * MVC to complete asynchronously.
 */
package eu.valnevan.pvgroup.bagateway.controllers;

import eu.valnevan.pvgroup.bagateway.model.scdf.ExportDocumentsRequest;
import eu.valnevan.pvgroup.bagateway.model.scdf.ExportMetadataRequest;
import eu.valnevan.pvgroup.bagateway.model.scdf.ExportStatusResponse;
import eu.valnevan.pvgroup.bagateway.services.gateway.scdf.SCDFService;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

import reactor.core.publisher.Mono;

@Slf4j
@RestController("scdfGatewayController")
public class SCDFGatewayController {

    private final SCDFService scdfService;

    public SCDFGatewayController(@Autowired SCDFService scdfService) {
        this.scdfService = scdfService;
    }

    @PostMapping(path = "/export/metadata")
    Mono<String> exportMetadata(@RequestBody ExportMetadataRequest exportMetadataRequest) {
        log.debug("Request received on endpoint /export/metadata");
        // The service takes positional arguments, so the getters must stay in this order: ticket,
        // query string, username, then headers and headersSequence, which only the metadata export
        // passes.
        return scdfService.exportMetadata(exportMetadataRequest.getAlfrescoTicket(),
                exportMetadataRequest.getQueryString(),
                exportMetadataRequest.getUsername(),
                exportMetadataRequest.getHeaders(),
                exportMetadataRequest.getHeadersSequence());
    }

    @PostMapping(path = "/export/documents")
    Mono<String> exportDocuments(@RequestBody ExportDocumentsRequest exportDocumentsRequest) {
        log.debug("Request received on endpoint /export/documents");
        return scdfService.exportDocuments(exportDocumentsRequest.getAlfrescoTicket(),
                exportDocumentsRequest.getQueryString(),
                exportDocumentsRequest.getUsername());
    }

    @GetMapping(path = "/export/status")
    Mono<Page<ExportStatusResponse>> exportStatus(@RequestParam Integer page,
                                                  @RequestParam Integer size,
                                                  @RequestParam String username) {
        log.debug("Request received on endpoint /export/status");
        return scdfService.exportStatus(page, size, username);
    }

}
