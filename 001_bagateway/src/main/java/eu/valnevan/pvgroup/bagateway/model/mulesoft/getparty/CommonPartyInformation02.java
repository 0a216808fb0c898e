/*
 * Receives the common-information part of a get-party reply: lastname binds to a field, and
 * Jackson passes every other key to add, which stores it in properties.
 */
package eu.valnevan.pvgroup.bagateway.model.mulesoft.getparty;

import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import lombok.Data;

@Data
public class CommonPartyInformation02 {

	@JsonProperty("lastname")
	private String lastName;

	/**
	 * A key repeated in the JSON keeps only its last value, because put overwrites.
	 */
	private Map<String, Serializable> properties = new HashMap<>();

	// Collects JSON fields that have no dedicated property
	@JsonAnySetter
	public void add(String key, Serializable value) {
		this.properties.put(key, value);
	}
}
