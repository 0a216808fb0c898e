/*
 * Resolves a Crefius external identifier to a Party through two upstream calls.
 * createUniqueIdResponse validates the input, GETs the unique-id endpoint and passes the response
 * through isValidResponse before mapping it to a Party. augmentWithName then POSTs a get-party
 * request and sets the party's name from the returned first and last names. Failures become
 * ResponseStatusException: 404 for recognized not-found codes, 502 for other upstream problems,
 * and 500 when the returned company differs from the requested one.
 */
package eu.valnevan.pvgroup.bagateway.services.gateway.mulesoft;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import eu.valnevan.pvgroup.bagateway.model.mulesoft.getparty.GetPartyBody;
import eu.valnevan.pvgroup.bagateway.model.mulesoft.getparty.GetPartyResponse;
import eu.valnevan.pvgroup.bagateway.model.mulesoft.uniqueid.UniqueIdError;
import eu.valnevan.pvgroup.bagateway.model.mulesoft.uniqueid.UniqueIdMuleSoftResponse;
import eu.valnevan.pvgroup.bagateway.model.out.parties.Party;
import eu.valnevan.pvgroup.bagateway.model.out.parties.PartyMapper;
import eu.valnevan.pvgroup.bagateway.properties.MuleSoftProperties;
import eu.valnevan.pvgroup.bagateway.services.normalization.NormalizationService;

import java.io.Serializable;

import lombok.extern.slf4j.Slf4j;

import org.springframework.http.HttpStatus;
import org.springframework.web.reactive.function.client.WebClient;
import org.springframework.web.server.ResponseStatusException;
import org.springframework.web.util.DefaultUriBuilderFactory;
import org.springframework.web.util.UriComponentsBuilder;

import reactor.core.publisher.Mono;

/**
 * This gateway is responsible for communicating with the upstream MuleSoft getUniqueID API.
 */
@Slf4j
public class MuleSoftUniqueIdGateway implements UniqueIdGateway {

    private final MuleSoftProperties muleSoftProperties;
    private final NormalizationService normalizationService;

    /**
     * Return code checked in the getUniqueID error; a match there means 404 instead of 502.
     */
    private final static String CODE_UNIQUEID_NOT_FOUND = "1538";
    /**
     * Reason code checked in the get-party reply; a match there means 404 for an unknown client.
     */
    private final static String REASON_CLIENTID_NOT_FOUND = "NUM0015";
    /**
     * Shared mapper used only to write the get-party body to the trace log.
     */
    private final static ObjectMapper objectmapper = new ObjectMapper();

    public MuleSoftUniqueIdGateway(MuleSoftProperties muleSoftProperties, NormalizationService normalizationService) {
        this.muleSoftProperties = muleSoftProperties;
        this.normalizationService = normalizationService;
    }

    /**
     * Create a getUniqueId response for the provided company and crefiusId.
     * @param company The company
     * @param crefiusId The crefiusId from the caller
     * @param user The user
     * @return A reactive single response
     */
    @Override
    public Mono<Party> createUniqueIdResponse(String company, String crefiusId, String user) {
        // Validation runs before any URL is built or upstream call is made.
        normalizationService.validateCompanyAndCrefiusId(company, crefiusId);

        // The company goes through mapCompany, so a normalized "PV" is sent as "P&V". toUriString
        // encodes the values, and the client from newWebClient sends that string without encoding
        // it again.
        UriComponentsBuilder uriComponentsBuilder = UriComponentsBuilder.fromHttpUrl(
                muleSoftProperties.getUniqueIdUrl())
                .queryParam("company", mapCompany(company))
                .queryParam("externalIdentifier", crefiusId)
                .queryParam("authorOfChangeId", user)
                .queryParam("authorStationChangeId", "pdocuments")
                .queryParam("originOfRequest", "Crefius");

        log.trace("Calling URL {}", uriComponentsBuilder.toUriString());
        // A non-2xx status fails the Mono through retrieve. The map step throws when validation
        // fails, so augmentWithName only runs for a matching company.
        return newWebClient().get()
                .uri(uriComponentsBuilder.toUriString())
                .retrieve()
                .bodyToMono(UniqueIdMuleSoftResponse.class)
                .map(uniqueIdMuleSoftResponse -> uniqueIdResponseToParty(uniqueIdMuleSoftResponse, company))
                .flatMap(party -> augmentWithName(party, company, user));
    }

    private static WebClient newWebClient() {
        // The WebClient does not encode the URI itself; callers pass an already built URI.
        DefaultUriBuilderFactory uriBuilderFactory = new DefaultUriBuilderFactory();
        // NONE keeps escapes already in the built string, such as the encoded ampersand of "P&V",
        // from being encoded a second time.
        uriBuilderFactory.setEncodingMode(DefaultUriBuilderFactory.EncodingMode.NONE);
        return WebClient.builder().uriBuilderFactory(uriBuilderFactory).build();
    }

