/*
 * Routes each lookup unchanged to its own gateway and returns that gateway's Flux or Mono as is,
 * so no request starts until a caller subscribes.
 */
package eu.valnevan.pvgroup.bagateway.services.gateway.mulesoft;

import eu.valnevan.pvgroup.bagateway.model.out.parties.Party;
import eu.valnevan.pvgroup.bagateway.model.out.policies.PolicyValidationResponse;

import lombok.AllArgsConstructor;

import org.springframework.stereotype.Component;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

@Component
@AllArgsConstructor
public class MuleSoftGatewayServiceImpl implements MuleSoftGatewayService{

    /**
     * The three gateways are injected through the Lombok-generated constructor, one for each
     * method below.
     */
    private final PoliciesGateway policiesGateway;

    private final PartiesGateway partiesGateway;

    private final UniqueIdGateway uniqueIdGateway;


    /**
     * Company, policy and line of business are passed through as given, and any normalization is
     * left to the injected gateway.
     */
    @Override
    public Flux<Party> createPartiesResponse(String company, String policy, String lob) {
        return partiesGateway.createPartiesResponse(company, policy, lob);
    }

    @Override
    public Mono<Party> createUniqueIdResponse(String company, String crefiusId, String userId) {
        return uniqueIdGateway.createUniqueIdResponse(company, crefiusId, userId);
    }

    @Override
    public Mono<PolicyValidationResponse> createPoliciesResponse(String company, String policy, String policyProfile) {
        return policiesGateway.createPoliciesResponse(company, policy, policyProfile);
    }

}
