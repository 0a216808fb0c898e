/*
 * Metadata export request: ticket, query and username, plus a header map and a list fixing header
 * order.
 */
package eu.valnevan.pvgroup.bagateway.model.scdf;

import java.util.List;
import java.util.Map;

import lombok.Data;

@Data
public class ExportMetadataRequest {

    private String alfrescoTicket;
    private String queryString;
    private String username;

    private Map<String, String> headers;
    private List<String> headersSequence;
}
