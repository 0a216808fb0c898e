/*
 * Lookup block of a get-party request: the party number to fetch plus four string flags.
 */
package eu.valnevan.pvgroup.bagateway.model.mulesoft.getparty;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;

@Data
public class LookupData {

	/**
	 * The address flag defaults to "1" and the other three to "0"; fromParty sets only
	 * partyNumber, so these defaults are sent.
	 */
	@JsonProperty("flagaddress")
	private String flagAddress = "1";
	@JsonProperty("flagbankinginfo")
	private String flagBankingInfo = "0";
	@JsonProperty("flagmosaic")
	private String flagMosaic = "0";
	@JsonProperty("flagcompliance")
	private String flagCompliance = "0";
	@JsonProperty("partynumber")
	private String partyNumber;
}
