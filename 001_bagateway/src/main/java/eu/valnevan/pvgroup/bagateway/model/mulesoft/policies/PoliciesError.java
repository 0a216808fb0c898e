package eu.valnevan.pvgroup.bagateway.model.mulesoft.policies;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Codes are kept as strings. An error object whose three fields are all empty means success.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class PoliciesError {
	private String returnCode;
	private String reasonCode;
	private String message;
}
