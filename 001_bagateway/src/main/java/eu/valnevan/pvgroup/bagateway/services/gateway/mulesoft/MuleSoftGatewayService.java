/*
 * Entry point for upstream lookups: a stream of parties for a policy, a single party for an
 * identifier and user, and a validation result for a policy and profile.
 */
package eu.valnevan.pvgroup.bagateway.services.gateway.mulesoft;

import eu.valnevan.pvgroup.bagateway.model.out.parties.Party;
import eu.valnevan.pvgroup.bagateway.model.out.policies.PolicyValidationResponse;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

public interface MuleSoftGatewayService {

    Flux<Party> createPartiesResponse(String company, String policy, String lob);

    Mono<Party> createUniqueIdResponse(String company, String crefiusId, String userId);

    Mono<PolicyValidationResponse> createPoliciesResponse(String company, String policy, String policyProfile);
}
