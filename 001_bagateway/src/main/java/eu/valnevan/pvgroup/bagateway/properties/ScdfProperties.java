package eu.valnevan.pvgroup.bagateway.properties;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * Bound from "scdf": the Data Flow server, the Alfresco server asked for a user's groups, the
 * export file paths and the two export tasks with the names of their parameters.
 */
@Data
@ConfigurationProperties(prefix = "scdf")
public class ScdfProperties {

    private String serverUri;
    private String alfrescoUrl;
    private String baseFilePath;
    private String securedBaseFilePath;
    private String nodeRefBaseFilePath;
    private String ebFormattingConfigPath;
    private SecuredGroups securedGroups = new SecuredGroups();
    private MetadataTask metadata = new MetadataTask();
    private Task documents = new Task();

    /**
     * A user is secured with any group of oneOf, or with every group of allOf.
     */
    @Data
    public static class SecuredGroups {
        private List<String> oneOf = new ArrayList<>();
        private List<String> allOf = new ArrayList<>();
    }

    /**
     * A task on the Data Flow server, the app it runs and the names of its parameters.
     */
    @Data
    public static class Task {
        private String taskName;
        private String appName;
        private String alfrescoTicketParam;
        private String queryStringParam;
        private String filePathParam;

        /**
         * The launch property that the Data Flow server hands to the task's app; for example, app
         * "export" and name "ticket" give "app.export.ticket".
         */
        public String transformAppArgument(String name) {
            return "app." + appName + "." + name;
        }
    }

    /**
     * The metadata export task, which also takes the node-ref path and the headers.
     */
    @Data
    @EqualsAndHashCode(callSuper = true)
    public static class MetadataTask extends Task {
        private String nodeRefFilePathParam;
        private String headersStringParam;
        private String headersSequenceParam;
        private String headersPrefix;
    }
}
