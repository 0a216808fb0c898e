/*
 * Holds the audit block of a get-party request, sent under lowercase JSON keys.
 */
package eu.valnevan.pvgroup.bagateway.model.mulesoft.getparty;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;

@Data
public class AuditData {

	@JsonProperty("authorofchangeid")
	private String authorOfChangeId;
	@JsonProperty("authorstationchangeid")
	private String authorStationChangeId = "Crefius";
	@JsonProperty("companycode")
	private String companyCode;
}
