/*
 * Validates caller input, turns it into named arguments for data-flow tasks and hands them to the
 * SCDF gateway, which returns the reactive result. Argument names come from the task settings in
 * ScdfProperties via transformAppArgument, while file paths and header strings come from
 * ScdfTransformer. Metadata export adds formatting properties last, and document export sends only
 * ticket, query and path. The status query goes straight to the gateway after null checks.
 * Validation runs synchronously, so a missing value throws MissingArgumentsException before any
 * Mono exists.
 */
package eu.valnevan.pvgroup.bagateway.services.gateway.scdf;

import eu.valnevan.pvgroup.bagateway.exceptions.MissingArgumentsException;
import eu.valnevan.pvgroup.bagateway.model.scdf.ExportStatusResponse;
import eu.valnevan.pvgroup.bagateway.properties.EbFormattingConfigProperties;
import eu.valnevan.pvgroup.bagateway.properties.ScdfProperties;

import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.data.domain.Page;
import org.springframework.stereotype.Service;

import reactor.core.publisher.Mono;

@Service
@RequiredArgsConstructor
@Slf4j
public class SpringCloudDataFlowService implements SCDFService {

    private final SCDFGateway scdfGateway;
    private final ScdfProperties scdfProperties;
    private final ScdfTransformer transformer;
    private final EbFormattingConfigProperties ebFormattingConfigProperties;

    @Override
    public Mono<String> exportMetadata(String alfrescoTicket,
            String queryString,
            String username,
            Map<String, String> headers,
            List<String> headersSequence) {
        // Checks run in this order, so when several values are missing the exception names the
        // first one; headersSequence is not checked here.
        validateRequiredArgument(alfrescoTicket, "AlfrescoTicket");
        validateRequiredArgument(queryString, "QueryString");
        validateRequiredArgument(username, "Username");
        validateRequiredArgument(headers, "Headers");

        log.debug("Starting apix metadata export");

        String headersString = this.transformer.transformHeaders(headers);
        // One timestamp feeds both path calls, so both derived paths carry the same execution
        // time.
        var executionTimestamp = LocalDateTime.now();
        var path = this.transformer.transformFilePath(username, alfrescoTicket, executionTimestamp);
        // When the transformer yields no node reference path, the main file path is reused, so
        // this argument is always sent.
        var nodeRefPath = transformer.transformNodeRefFilePath(username, executionTimestamp).orElse(path);

        ScdfProperties.MetadataTask exportMetadataProperties = this.scdfProperties.getMetadata();
        // Map.of rejects null values and duplicate keys, so all four values must be non-null and
        // the four transformed names distinct. The result is copied into a HashMap because Map.of
        // is immutable and the puts below would otherwise fail.
        Map<String, String> requestProperties = new HashMap<>(Map.of(
                exportMetadataProperties.transformAppArgument(exportMetadataProperties.getAlfrescoTicketParam()),
                alfrescoTicket,
                exportMetadataProperties.transformAppArgument(exportMetadataProperties.getQueryStringParam()),
                queryString,
                exportMetadataProperties.transformAppArgument(exportMetadataProperties.getFilePathParam()),
                path,
                exportMetadataProperties.transformAppArgument(exportMetadataProperties.getNodeRefFilePathParam()),
                nodeRefPath));
        requestProperties.put(exportMetadataProperties.transformAppArgument(exportMetadataProperties.getHeadersStringParam()), 
                headersString);
        requestProperties.put(exportMetadataProperties.transformAppArgument(exportMetadataProperties.getHeadersSequenceParam()),
                this.transformer.transformHeadersSequence(headersSequence));
        // Added last, so a formatting property whose key equals a task argument replaces that
        // argument.
        requestProperties.putAll(this.ebFormattingConfigProperties.getFormattingProperties());
        return scdfGateway.executeTask(
                exportMetadataProperties.getTaskName(),
                requestProperties);
    }

    @Override
    public Mono<String> exportDocuments(String alfrescoTicket, String queryString,
            String username) {
        validateRequiredArgument(alfrescoTicket, "AlfrescoTicket");
        validateRequiredArgument(queryString, "QueryString");
        validateRequiredArgument(username, "UserName");

        log.debug("Starting apix documents export");

        var exportDocumentsProperties = this.scdfProperties.getDocuments();
        String path = transformer.transformFilePath(username, alfrescoTicket, LocalDateTime.now());
        // Nothing is added afterwards, so the immutable Map.of result is passed directly, with the
        // same non-null and distinct-key rules.
        return scdfGateway.executeTask(
                exportDocumentsProperties.getTaskName(),
                Map.of(exportDocumentsProperties.transformAppArgument(exportDocumentsProperties.getAlfrescoTicketParam()),
                        alfrescoTicket,
                        exportDocumentsProperties.transformAppArgument(exportDocumentsProperties.getQueryStringParam()),
                        queryString,
                        exportDocumentsProperties.transformAppArgument(exportDocumentsProperties.getFilePathParam()),
                        path));
    }

    @Override
    public Mono<Page<ExportStatusResponse>> exportStatus(
            Integer page,
            Integer size,
            String username) {
        // Page and size are only null-checked, so zero or negative values reach the gateway.
        validateRequiredArgument(username, "Username");
        validateRequiredArgument(page, "Page");
        validateRequiredArgument(size, "Size");
       return scdfGateway.exportStatus(page, size, username);
    }

    /**
     * Integers have no empty state, so only null is rejected.
     */
    private void validateRequiredArgument(final Integer obj, String argumentName) {
        if (obj == null) {
            throw new MissingArgumentsException(argumentName);
        }
    }
    /**
     * An empty string counts as missing, but whitespace-only text passes because only isEmpty is
     * tested.
     */
    private void validateRequiredArgument(final String obj, String argumentName) {
        if (obj == null || obj.isEmpty()) {
            throw new MissingArgumentsException(argumentName);
        }
    }
    /**
     * An empty header map is rejected as well as null.
     */
    private void validateRequiredArgument(final Map<String, String> obj, String argumentName) {
        if (obj == null || obj.isEmpty()) {
            throw new MissingArgumentsException(argumentName);
        }
    }
}
