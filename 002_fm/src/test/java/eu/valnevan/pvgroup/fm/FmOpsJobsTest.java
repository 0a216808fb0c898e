/*
 * Drives each create and update endpoint for rescan, archival, reindex and split over HTTP, then
 * inspects what fm-ops sent to the faked Alfresco: method, path, the Authorization header passed
 * through and the properties written. Each step first calls alfrescoNode to drop earlier traffic
 * and set the node the fake returns, then call, then requests() and written() to read the traffic
 * back. Business refusals come back as a 200 body with success false and a code. Refused requests
 * come back as 401 or 422 statuses.
 */
package eu.valnevan.pvgroup.fm;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;

/**
 * One test a job of fm-ops, over HTTP, through the public REST API of the faked Alfresco.
 */
class FmOpsJobsTest extends FmTestBase {

    private static final String NODE = "/alfresco/api/-default-/public/alfresco/versions/1/nodes/doc-1";

    @Autowired
    private WebApplicationContext context;

    @Test
    void createRescanMarksTheDocumentRequested() throws Exception {
        alfrescoNode("{}");
        call("POST", "/rescan", Map.of("documentId", "doc-1@claims", "comment", "blurry"), OK);

        // The first request is already the PUT, so creating a rescan writes without reading the
        // node.
        RecordedRequest put = requests().get(0);
        assertThat(put.getMethod() + " " + put.getPath()).isEqualTo("PUT " + NODE);
        assertThat(put.getHeader("Authorization")).isEqualTo(AUTHORIZATION);
        assertThat(written(put)).containsEntry("claims:rescanState", "aangevraagd")
                .containsEntry("claims:indexingComment", "blurry").containsKey("claims:rescanRequestDate");

        // An empty comment is refused with status 422 rather than with a failure body.
        client.post().uri(REQUESTS + "/rescan").header("Authorization", AUTHORIZATION)
                .bodyValue(Map.of("documentId", "doc-1@claims", "comment", "")).exchange()
                .expectStatus().isEqualTo(422);

        // Unlike Tomcat, MockMvc keeps the header name as it was sent.
        MockMvcBuilders.webAppContextSetup(context).build().perform(post(REQUESTS + "/rescan")
                .header("Authorization", AUTHORIZATION).contentType(MediaType.APPLICATION_JSON)
                .content("{\"documentId\":\"doc-1@claims\",\"comment\":\"blurry\"}")).andExpect(status().isOk());
    }

    @Test
    void updateRescanSetsTheStateAndExecutedDate() {
        alfrescoNode("{}");
        call("PUT", "/rescan/doc-1@claims", Map.of("requestState", "COMPLETED"), OK);

        Map<String, Object> written = written(requests().get(0));
        assertThat(written).containsEntry("claims:rescanState", "uitgevoerd").containsKey("claims:rescanExecutedDate");
    }

    @Test
    void createArchivalReadsTheCurrentArchivalFirst() {
        // The node has a name but no archival state, so nothing is pending and the request
        // proceeds; the GET comes before the write.
        alfrescoNode("{\"cm:name\":\"claim-1.pdf\"}");
        call("POST", "/archival", archival("CENTRAL"), OK);
        List<RecordedRequest> requests = requests();
        assertThat(requests.get(0).getMethod()).isEqualTo("GET");
        assertThat(written(requests.get(1))).containsEntry("claims:paperRetentionState", "aangevraagd")
                .containsEntry("claims:paperRetentionRequester", "jdoe")
                .containsEntry("claims:indexingComment", "box 4").containsKey("claims:paperRetentionRequestDate");

        // requests() drains only what this call sent, so index 1 is again the write after its GET;
        // a DECENTRAL request writes the paperRequest properties and leaves paperRetentionState
        // alone.
        call("POST", "/archival", archival("DECENTRAL"), OK);
        assertThat(written(requests().get(1))).containsEntry("claims:paperRequestState", "aangevraagd")
                .containsEntry("claims:paperRequester", "jdoe").doesNotContainKey("claims:paperRetentionState");

        // DESTROY is answered with code 2 in a 200 body, not with an HTTP error.
        call("POST", "/archival", archival("DESTROY"), "{\"success\":false,\"code\":2}");

        // A central archival is already pending, so a DECENTRAL request is answered with code 4.
        alfrescoNode("{\"claims:paperRetentionState\":\"aangevraagd\"}");
        call("POST", "/archival", archival("DECENTRAL"), "{\"success\":false,\"code\":4}");
        // alfrescoNode drained the earlier calls, so the single request is the read and nothing
        // was written.
        assertThat(requests()).hasSize(1);
    }

