package eu.valnevan.pvgroup.bagateway.services.gateway.scdf;

import eu.valnevan.pvgroup.bagateway.model.scdf.ExportStatusResponse;

import java.util.List;
import java.util.Map;

import org.springframework.data.domain.Page;

import reactor.core.publisher.Mono;

/**
 * Entry point for exporting metadata and documents into the Alfresco repository through Spring
 * Cloud Data Flow. Each export returns the SCDF task execution id as a string, not the number.
 * exportStatus takes boxed Integer page and size, where SCDFGateway takes int.
 */
public interface SCDFService {

    /**
     * Exports metadata into alfresco repository using Spring Cloud Data Flow
     * @param alfrescoTicket alfresco ticket for security
     * @param queryString alfresco query selecting the documents
     * @param username user for which the metadata is imported
     * @param headers metadata to import
     * @param headersSequence order of the headers
     * @return id of executed task in SCDF
     */
    Mono<String> exportMetadata(String alfrescoTicket,
                                String queryString,
                                String username,
                                Map<String, String> headers,
                                List<String> headersSequence);

    /**
     * Exports documents and metadata into alfresco repository using Spring Cloud Data Flow
     * @param alfrescoTicket alfresco ticket for security
     * @param queryString alfresco query selecting the documents
     * @param username user for which the docs are imported
     * @return id of executed task in SCDF
     */
    Mono<String> exportDocuments(String alfrescoTicket, String queryString, String username);

    /**
     * Returns a page of the task executions related to the given user
     * @param page page number
     * @param size page size
     * @param username user that executed the task
     * @return page of task execution statuses
     */
    Mono<Page<ExportStatusResponse>> exportStatus(Integer page, Integer size, String username);
}
