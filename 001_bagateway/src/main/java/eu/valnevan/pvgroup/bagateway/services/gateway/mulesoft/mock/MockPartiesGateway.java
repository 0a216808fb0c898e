/*
 * Serves mock party lists for a company and policy in place of a remote lookup. The company is
 * normalized and the policy is checked for the forced-error prefix. Then the configured
 * client-detail mocks are searched for an entry matching both the normalized company and the
 * policy number, and the first match is mapped to parties. Without a match, a fallback either
 * throws or returns two fixed parties. Either list is then filtered by line of business through
 * the normalization service's allowed-role check.
 */
package eu.valnevan.pvgroup.bagateway.services.gateway.mulesoft.mock;

import eu.valnevan.pvgroup.bagateway.model.out.parties.Party;
import eu.valnevan.pvgroup.bagateway.model.out.parties.PartyMapper;
import eu.valnevan.pvgroup.bagateway.properties.MockProperties;
import eu.valnevan.pvgroup.bagateway.services.gateway.mulesoft.PartiesGateway;
import eu.valnevan.pvgroup.bagateway.services.normalization.NormalizationService;

import java.util.List;

import org.springframework.http.HttpStatus;
import org.springframework.web.server.ResponseStatusException;

import reactor.core.publisher.Flux;

public class MockPartiesGateway implements PartiesGateway {


    private final MockProperties mockProperties;
    NormalizationService normalizationService;


    public MockPartiesGateway(MockProperties mockProperties,NormalizationService normalizationService) {
        this.mockProperties = mockProperties;
        this.normalizationService  = normalizationService;
    }


    @Override
    public Flux<Party> createPartiesResponse(String company, String policy,String lob) {
        var normalizedCompany = normalizationService.normalizeCompany(company);
        validatePolicy(policy);
        var matchingMock = mockProperties.getClientDetailMocks().stream()
                .filter(p -> p.getCompany().equals(normalizedCompany)
                        && p.getPolicyNumber().equals(policy))
                .map(clientDetailMock -> PartyMapper.fromClientDetails(clientDetailMock.getClientDetails()))
                .findFirst();

        // orElseGet runs the fallback before the Flux exists, so its exception leaves this method
        // directly rather than arriving as an error signal in the Flux. Role filtering applies to
        // configured and fallback parties alike.
        return Flux.fromIterable(matchingMock.orElseGet(() -> fallback(policy)))
                .filter(party -> normalizationService.filterAllowedRoles(lob, party));

    }

    private void validatePolicy(String policy) {

        if  (policy.startsWith("777")) {
            throw new ResponseStatusException(HttpStatus.INTERNAL_SERVER_ERROR,
                    "Contract number starting with 777 will always cause a server crash in mocked BDP");
        }
    }

    private List<Party> fallback(String policy) {
        if (policy.startsWith("666")) {
            throw new ResponseStatusException(HttpStatus.NOT_FOUND, "Parties for contractNumber starting with the number of the beast will never be found in mocked BDP");
        }
        return defaultResponse(policy);
    }

    /**
     * Returns the same two parties whatever the policy.
     */
    private List<Party> defaultResponse(String policy) {
        return List.of(new Party("7127375", "VN1", "DOE, JOHN"),
                new Party("7127398", "VN2", "ROE, RICHARD"));
    }



}
