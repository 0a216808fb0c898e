/*
 * Binds the settings under the ops prefix into the same two fields as FmProperties, via Lombok
 * accessors.
 */
package eu.valnevan.pvgroup.fm.configuration;

import eu.valnevan.pvgroup.fm.configuration.model.ApiType;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;

@Data
@ConfigurationProperties(prefix = "ops")
public class OpsProperties {

	private String alfrescoUrl;
	private ApiType apiType;

}
