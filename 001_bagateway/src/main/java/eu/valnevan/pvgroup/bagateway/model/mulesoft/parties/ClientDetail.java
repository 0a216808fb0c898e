/*
 * One party on a policy, bound to JSON through upper-case keys instead of the Java field names.
 */
package eu.valnevan.pvgroup.bagateway.model.mulesoft.parties;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class ClientDetail {
	/**
	 * Primitive longs stay 0 when a key is absent from the input.
	 */
	@JsonProperty("KBONUMBER")
	private long kboNumber;
	@JsonProperty("BDPID")
	private long bdpId;
	@JsonProperty("ROLECODE")
	private String roleCode;
	@JsonProperty("BIRTHDATE")
	private long birthDate;
	@JsonProperty("NAME")
	private String name;
}
