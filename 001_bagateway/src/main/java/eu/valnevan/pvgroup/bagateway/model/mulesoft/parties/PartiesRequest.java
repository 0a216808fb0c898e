/*
 * Holds a company and policy pair with Lombok-generated accessors, equals and hashCode.
 */
package eu.valnevan.pvgroup.bagateway.model.mulesoft.parties;

import lombok.Data;

@Data
public class PartiesRequest {
	private String company;
	private String policy;
}
