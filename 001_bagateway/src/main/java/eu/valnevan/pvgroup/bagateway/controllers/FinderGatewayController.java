/*
 * Turns a mortgage policy number into a redirect to the life finder UI. GET /finder/mo-arch/m
 * builds a finder query that ANDs the mortgage document type with the given policy number,
 * serializes it to JSON with the injected ObjectMapper and base64-encodes it. It answers 303 See
 * Other with the encoded query appended to the configured finder URL after "#/go/". The browser
 * follows the Location header, so this gateway itself never calls the finder.
 */
package eu.valnevan.pvgroup.bagateway.controllers;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import eu.valnevan.pvgroup.bagateway.model.finder.FinderQuery;
import eu.valnevan.pvgroup.bagateway.model.finder.FinderQueryProperty;
import eu.valnevan.pvgroup.bagateway.model.finder.FinderRequest;
import eu.valnevan.pvgroup.bagateway.properties.EcmProperties;
import eu.valnevan.pvgroup.bagateway.util.StringUtils;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import lombok.extern.slf4j.Slf4j;

import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@Slf4j
@RestController("finderGatewayController")
@RequestMapping("/finder")
public class FinderGatewayController {

    private final String ecmServerUrl;
    private final ObjectMapper objectMapper;

    public FinderGatewayController(ObjectMapper objectMapper, EcmProperties props) {
        this.objectMapper = objectMapper;
        // The finder base URL is captured once here; each redirect target is this value plus
        // "#/go/" plus the encoded query.
        this.ecmServerUrl = props.getLifeFinderUri();
    }

    @GetMapping("/mo-arch/m")
    ResponseEntity<Void> getMortgage(HttpServletRequest request,
            @RequestParam String q) throws URISyntaxException,
            JsonProcessingException {
        FinderRequest rq = FinderRequest.builder()
                .query(FinderQuery.builder()
                        .and(List.of(
                                FinderQueryProperty.builder()
                                        .name("type")
                                        .value("{mortgage.model}document").build(),
                                FinderQueryProperty.builder()
                                        .name("{pvgroup.model}policyNumber")
                                        // q is already decoded once, so it is used as it is.
                                        .value(q).build()
                        ))
                        .build())
                .build();

        // The finder expects the query as base64-encoded JSON in the URL fragment
        String newQuery = StringUtils.encodeBase64(objectMapper.writeValueAsString(rq));
        return redirect(ecmServerUrl + "#/go/", newQuery);
    }

    private ResponseEntity<Void> redirect(String url, String newQuery) throws URISyntaxException {
        // For a finder URL F the Location becomes F#/go/ followed by the base64 text; new URI
        // throws URISyntaxException if the joined string is not a valid URI, and that exception
        // propagates out of the handler.
        var finder = new URI(url + newQuery);
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.setLocation(finder);
        return new ResponseEntity<>(httpHeaders, HttpStatus.SEE_OTHER);
    }
}
