package eu.valnevan.pvgroup.bagateway;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.web.reactive.server.WebTestClient;

/**
 * The gateway as gateway.yml configures it, on a random port, with its outside servers faked on
 * localhost; the test classes that extend this share one application context.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT,
        properties = "spring.config.name=gateway")
public abstract class GatewayTestBase {

    protected static final String NO_ERROR = "{\"returnCode\":\"\",\"reasonCode\":\"\",\"message\":\"\"}";

    @Autowired
    protected WebTestClient client;

    @DynamicPropertySource
    static void outsideServers(DynamicPropertyRegistry registry) {
        FakeServers.register(registry);
    }
}
