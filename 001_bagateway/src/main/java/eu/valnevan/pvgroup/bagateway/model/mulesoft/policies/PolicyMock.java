package eu.valnevan.pvgroup.bagateway.model.mulesoft.policies;

import java.util.List;

import lombok.Data;

/**
 * A configured policy mock; only the first policy of the list is used.
 */
@Data
public class PolicyMock {
	private String policyNumber;
	private List<Policy> policies;
}
