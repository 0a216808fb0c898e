/*
 * Contract for resolving a company, a Crefius identifier and a user to a single Party.
 */
package eu.valnevan.pvgroup.bagateway.services.gateway.mulesoft;

import eu.valnevan.pvgroup.bagateway.model.out.parties.Party;

import reactor.core.publisher.Mono;

public interface UniqueIdGateway {
    Mono<Party> createUniqueIdResponse(String company, String crefiusId, String user);
}
