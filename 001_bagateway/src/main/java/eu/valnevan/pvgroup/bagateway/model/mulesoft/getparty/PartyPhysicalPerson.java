/*
 * Receives the physical-person section of a get-party reply, typing only firstname and keeping
 * every other key in properties.
 */
package eu.valnevan.pvgroup.bagateway.model.mulesoft.getparty;

import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import lombok.Data;

@Data
public class PartyPhysicalPerson {

	@JsonProperty("firstname")
	private String firstName;

	/**
	 * Created with the object so add can put into it at once; a repeated key overwrites its
	 * earlier value.
	 */
	private Map<String, Serializable> properties = new HashMap<>();

	// Collects JSON fields that have no dedicated property
	@JsonAnySetter
	public void add(String key, Serializable value) {
		this.properties.put(key, value);
	}
}
