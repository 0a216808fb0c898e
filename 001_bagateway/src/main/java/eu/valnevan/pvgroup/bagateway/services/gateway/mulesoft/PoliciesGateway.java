/*
 * Contract for validating a policy number for a company and profile, emitting a single response.
 */
package eu.valnevan.pvgroup.bagateway.services.gateway.mulesoft;

import eu.valnevan.pvgroup.bagateway.model.out.policies.PolicyValidationResponse;

import reactor.core.publisher.Mono;

public interface PoliciesGateway {
    Mono<PolicyValidationResponse> createPoliciesResponse(String company, String policy, String profile);
}
