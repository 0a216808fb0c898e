/*
 * Chooses and constructs the node client for a configured API type and base url. Both setters
 * return the builder for chaining and may be called in any order. build() demands both values and
 * maps ALFRESCO to the public REST client and ALFRED to the apix client.
 */
package eu.valnevan.pvgroup.fm.rest.client;

import eu.valnevan.pvgroup.fm.configuration.model.ApiType;

import java.util.Objects;

public class AlfrescoRestApiClientBuilder {

    private ApiType type;
    private String url;

    public AlfrescoRestApiClientBuilder type(ApiType type) {
        this.type = type;
        return this;
    }

    public AlfrescoRestApiClientBuilder url(String url) {
        this.url = url;
        return this;
    }

    public AlfrescoRestApiClient build() {
        // A missing type or url fails here with NullPointerException carrying these messages.
        Objects.requireNonNull(type, "Alfresco API type required");
        Objects.requireNonNull(url, "Alfresco url required");

        if (ApiType.ALFRESCO.equals(type)) {
            return new AlfrescoPublicRestApiClient(url);
        }

        if (ApiType.ALFRED.equals(type)) {
            return new AlfredApiClient(url);
        }

        // Reached by any ApiType constant other than ALFRESCO and ALFRED.
        throw new IllegalArgumentException(type.toString() + " is not a supported API type.");
    }
}
