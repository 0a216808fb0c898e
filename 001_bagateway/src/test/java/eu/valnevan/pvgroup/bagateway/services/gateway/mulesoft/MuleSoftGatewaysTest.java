/*
 * Each case installs a fixed MuleSoft answer, calls one endpoint of the gateway and checks the
 * HTTP status or the policy verdict. The cross-company test also checks which companies were
 * queried, read from the company query parameter of each recorded request.
 */
package eu.valnevan.pvgroup.bagateway.services.gateway.mulesoft;

import static eu.valnevan.pvgroup.bagateway.FakeServers.json;
import static org.assertj.core.api.Assertions.assertThat;

import eu.valnevan.pvgroup.bagateway.FakeServers;
import eu.valnevan.pvgroup.bagateway.GatewayTestBase;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpStatus;

/**
 * The not-found and error codes of the MuleSoft gateways, and the policy search across companies.
 */
class MuleSoftGatewaysTest extends GatewayTestBase {

    /**
     * A success answer whose company is "Vivium". It serves both as the VV hit of the
     * cross-company search and as an answer for the wrong company.
     */
    private static final String FOUND_IN_VV = "{\"error\":" + NO_ERROR
            + ",\"data\":{\"companyCode\":\"Vivium\",\"applicationSource\":\"crm\"}}";
    private static final String NOT_FOUND = "{\"error\":{\"returnCode\":\"9001\",\"reasonCode\":\"NUM0185\",\"message\":\"\"}}";

    @Test
    void partiesNotFoundCodesGive404AndOtherErrors500() {
        // Two error-code answers and an empty client list give 404; the error with return code
        // 8000 gives 500.
        assertPartiesStatus("{\"error\":{\"returnCode\":\"1538\",\"reasonCode\":\"SQL0100\"}}", HttpStatus.NOT_FOUND);
        assertPartiesStatus("{\"error\":{\"returnCode\":\"9000\",\"reasonCode\":\"X\"}}", HttpStatus.NOT_FOUND);
        assertPartiesStatus("{\"error\":" + NO_ERROR + ",\"clientDetails\":[]}", HttpStatus.NOT_FOUND);
        assertPartiesStatus("{\"error\":{\"returnCode\":\"8000\",\"reasonCode\":\"X\"}}",
                HttpStatus.INTERNAL_SERVER_ERROR);
        // Draining first lets the empty check prove that an unknown company is rejected with 400
        // before any outgoing call.
        FakeServers.requests();
        client.get().uri("/parties?company=ACME&policyNumber=1").exchange().expectStatus().isBadRequest();
        assertThat(FakeServers.requests()).isEmpty();
    }

    @Test
    void uniqueIdNotFoundCodesGive404AndOtherErrors502() {
        // Error codes from the unique-id call give 404 or 502, and so do reasons from get-party
        // once a client is found. A client found for a company other than the one asked gives 500.
        assertUniqueIdStatus("{\"error\":{\"returnCode\":\"1538\",\"reasonCode\":\"SQL0100\"}}", null,
                HttpStatus.NOT_FOUND);
        assertUniqueIdStatus("{\"error\":{\"returnCode\":\"7777\",\"reasonCode\":\"DB2\"}}", null,
                HttpStatus.BAD_GATEWAY);
        String found = "{\"uniqueIdResponse\":{\"company\":\"P&V\",\"clientId\":\"7100001\"}}";
        assertUniqueIdStatus(found, "{\"getpartyRs\":{\"reason\":\"NUM0015\"}}", HttpStatus.NOT_FOUND);
        assertUniqueIdStatus(found, "{\"getpartyRs\":{\"reason\":\"NUM0001\"}}", HttpStatus.BAD_GATEWAY);
        assertUniqueIdStatus("{\"uniqueIdResponse\":{\"company\":\"Vivium\",\"clientId\":\"7200001\"}}", null,
                HttpStatus.INTERNAL_SERVER_ERROR);
        FakeServers.requests();
        // A Crefius id that does not fit the requested company is rejected with 400 before any
        // call.
        client.get().uri("/uniqueId?company=PV&crefiusId=VV2001&user=jdoe").exchange().expectStatus().isBadRequest();
        assertThat(FakeServers.requests()).isEmpty();
    }

