/*
 * With mock=true added, the property set differs from that of the other GatewayTestBase
 * subclasses, so Spring starts a separate application context for this class.
 */
package eu.valnevan.pvgroup.bagateway;

import org.junit.jupiter.api.Test;
import org.springframework.test.context.TestPropertySource;

/**
 * The gateway started with mock=true answers from mock-properties and else from the mock gateways'
 * fallback rules, without calling MuleSoft.
 */
@TestPropertySource(properties = "mock=true")
class GatewayMockModeTest extends GatewayTestBase {

    @Test
    void mockModeAnswersFromMockPropertiesThenFromTheFallbackRules() {
        // The first three calls use a policy number found in mock-properties; the unique-id answer
        // carries an empty name.
        client.get().uri("/parties?company=PV&policyNumber=12345").exchange().expectStatus().isOk()
                .expectBody().json("[{\"bdpId\":\"1000001\",\"roleCode\":\"VN1\",\"name\":\"MOCK, ANNA\"}]", true);
        client.get().uri("/uniqueId?company=PV&crefiusId=PV0001&user=mockuser").exchange().expectStatus().isOk()
                .expectBody().json("{\"bdpId\":\"1000001\",\"roleCode\":\"VN1\",\"name\":\"\"}", true);
        client.get().uri("/policies?company=PV&policyNumber=12345").exchange().expectStatus().isOk()
                .expectBody().jsonPath("$.parameters.applicationSource").isEqualTo("nllegacy");

        // These numbers exercise the fallback rules: one gives 404, one a valid policy with the
        // mock application source, and one code 10.
        client.get().uri("/parties?company=PV&policyNumber=66612").exchange().expectStatus().isNotFound();
        client.get().uri("/policies?company=PV&policyNumber=1234502&profile=EB").exchange().expectStatus().isOk()
                .expectBody().jsonPath("$.parameters.applicationSource").isEqualTo("mockApplicationSource");
        client.get().uri("/policies?company=PV&policyNumber=88881&profile=EB").exchange().expectStatus().isOk()
                .expectBody().jsonPath("$.code").isEqualTo(10);
    }
}
