/*
 * Three text codes and a message, buildable through the generated builder or either constructor.
 */
package eu.valnevan.pvgroup.bagateway.model.mulesoft.parties;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class PartiesError {
	private String returnCode;
	private String reasonCode;
	private String message;
}
