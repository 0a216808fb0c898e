/*
 * Bundles an error, reason, return code, policy and party list into one JSON-mapped result.
 */
package eu.valnevan.pvgroup.bagateway.model.mulesoft.parties;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@JsonDeserialize
@NoArgsConstructor
@AllArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PartiesResponse {
	private PartiesError error;
	private String reason;
	private List<ClientDetail> clientDetails;
	private String returnCode;
	private String policy;
}
