/*
 * Jackson accepts the listed spellings, so "alfred" or "Alfred" reads as ALFRED.
 */
package eu.valnevan.pvgroup.fm.configuration.model;

import com.fasterxml.jackson.annotation.JsonAlias;

public enum ApiType {

	@JsonAlias({"Alfresco", "ALFRESCO", "alfresco"})
	ALFRESCO,
	@JsonAlias({"Alfred", "ALFRED", "alfred"})
	ALFRED

}
