package eu.valnevan.pvgroup.bagateway.model.mulesoft.policies;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Reply of the policy validation API: the policy data and an error object.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class PoliciesResponse {
	private PoliciesError error;
	private Policy data;
}