    @Test
    void crossCompanyProfilesSearchTheOtherCompanies() {
        // VV answers late, so the first hit does not cancel the search of VA before it is sent.
        FakeServers.answer(request -> "VV".equals(request.getRequestUrl().queryParameter("company"))
                ? json(FOUND_IN_VV).setHeadersDelay(300, TimeUnit.MILLISECONDS) : json(NOT_FOUND));
        // Only VV answers with data, so the COMMON profile ends with code 11 and names VV; all
        // three companies were queried.
        client.get().uri("/policies?company=PV&policyNumber=2000002&profile=COMMON").exchange()
                .expectBody().json("{\"valid\":false,\"code\":11,\"parameters\":{\"company\":\"VV\"}}");
        assertThat(FakeServers.requests().stream().map(r -> r.getRequestUrl().queryParameter("company"))
                .collect(Collectors.toList())).containsExactlyInAnyOrder("PV", "VV", "VA");

        // The same not-found answer under LIFE gives code 12 after a single request, so this
        // profile does not search other companies.
        client.get().uri("/policies?company=PV&policyNumber=2000002&profile=LIFE").exchange()
                .expectBody().json("{\"valid\":false,\"code\":12}");
        assertThat(FakeServers.requests()).hasSize(1);

        FakeServers.answer(request -> json(NOT_FOUND));
        // When every company answers not found, NONLIFE gives code 10.
        client.get().uri("/policies?company=PV&policyNumber=5&profile=NONLIFE").exchange()
                .expectBody().json("{\"valid\":false,\"code\":10}");
    }

    @Test
    void policyAnswersForAnotherCompanyOrWithErrorsAreNotValid() {
        FakeServers.answer(request -> json(FOUND_IN_VV));
        // Every answer now names Vivium: under LIFE that is code 12, under LIFEORNONLIFE code 11
        // with VV as the company.
        client.get().uri("/policies?company=PV&policyNumber=2000002&profile=LIFE").exchange()
                .expectBody().json("{\"valid\":false,\"code\":12}");
        client.get().uri("/policies?company=PV&policyNumber=2000002&profile=LIFEORNONLIFE").exchange()
                .expectBody().json("{\"valid\":false,\"code\":11,\"parameters\":{\"company\":\"VV\"}}");

        // Non-empty error codes give code 1, with the error object's generated toString as
        // upstream-error.
        FakeServers.answer(request -> json("{\"error\":{\"returnCode\":\"12\",\"reasonCode\":\"DB2\",\"message\":\"down\"}}"));
        client.get().uri("/policies?company=PV&policyNumber=2000002").exchange()
                .expectBody().json("{\"valid\":false,\"code\":1,\"parameters\":{\"upstream-error\":"
                        + "\"PoliciesError(returnCode=12, reasonCode=DB2, message=down)\"}}");

        // An empty answer has neither error nor data and is reported as "null", unlike an answer
        // with data but no error, which is valid.
        FakeServers.answer(request -> json("{}"));
        client.get().uri("/policies?company=PV&policyNumber=2000002").exchange()
                .expectBody().json("{\"valid\":false,\"code\":1,\"parameters\":{\"upstream-error\":\"null\"}}");
    }

    private void assertPartiesStatus(String answer, HttpStatus status) {
        FakeServers.answer(request -> json(answer));
        client.get().uri("/parties?company=PV&policyNumber=1000001").exchange().expectStatus().isEqualTo(status);
    }

    private void assertUniqueIdStatus(String uniqueIdAnswer, String getPartyAnswer, HttpStatus status) {
        // Routes the unique-id call and the get-party call to their own answers by path.
        FakeServers.answer(request -> json(request.getPath().startsWith("/unique-id") ? uniqueIdAnswer : getPartyAnswer));
        client.get().uri("/uniqueId?company=PV&crefiusId=PV1001&user=jdoe").exchange().expectStatus().isEqualTo(status);
    }
}
