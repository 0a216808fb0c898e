/*
 * Binds the settings under the fm prefix, such as the URL and API type, into a Lombok bean.
 */
package eu.valnevan.pvgroup.fm.configuration;

import eu.valnevan.pvgroup.fm.configuration.model.ApiType;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;

@Data
@ConfigurationProperties(prefix = "fm")
public class FmProperties {

	private String alfrescoUrl;
	private ApiType apiType;

}
