package eu.valnevan.pvgroup.bagateway.services.gateway.mulesoft;

import eu.valnevan.pvgroup.bagateway.model.out.parties.Party;

import reactor.core.publisher.Flux;

/**
 * Emits zero or more parties for a company, policy number and lob.
 */
public interface PartiesGateway {
    Flux<Party> createPartiesResponse(String company, String policy, String lob);
}
