/*
 * Turns an upstream policy lookup into a PolicyValidationResponse. Error messages are screened
 * first, then the returned policy's company is compared with the requested one. Both names are
 * reduced to short codes through a fixed table, so aliases of one company count as equal. The
 * injected NormalizationService only shapes values placed in the response, not the comparison.
 */
package eu.valnevan.pvgroup.bagateway.model.out.policies;

import eu.valnevan.pvgroup.bagateway.model.mulesoft.policies.PoliciesResponse;
import eu.valnevan.pvgroup.bagateway.model.mulesoft.policies.Policy;
import eu.valnevan.pvgroup.bagateway.services.normalization.NormalizationService;

import java.util.Map;

import lombok.AllArgsConstructor;

import org.springframework.http.HttpStatus;
import org.springframework.web.server.ResponseStatusException;

@AllArgsConstructor
public class PolicyValidationResponseMapper {
	private final NormalizationService normalizationService;
	/**
	 * Keys are upper-case and isSameCompany upper-cases its inputs, so "vivium" and "VV" both
	 * reach VV.
	 */
	private static final Map<String, String> companyCodeMap = Map.of(
			"VIVIUM", "VV",
			"VV", "VV",
			"PV", "PV",
			"P&V", "PV",
			"VA", "VA"
	);

	public PolicyValidationResponse fromPoliciesResponse(PoliciesResponse policiesResponse, String company){
		// Errors are matched by substring. "not found" is checked before "illegal", and any other
		// message falls through to the data; without data it is an unhandled upstream error.
		if (policiesResponse.getError() != null && policiesResponse.getError().getMessage() != null) {
			if (policiesResponse.getError().getMessage().contains("not found")) {
				return PolicyValidationResponse.errorNotFound();
			}

			if (policiesResponse.getError().getMessage().contains("illegal")) {
				// Not caught here, so it propagates to the caller as a 400 status.
				throw new ResponseStatusException(HttpStatus.BAD_REQUEST);
			}
		}

		if (policiesResponse.getData() == null) {
			// Reached without data when the error is absent, has no message, or matched neither
			// substring; String.valueOf renders a missing error as "null".
			return PolicyValidationResponse.errorUnHandledUpstreamError(String.valueOf(policiesResponse.getError()));
		}
		return fromPolicy(policiesResponse.getData(), company);
	}

	public PolicyValidationResponse fromPolicy(Policy policy, String company) {
		boolean valid = isSameCompany(policy.getCompanyCode(), company);

		if(valid) {
			return PolicyValidationResponse.valid(normalizationService.normalizeApplicationSource(policy.getApplicationSource()));
		} else {
			return PolicyValidationResponse.errorOtherCompany(normalizationService.normalizeCompany(policy.getCompanyCode()));
		}

	}

	/**
	 * Unknown names on either side give false, so two identical unknown names never match. For
	 * example, "P&V" and "pv" both map to PV and match. A null argument throws on toUpperCase.
	 */
	public static boolean isSameCompany(String company1, String company2){
		String code1 = companyCodeMap.get(company1.toUpperCase());
		String code2 = companyCodeMap.get(company2.toUpperCase());
		if (code1 == null || code2 == null){
			return false;
		}
		return code1.equals(code2);
	}
}
