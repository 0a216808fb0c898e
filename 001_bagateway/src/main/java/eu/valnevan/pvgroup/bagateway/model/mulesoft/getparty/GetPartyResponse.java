/*
 * Wraps a get-party reply under the getpartyRs key and judges whether it carries party data.
 */
package eu.valnevan.pvgroup.bagateway.model.mulesoft.getparty;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;

@Data
public class GetPartyResponse {

	@JsonProperty("getpartyRs")
	private GetPartyRs getPartyRs;

	/**
	 * True only when the body and both typed sections arrived; unknown keys alone count as
	 * failure.
	 */
	public boolean isSuccessful() {
		return this.getGetPartyRs() != null
				&& this.getGetPartyRs().getPartyPhysicalPerson() != null
				&& this.getGetPartyRs().getCommonPartyInformation02() != null;
	}
}
