/*
 * Looks up the parties on a policy by posting the normalized company and the policy to the
 * configured URL, then turns each upstream response into mapped parties. Each response is checked
 * for an error block. A listed not-found code or an empty client list becomes a 404, and any other
 * error with a filled-in field becomes a 500. Parties are kept only when the normalization service
 * allows their role for the given line of business.
 */
package eu.valnevan.pvgroup.bagateway.services.gateway.mulesoft;

import eu.valnevan.pvgroup.bagateway.model.mulesoft.parties.PartiesError;
import eu.valnevan.pvgroup.bagateway.model.mulesoft.parties.PartiesResponse;
import eu.valnevan.pvgroup.bagateway.model.out.parties.Party;
import eu.valnevan.pvgroup.bagateway.model.out.parties.PartyMapper;
import eu.valnevan.pvgroup.bagateway.properties.MuleSoftProperties;
import eu.valnevan.pvgroup.bagateway.services.normalization.NormalizationService;
import eu.valnevan.pvgroup.bagateway.util.StringUtils;

import java.util.Arrays;
import java.util.List;

import org.springframework.http.HttpStatus;
import org.springframework.web.reactive.function.client.WebClient;
import org.springframework.web.server.ResponseStatusException;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

public class MuleSoftPartiesGateway implements PartiesGateway{

    /**
     * These return codes are reported to callers as not found rather than as an upstream failure.
     */
    private static final String CODE_SQL_0100 = "1538";
    private static final String CODE_CONTRACTNUMBER_NOT_CORRECT_OR_FILLED_IN = "9000";

    private final MuleSoftProperties muleSoftProperties;
    private final NormalizationService normalizationService;

    public MuleSoftPartiesGateway(MuleSoftProperties muleSoftProperties, NormalizationService normalizationService) {
        this.muleSoftProperties = muleSoftProperties;
        this.normalizationService = normalizationService;
    }

    @Override
    public Flux<Party> createPartiesResponse(String company, String policy, String lob) {
        String normalizedCompany = normalizationService.normalizeCompany(company);

        // The request is lazy, so nothing is sent until the returned Flux is subscribed.
        // Exceptions thrown in transform or isSuccessful reach the subscriber as error signals.
        var webClient = WebClient.create();
        return webClient.post()
                .uri(muleSoftProperties.getPartiesLookupUrl())
                .body(Mono.just(new GetPartiesBody(normalizedCompany, policy)), GetPartiesBody.class)
                .retrieve()
                .bodyToFlux(PartiesResponse.class)
                .flatMapIterable(this::transform)
                .filter(party -> normalizationService.filterAllowedRoles(lob, party));
    }

    /**
     * A response with no error block but zero client details still throws a 404, even though the
     * upstream call succeeded.
     */
    private List<Party> transform(PartiesResponse partiesResponse) {
        if (isSuccessful(partiesResponse)) {
            if (partiesResponse.getClientDetails().isEmpty()) {
                throw new ResponseStatusException(HttpStatus.NOT_FOUND, "No parties found");
            }
            return PartyMapper.fromClientDetails(partiesResponse.getClientDetails());
        } else {
            // This branch runs only when an error block exists with a filled-in field, so getError
            // is non-null here.
            throw new ResponseStatusException(HttpStatus.INTERNAL_SERVER_ERROR, "Upstream response had errors:" + partiesResponse.getError().toString());
        }
    }

    /**
     * An error block counts as success when its message, reason code and return code are all empty
     * according to StringUtils.allEmpty. For example, return code 9000 throws a 404 before that
     * check is reached.
     */
    private boolean isSuccessful(PartiesResponse response) {
        PartiesError error = response.getError();
        if (error == null) {
            return true;
        }

        if(isNotFoundError(error)) {
            throw new ResponseStatusException(HttpStatus.NOT_FOUND, "No parties found");
        }

        return StringUtils.allEmpty(Arrays.asList(error.getMessage(), error.getReasonCode(), error.getReturnCode()));
    }

    private boolean isNotFoundError(PartiesError error) {
        return CODE_SQL_0100.equals(error.getReturnCode()) || CODE_CONTRACTNUMBER_NOT_CORRECT_OR_FILLED_IN.equals(error.getReturnCode());
    }

}
