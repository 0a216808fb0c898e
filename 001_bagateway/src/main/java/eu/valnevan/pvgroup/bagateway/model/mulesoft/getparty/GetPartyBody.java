/*
 * Builds the outgoing get-party request envelope from a Party by nesting lookup and audit data
 * under getparty.
 */
package eu.valnevan.pvgroup.bagateway.model.mulesoft.getparty;

import com.fasterxml.jackson.annotation.JsonProperty;

import eu.valnevan.pvgroup.bagateway.model.out.parties.Party;

import lombok.Data;

@Data
public class GetPartyBody {

	@JsonProperty("getparty")
	private GetParty getParty;

	/**
	 * Only the getBdpId value, company code and user are copied in; the lookup flags and station
	 * id keep their class defaults, and null inputs pass through as null.
	 */
	public static GetPartyBody fromParty(Party p, String companyCode, String user) {
		LookupData lookupData = new LookupData();
		lookupData.setPartyNumber(p.getBdpId());

		AuditData auditData = new AuditData();
		auditData.setAuthorOfChangeId(user);
		auditData.setCompanyCode(companyCode);

		GetParty getParty = new GetParty();
		getParty.setAuditData(auditData);
		getParty.setLookupData(lookupData);

		GetPartyBody getPartyBody = new GetPartyBody();
		getPartyBody.setGetParty(getParty);

		return getPartyBody;
	}
}
