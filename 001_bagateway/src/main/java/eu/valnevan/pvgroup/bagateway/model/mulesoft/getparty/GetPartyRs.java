/*
 * Maps the getpartyRs reply body: the person and common-information sections bind to typed fields
 * that GetPartyResponse.isSuccessful checks, and any other key goes through add into properties.
 */
package eu.valnevan.pvgroup.bagateway.model.mulesoft.getparty;

import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import lombok.Data;

@Data
public class GetPartyRs {

	@JsonProperty("commonpartyinformation02")
	private CommonPartyInformation02 commonPartyInformation02;
	@JsonProperty("partyphysicalperson")
	private PartyPhysicalPerson partyPhysicalPerson;

	/**
	 * A key repeated in the JSON keeps only its last value, since add overwrites it.
	 */
	private Map<String, Serializable> properties = new HashMap<>();

	// Collects JSON fields that have no dedicated property
	@JsonAnySetter
	public void add(String key, Serializable value) {
		this.properties.put(key, value);
	}
}