    /**
     * isValidResponse either throws or returns whether the companies match. A mismatch becomes a
     * 500 that includes the upstream response text.
     */
    private Party uniqueIdResponseToParty(UniqueIdMuleSoftResponse uniqueIdMuleSoftResponse, String company) {
        if (isValidResponse(uniqueIdMuleSoftResponse, company)) {
            return PartyMapper.fromUniqueIdResponse(uniqueIdMuleSoftResponse.getUniqueIdResponse());
        } else {
            throw new ResponseStatusException(HttpStatus.INTERNAL_SERVER_ERROR,
                    "Unexpected error, upstream response was: " + uniqueIdMuleSoftResponse.toString());
        }
    }

    /**
     * The given party is changed in place and returned with its name filled in.
     */
    private Mono<Party> augmentWithName(final Party party, String company, String user) {
        log.trace("Calling augmentWithName URL {} with company {} and user {} and party name {} "
                + "and party role {} and party bdpId {}", muleSoftProperties.getGetPartyUrl(), company, user,
                party.getName(), party.getRoleCode(), party.getBdpId());
        // The body uses toCompanyCode, not the upstream spelling that mapCompany gives the first
        // call.
        GetPartyBody body = GetPartyBody.fromParty(party, normalizationService.toCompanyCode(company), user);
        // Serialization is only for trace output; if it fails, the failure is logged and the
        // request still goes ahead.
        try {
            log.trace(objectmapper.writeValueAsString(body));
        } catch (JsonProcessingException e) {
            log.trace(e.getMessage(), e);
        }
        return newWebClient()
                .post()
                .uri(muleSoftProperties.getGetPartyUrl())
                .body(Mono.just(body), GetPartyBody.class)
                .retrieve()
                .bodyToMono(GetPartyResponse.class)
                .map(getPartyResponse -> {
                    // throwUnsuccessful always throws, so the name lookup below runs only for
                    // successful replies.
                    if (!getPartyResponse.isSuccessful()) {
                        Serializable reason = getPartyResponse.getGetPartyRs()
                                .getProperties()
                                .get("reason");
                        throwUnsuccessful(reason, party);
                    }

                    String firstName = getPartyResponse.getGetPartyRs().getPartyPhysicalPerson()
                            .getFirstName();
                    String lastName = getPartyResponse.getGetPartyRs().getCommonPartyInformation02()
                            .getLastName();
                    // The name is "first last"; a null part appears as the text null.
                    party.setName(firstName + " " + lastName);

                    return party;
                });
    }

    /**
     * Checks run in this order: a null response, then an error carrying a reason code, then
     * missing data. Only after all of them are the companies compared.
     */
    private boolean isValidResponse(UniqueIdMuleSoftResponse uniqueIdMuleSoftResponse, String company) {
        if (uniqueIdMuleSoftResponse == null) {
            throw new ResponseStatusException(HttpStatus.BAD_GATEWAY, "Upstream response was null");
        }
        UniqueIdError uniqueIdError = uniqueIdMuleSoftResponse.getError();
        // An error object without a reason code is ignored here, and the response is judged by its
        // data.
        if (uniqueIdError != null && uniqueIdError.getReasonCode() != null) {
            // Convert to ResponseStatusException, instead of returning the error.
            if (CODE_UNIQUEID_NOT_FOUND.equals(uniqueIdError.getReturnCode())) {
                throw new ResponseStatusException(HttpStatus.NOT_FOUND, "No parties found");
            }
            log.trace(uniqueIdError.getMessage());
            throw new ResponseStatusException(HttpStatus.BAD_GATEWAY,
                    String.format("Error - getUniqueID: %s", uniqueIdError.getReasonCode()));
        }

        if (uniqueIdMuleSoftResponse.getUniqueIdResponse() == null) {
            throw new ResponseStatusException(HttpStatus.BAD_GATEWAY,
                    "Upstream response did not contain data or error information");
        }

        return mapCompany(uniqueIdMuleSoftResponse.getUniqueIdResponse().getCompany())
                .equals(mapCompany(company));
    }

    /**
     * The company is normalized, then "PV" becomes "P&V" and "VV" becomes "Vivium"; any other
     * value is returned as normalized. Both sides of the company check go through this method.
     */
    private String mapCompany(String in) {
        String s = normalizationService.normalizeCompany(in);
        if ("PV".equals(s)) {
            return "P&V";
        }
        if ("VV".equals(s)) {
            return "Vivium";
        }
        return s;
    }

    /**
     * Always throws. With a null or empty reason, the message stays generic; otherwise specific
     * reasons may throw a 404 first.
     */
    private void throwUnsuccessful(Serializable reason, Party party) {
        String message = "Error fetching Crefius Parties.";
        if (reason != null && reason.toString().length() != 0) {
            rethrowSpecificReasons(reason.toString(), party);
            message = message.concat(" Reason: " + reason);
        }
        throw new ResponseStatusException(HttpStatus.BAD_GATEWAY, message);
    }

    /**
     * Only NUM0015 is rethrown, as a 404 naming the party's bdpId. For any other reason this
     * returns, and the caller throws a 502.
     */
    private void rethrowSpecificReasons(String reason, Party party) {
        if (REASON_CLIENTID_NOT_FOUND.equals(reason)) {
            throw new ResponseStatusException(HttpStatus.NOT_FOUND,
                    String.format("ClientId %s is not known in BDP", party.getBdpId()));
        }
    }
}
