package eu.valnevan.pvgroup.bagateway.model.mulesoft.policies;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The data block of a policy validation reply.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class Policy {
	private String companyCode;
	private String applicationSource;
}