    @Test
    void updateArchivalCompletesThePendingArchival() {
        alfrescoNode("{\"claims:paperRequestState\":\"aangevraagd\"}");
        // The pending decentral request is completed: it is set to "uitgevoerd" and gets an
        // executed date.
        call("PUT", "/archival/doc-1@claims", Map.of("requestState", "COMPLETED"), OK);
        assertThat(written(requests().get(1))).containsEntry("claims:paperRequestState", "uitgevoerd")
                .containsKey("claims:paperRequestExecutedDate");

        // Setting REQUESTED through an update is answered with code 4.
        call("PUT", "/archival/doc-1@claims", Map.of("requestState", "REQUESTED"), "{\"success\":false,\"code\":4}");
        alfrescoNode("{\"claims:paperRetentionState\":\"uitgevoerd\"}");
        // A central archival that is already "uitgevoerd" cannot be completed again, so the answer
        // is code 3.
        call("PUT", "/archival/doc-1@claims", Map.of("requestState", "COMPLETED"), "{\"success\":false,\"code\":3}");
        alfrescoNode("{\"claims:paperRetentionState\":\"aangevraagd\",\"claims:paperRequestState\":\"aangevraagd\"}");
        // With both archivals pending, the answer is code 1.
        call("PUT", "/archival/doc-1@claims", Map.of("requestState", "COMPLETED"), "{\"success\":false,\"code\":1}");
        // Each alfrescoNode call drained the traffic before it, so this covers only the last call,
        // which read and wrote nothing.
        assertThat(requests()).extracting(RecordedRequest::getMethod).containsOnly("GET");
    }

    @Test
    void createReindexRecordsTheRequest() {
        alfrescoNode("{}");
        call("POST", "/reindex", Map.of("documentId", "doc-1@claims", "requestedBy", "jdoe", "comment", "wrong type"), OK);

        assertThat(written(requests().get(0))).containsEntry("claims:reIndexState", "aangevraagd")
                .containsEntry("claims:reIndexRequester", "jdoe").containsEntry("claims:indexingComment", "wrong type")
                .containsKey("claims:reIndexRequestDate");
    }

    @Test
    void updateReindexSetsOnlyTheState() {
        alfrescoNode("{}");
        call("PUT", "/reindex/doc-1@claims", Map.of("requestState", "COMPLETED"), OK);

        // Unlike rescan, a reindex update writes only the state, with no executed date.
        assertThat(written(requests().get(0))).isEqualTo(Map.of("claims:reIndexState", "uitgevoerd"));
    }

    @Test
    void createSplitIsAReindexWithAPrefixedComment() {
        alfrescoNode("{}");
        call("POST", "/split", Map.of("documentId", "doc-1@claims", "requestedBy", "jdoe", "comment", "page 3"), OK);

        // A split is stored with the reindex properties, and its comment is prefixed with "split -
        // ".
        assertThat(written(requests().get(0))).containsEntry("claims:reIndexState", "aangevraagd")
                .containsEntry("claims:indexingComment", "split - page 3");
    }

    @Test
    void updateSplitSetsTheReindexState() {
        alfrescoNode("{}");
        call("PUT", "/split/doc-1@claims", Map.of("requestState", "REQUESTED"), OK);

        assertThat(written(requests().get(0))).isEqualTo(Map.of("claims:reIndexState", "aangevraagd"));
    }

    @Test
    void everyCallNeedsAuthorizationAndAClaimsId() {
        alfrescoNode("{}");
        // Without an Authorization header the call is refused with 401.
        client.put().uri(REQUESTS + "/split/doc-1@claims").bodyValue(Map.of("requestState", "COMPLETED"))
                .exchange().expectStatus().isUnauthorized();
        // An id without the "@claims" suffix is refused with 422, and neither call reaches
        // Alfresco.
        client.put().uri(REQUESTS + "/split/doc-1").header("Authorization", AUTHORIZATION)
                .bodyValue(Map.of("requestState", "COMPLETED")).exchange().expectStatus().isEqualTo(422);
        assertThat(requests()).isEmpty();
    }

    /**
     * One archival body whose only variable part is the archive type.
     */
    private static Map<String, String> archival(String type) {
        return Map.of("documentId", "doc-1@claims", "requestedBy", "jdoe", "archiveType", type, "comment", "box 4");
    }
}
