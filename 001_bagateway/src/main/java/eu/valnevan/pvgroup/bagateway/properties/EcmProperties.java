/*
 * Holds the lifeFinderUri setting bound from configuration under the "ecm" prefix.
 */
package eu.valnevan.pvgroup.bagateway.properties;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;

@Data
@ConfigurationProperties(prefix = "ecm")
public class EcmProperties {
    private String lifeFinderUri;
}
