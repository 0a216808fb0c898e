/*
 * Holds a ticket, query string and username for a document export.
 */
package eu.valnevan.pvgroup.bagateway.model.scdf;

import lombok.Data;

@Data
public class ExportDocumentsRequest {

    private String alfrescoTicket;
    private String queryString;
    private String username;
}
