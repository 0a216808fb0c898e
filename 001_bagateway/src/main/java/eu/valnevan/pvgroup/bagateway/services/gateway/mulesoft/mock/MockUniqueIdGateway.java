/*
 * Serves a mock party for a company, unique id and user. It normalizes the company and throws for
 * ids starting with 777. It then looks for the first configured unique-id mock whose company, id
 * and user list all match, and maps that mock's stored response to a party. With no match, ids
 * starting with 666 throw NOT_FOUND and any other id gets one fixed party.
 */
package eu.valnevan.pvgroup.bagateway.services.gateway.mulesoft.mock;

import eu.valnevan.pvgroup.bagateway.model.out.parties.Party;
import eu.valnevan.pvgroup.bagateway.model.out.parties.PartyMapper;
import eu.valnevan.pvgroup.bagateway.properties.MockProperties;
import eu.valnevan.pvgroup.bagateway.services.gateway.mulesoft.UniqueIdGateway;
import eu.valnevan.pvgroup.bagateway.services.normalization.NormalizationService;

import org.springframework.http.HttpStatus;
import org.springframework.web.server.ResponseStatusException;

import reactor.core.publisher.Mono;

public class MockUniqueIdGateway implements UniqueIdGateway {

    private final MockProperties mockProperties;
    private final NormalizationService normalizationService;

    public MockUniqueIdGateway(MockProperties mockProperties,NormalizationService normalizationService) {
        this.mockProperties = mockProperties;
        this.normalizationService = normalizationService;
    }

    @Override
    public Mono<Party> createUniqueIdResponse(String company, String uniqueId, String user) {
        var normalizedCompany = normalizationService.normalizeCompany(company);
        validateId(uniqueId);
        var matchingMock = mockProperties.getUniqueIdMocks().stream()
                .filter(uniqueIdMock -> uniqueIdMock.getCompany().equals(normalizedCompany)
                        && uniqueIdMock.getCrefiusId().equals(uniqueId)
                        && uniqueIdMock.getUsers().contains(user))
                .map(uniqueIdMock -> PartyMapper.fromUniqueIdResponse(uniqueIdMock.getUniqueIdResponse()))
                .findFirst();

        return Mono.just(matchingMock.orElseGet(() -> fallback(uniqueId)));
    }



    private void validateId(String uniqueId) {

        if  (uniqueId.startsWith("777")) {
            throw new ResponseStatusException(HttpStatus.INTERNAL_SERVER_ERROR,
                    "Contract number starting with 777 will always cause a server crash in mocked BDP");
        }
    }

    private Party fallback(String uniqueId) {
        if (uniqueId.startsWith("666")) {
            throw new ResponseStatusException(HttpStatus.NOT_FOUND, "Parties for uniqueId starting with the number of the beast will never be found in mocked BDP");
        }
        return defaultResponse(uniqueId);
    }

    /**
     * Returns the same party, with an empty name, for every id.
     */
    private Party defaultResponse(String uniqueId) {
        return new Party("7654321", "VN1", "");
    }

}
