/*
 * Runs one archival update and one reindex update with both services on APIX. It checks that the
 * archival read (GET) and write (POST) both go to the same metadata path, in that order, and that
 * written values are sent as lists.
 */
package eu.valnevan.pvgroup.fm;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.jupiter.api.Test;
import org.springframework.test.context.TestPropertySource;

/**
 * With api-type ALFRED both services go through APIX, where every value is a one-element list.
 */
@TestPropertySource(properties = {"fm.api-type=ALFRED", "ops.api-type=ALFRED"})
class FmOpsApixTest extends FmTestBase {

    private static final String METADATA = "/alfresco/s/apix/v1/nodes/workspace/SpacesStore/doc-3/metadata";

    @Test
    void apixReadsAndWritesListValues() {
        // The stored state uses APIX's namespaced key and a list value, so the service has to map
        // the key and strip the list before it sees a pending central archival.
        alfrescoNode("{\"{claims.model}paperRetentionState\":[\"aangevraagd\"]}");
        call("PUT", "/archival/doc-3@claims", Map.of("requestState", "COMPLETED"), OK);

        List<RecordedRequest> requests = requests();
        assertThat(requests).extracting(r -> r.getMethod() + " " + r.getPath())
                .containsExactly("GET " + METADATA, "POST " + METADATA);
        assertThat(written(requests.get(1))).containsEntry("claims:paperRetentionState", List.of("uitgevoerd"))
                .containsKey("claims:paperRetentionExecutedDate");

        // The requests() call above already drained the archival traffic and alfrescoNode is not
        // called again, so get(0) below is the reindex write; a reindex update writes without
        // reading first.
        call("PUT", "/reindex/doc-3@claims", Map.of("requestState", "COMPLETED"), OK);
        assertThat(written(requests().get(0))).isEqualTo(Map.of("claims:reIndexState", List.of("uitgevoerd")));
    }
}
