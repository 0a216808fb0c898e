/*
 * Pairs a company and policy number with the parties listed for them.
 */
package eu.valnevan.pvgroup.bagateway.model.mulesoft.parties;

import java.util.List;

import lombok.Data;

@Data
public class ClientDetailMock {
	private String company;
	private String policyNumber;
	private List<ClientDetail> clientDetails;
}
