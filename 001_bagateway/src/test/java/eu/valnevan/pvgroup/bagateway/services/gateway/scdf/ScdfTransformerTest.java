/*
 * Calls transformFilePath on the context's bean, with the Alfresco group answer faked. The path is
 * the base or secured base, then the user's folder, then the fixed time with no separators in its
 * time part.
 */
package eu.valnevan.pvgroup.bagateway.services.gateway.scdf;

import static eu.valnevan.pvgroup.bagateway.FakeServers.json;
import static org.assertj.core.api.Assertions.assertThat;

import eu.valnevan.pvgroup.bagateway.FakeServers;
import eu.valnevan.pvgroup.bagateway.GatewayTestBase;

import java.time.LocalDateTime;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * The export path follows the user's Alfresco groups against the secured groups of gateway.yml.
 */
class ScdfTransformerTest extends GatewayTestBase {

    private static final LocalDateTime AT = LocalDateTime.of(2026, 1, 2, 10, 15, 30);

    @Autowired
    private ScdfTransformer transformer;

    @Test
    void oneOfOrEveryAllOfGroupGivesTheSecuredPath() {
        // By the test's name, the first pair matches a oneOf group and the second matches every
        // allOf group; GROUP_EB alone or no group gives the plain path.
        assertPath("/exports/secured/carol/2026-01-02T101530", "GROUP_EVERYONE", "GROUP_EXPORT_SECURED");
        assertPath("/exports/secured/carol/2026-01-02T101530", "GROUP_EB", "GROUP_MANAGERS");
        assertPath("/exports/carol/2026-01-02T101530", "GROUP_EB");
        assertPath("/exports/carol/2026-01-02T101530");
    }

    private void assertPath(String expected, String... groups) {
        String entries = Stream.of(groups).map(group -> "{\"entry\":{\"id\":\"" + group + "\"}}")
                .collect(Collectors.joining(","));
        // Every request, the group lookup included, gets a list with one entry per group.
        FakeServers.answer(request -> json("{\"list\":{\"entries\":[" + entries + "]}}"));
        assertThat(transformer.transformFilePath("carol", "TICKET", AT)).isEqualTo(expected);
    }
}
