/*
 * Pairs the audit and lookup blocks under the getparty request key; GetPartyBody.fromParty fills
 * both.
 */
package eu.valnevan.pvgroup.bagateway.model.mulesoft.getparty;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;

@Data
public class GetParty {

	@JsonProperty("auditdata")
	private AuditData auditData;
	@JsonProperty("lookupdata")
	private LookupData lookupData;

}
