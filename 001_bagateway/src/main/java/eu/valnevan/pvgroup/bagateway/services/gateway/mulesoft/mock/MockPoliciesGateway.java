/*
 * Produces mock policy validation responses keyed on the policy number. A policy starting with 777
 * is rejected first, with an error status picked from the clock. Next, the configured policy mocks
 * are searched by policy number only, and the normalized company is handed to the mapper. If none
 * matches, a fallback chooses a response from fixed number patterns and, last of all, from the
 * profile. The mapper is built in the constructor around the same normalization service.
 */
package eu.valnevan.pvgroup.bagateway.services.gateway.mulesoft.mock;

import eu.valnevan.pvgroup.bagateway.model.out.errors.ErrorResponse;
import eu.valnevan.pvgroup.bagateway.model.out.policies.PolicyValidationResponse;
import eu.valnevan.pvgroup.bagateway.model.out.policies.PolicyValidationResponseMapper;
import eu.valnevan.pvgroup.bagateway.properties.MockProperties;
import eu.valnevan.pvgroup.bagateway.services.gateway.mulesoft.PoliciesGateway;
import eu.valnevan.pvgroup.bagateway.services.normalization.NormalizationService;

import java.time.Instant;
import java.time.ZoneOffset;
import java.util.Map;
import java.util.Optional;

import org.springframework.http.HttpStatus;
import org.springframework.web.server.ResponseStatusException;

import reactor.core.publisher.Mono;

public class MockPoliciesGateway implements PoliciesGateway {

  private final MockProperties mockProperties;
  private final NormalizationService normalizationService;
  private final PolicyValidationResponseMapper policyValidationResponseMapper;


  public MockPoliciesGateway(MockProperties mockProperties, NormalizationService normalizationService) {
    this.mockProperties = mockProperties;
    this.normalizationService = normalizationService;
    this.policyValidationResponseMapper = new PolicyValidationResponseMapper(normalizationService);
  }

  /**
   * Maps each profile to the ending a policy number needs to be valid under it. For example,
   * profile LIFE with policy 12345601 is valid, while 12345602 is not.
   */
  public static final Map<String, String> PROFILE_TO_REQUIRED_SUFFIX = Map.of("LIFE", "01", "EB", "02");

  private static final HttpStatus[] ERROR_RETURN_STATUSES = {HttpStatus.BAD_REQUEST, HttpStatus.UNAUTHORIZED,
          HttpStatus.INTERNAL_SERVER_ERROR};

  @Override
  public Mono<PolicyValidationResponse> createPoliciesResponse(String company, String policy, String profile) {
    validatePolicy(policy);
    return Mono.just(findMock(policy, company)
            .orElseGet(() -> fallback(policy, profile)));
  }

  private void validatePolicy(String policy) {

    if (policy.startsWith("777")) {
      throw new ResponseStatusException(getHttpReturnStatus(),
              "Contract number starting with 777 will always cause a server crash in mocked BDP");
    }

  }

  /**
   * Seconds 0, 3, …, 57 give BAD_REQUEST and 1, 4, … give UNAUTHORIZED. Second 47 gives 47 % 3 =
   * 2, which is INTERNAL_SERVER_ERROR.
   */
  private static HttpStatus getHttpReturnStatus() {
    var second = Instant.now().atZone(ZoneOffset.UTC).
            getSecond();

    // get one of the three error HTTP Statuses, approx. uniform distribution based on current second
    return ERROR_RETURN_STATUSES[second % 3];
  }

  /**
   * The fixed upstream text appears twice: appended to the message and under the "upstream-error"
   * key, with the UNHANDLED error code.
   */
  private static PolicyValidationResponse getUpstreamErrorResponse() {
    String upstreamMessage = "PoliciesError(returnCode=1538, reasonCode=NUM0185, message=No policyholder found for this contract.)";
    return new PolicyValidationResponse(
            false, "Upstream response had errors: " + upstreamMessage,  ErrorResponse.UNHANDLED.getCode(), Map.of("upstream-error", upstreamMessage));
  }

  /**
   * The checks run in order and the first hit wins. 9999 is matched anywhere in the number, the
   * others only as a prefix, so 88889999 yields the other-company error, not the 8888 one.
   */
  private PolicyValidationResponse fallback(String policy, String profile) {
    if (policy.startsWith("666")) {
      throw new ResponseStatusException(HttpStatus.NOT_FOUND,
              "ContractNumber starting with the number of the beast will never be found in mocked BDP");
    }
    if (policy.contains("9999")) {
      return PolicyValidationResponse.errorOtherCompany("ACME");
    } else if (policy.startsWith("8888")) {
      return PolicyValidationResponse.errorNotFoundForAnyCompany();
    } else if (policy.startsWith("9876")) {
      // Built directly with code 1538, a null message and an empty map.
      return new PolicyValidationResponse(
              false, null,  1538, Map.of());
    } else if (policy.startsWith("9988")) {
      return getUpstreamErrorResponse();
    }
    return profileDependentResponse(policy, profile);
  }

  /**
   * Matches on policy number alone; the company only shapes the mapped response. Only the first
   * policy in the mock's list is mapped, and get(0) throws if that list is empty.
   */
  private Optional<PolicyValidationResponse> findMock(String policy, String company) {
    var normalizedCompany = normalizationService.normalizeCompany(company);
    return mockProperties.getPolicyMocks()
            .stream()
            .filter(p -> p.getPolicyNumber().equals(policy))
            .map(policyMock -> policyValidationResponseMapper.fromPolicy(policyMock.getPolicies().get(0),
                    normalizedCompany))
            .findFirst();
  }

  /**
   * An unknown profile finds no suffix and skips the first check. LIFEORNONLIFE has no suffix
   * entry and is valid only for numbers starting with 50 or 51; for example, 5012 gives source
   * "nllegacy". Every other case is not found.
   */
  private PolicyValidationResponse profileDependentResponse(String policyNumber, String profile) {
    var foundSuffix = PROFILE_TO_REQUIRED_SUFFIX.get(profile);
    if (foundSuffix != null && policyNumber.endsWith(foundSuffix)) {
      return PolicyValidationResponse.valid("mockApplicationSource");
    }
    if ("LIFEORNONLIFE".equals(profile) && (policyNumber.startsWith("50") || policyNumber.startsWith("51"))) {
      return PolicyValidationResponse.valid("nllegacy");
    }
    return PolicyValidationResponse.errorNotFound();
  }

}
