/*
 * Carries the result of a policy check as a valid flag, a message, a numeric code and a parameter
 * map. Static factories build each case from an ErrorResponse constant, taking both message and
 * code from that same constant. The two factories with a template fill its placeholder with the
 * given value and also repeat that value in parameters under a fixed key.
 */
package eu.valnevan.pvgroup.bagateway.model.out.policies;

import static eu.valnevan.pvgroup.bagateway.model.out.errors.ErrorResponse.OK;
import static eu.valnevan.pvgroup.bagateway.model.out.errors.ErrorResponse.POLICY_FOUND_FOR_OTHER_COMPANY;
import static eu.valnevan.pvgroup.bagateway.model.out.errors.ErrorResponse.POLICY_NOT_FOUND;
import static eu.valnevan.pvgroup.bagateway.model.out.errors.ErrorResponse.POLICY_NOT_FOUND_FOR_ANY_COMPANY;
import static eu.valnevan.pvgroup.bagateway.model.out.errors.ErrorResponse.UNHANDLED;
import static java.lang.String.format;

import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class PolicyValidationResponse {
	private boolean valid;
	private String reason;
	private int code;
	/**
	 * Factory-built maps come from Map.of and are immutable. The not-found cases get an empty map.
	 */
	private Map<String, String> parameters;
	
	/**
	 * company must not be null, since Map.of rejects null values.
	 */
	public static PolicyValidationResponse errorOtherCompany(String company) {
		return new PolicyValidationResponse(false, String.format(POLICY_FOUND_FOR_OTHER_COMPANY.getMessage(), company), POLICY_FOUND_FOR_OTHER_COMPANY.getCode(), Map.of("company", company));
	}
	
	public static PolicyValidationResponse errorNotFound() {
		return new PolicyValidationResponse(false, POLICY_NOT_FOUND.getMessage(), POLICY_NOT_FOUND.getCode(), Map.of());
	}
	
	public static PolicyValidationResponse errorNotFoundForAnyCompany() {
		return new PolicyValidationResponse(false, POLICY_NOT_FOUND_FOR_ANY_COMPANY.getMessage(), POLICY_NOT_FOUND_FOR_ANY_COMPANY.getCode(), Map.of());
	}
	
	/**
	 * error must not be null, because Map.of rejects it; it appears both in the formatted message
	 * and under "upstream-error".
	 */
	public static PolicyValidationResponse errorUnHandledUpstreamError(String error) {
		return new PolicyValidationResponse(false, format(UNHANDLED.getMessage(),error), UNHANDLED.getCode(), Map.of("upstream-error", error));
	}
	
	/**
	 * applicationSource must not be null for the same Map.of reason.
	 */
	public static PolicyValidationResponse valid(String applicationSource){
		return new PolicyValidationResponse(true, OK.getMessage(), OK.getCode(), Map.of("applicationSource", applicationSource));
	}
}
