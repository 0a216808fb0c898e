/*
 * Exposes GET /parties, /uniqueId and /policies. Each passes its query parameters straight to
 * MuleSoftGatewayService and returns that service's Flux or Mono, which Spring MVC subscribes to
 * and writes out asynchronously.
 */
package eu.valnevan.pvgroup.bagateway.controllers;

import eu.valnevan.pvgroup.bagateway.model.out.parties.Party;
import eu.valnevan.pvgroup.bagateway.model.out.policies.PolicyValidationResponse;
import eu.valnevan.pvgroup.bagateway.services.gateway.mulesoft.MuleSoftGatewayService;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

@Slf4j
@RequiredArgsConstructor
@RestController("muleSoftGatewayController")
public class MuleSoftGatewayController {

    private final MuleSoftGatewayService gatewayService;

    @GetMapping("/parties")
    Flux<Party> getParties(
            @RequestParam String company,
            @RequestParam String policyNumber,
            @RequestParam(defaultValue = "LIFE") String lob){

        return gatewayService.createPartiesResponse(company, policyNumber, lob);
    }

    @GetMapping("/uniqueId")
    Mono<Party> getUniqueId(
            @RequestParam String company,
            @RequestParam String crefiusId,
            @RequestParam String user){

        return gatewayService.createUniqueIdResponse(company, crefiusId, user);
    }

    @GetMapping("/policies")
    Mono<PolicyValidationResponse> getPolicies(
            @RequestParam String company,
            @RequestParam String policyNumber,
                String profile){

        return gatewayService.createPoliciesResponse(company, policyNumber, profile);
    }
}
