/*
 * Calls each endpoint of the gateway over HTTP and checks both its answer and what it sent out. A
 * test installs a handler with FakeServers.answer, makes its call, then reads FakeServers.requests
 * in arrival order. Role codes, company values, file paths and task names in the expectations come
 * from gateway.yml, so a change there changes these tests.
 */
package eu.valnevan.pvgroup.bagateway;

import static eu.valnevan.pvgroup.bagateway.FakeServers.json;
import static org.assertj.core.api.Assertions.assertThat;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpStatus;

/**
 * One test a job of the gateway, over HTTP into the application as gateway.yml configures it, with
 * the MuleSoft APIs, Alfresco and the Data Flow server faked on localhost.
 */
class GatewayJobsTest extends GatewayTestBase {

    @Test
    void helloSaysHello() {
        client.get().uri("/hello").exchange().expectStatus().isOk().expectBody(String.class).isEqualTo("Hello");
    }

    @Test
    void finderRedirectsWithTheQueryInBase64() {
        // With a q parameter the endpoint answers 303 and carries the query in the Location
        // header.
        String location = client.get().uri("/finder/mo-arch/m?q=1000001").exchange()
                .expectStatus().isEqualTo(HttpStatus.SEE_OTHER)
                .returnResult(Void.class).getResponseHeaders().getLocation().toString();

        assertThat(location).startsWith("http://localhost:8090/finder/#/go/");
        // The encoded query follows "/go/"; adding 4 skips those four characters before decoding
        // the base64 to UTF-8 text.
        String query = new String(Base64.getDecoder().decode(location.substring(location.indexOf("/go/") + 4)),
                StandardCharsets.UTF_8);
        assertThat(query).contains("{\"type\":\"{mortgage.model}document\"}",
                "{\"property\":{\"name\":\"{pvgroup.model}policyNumber\",\"value\":\"1000001\"}}");
        client.get().uri("/finder/mo-arch/m").exchange().expectStatus().isBadRequest();
    }

    @Test
    void partiesAreMappedAndFilteredByTheLobsRoles() {
        // Every outgoing request gets these four clients. Only the first and last come back, with
        // role codes mapped to VN1 and VN2 and numeric BDP ids turned into strings. The other two,
        // one carrying a role code named as unmapped, are left out.
        FakeServers.answer(request -> json("{\"error\":" + NO_ERROR + ",\"clientDetails\":["
                + "{\"BDPID\":11,\"ROLECODE\":\"000\",\"NAME\":\"PEETERS, AN\"},"
                + "{\"BDPID\":12,\"ROLECODE\":\"118\",\"NAME\":\"PEETERS, CLARA\"},"
                + "{\"BDPID\":14,\"ROLECODE\":\"999\",\"NAME\":\"UNMAPPED, ROLE\"},"
                + "{\"BDPID\":13,\"ROLECODE\":\"111\",\"NAME\":\"JANSSENS, BART\"}]}"));

        // Strict JSON comparison: no extra fields are allowed and the array must keep this order,
        // which is the order of the upstream list.
        client.get().uri("/parties?company=pv&policyNumber=1000001&lob=NONLIFE").exchange()
                .expectStatus().isOk()
                .expectBody().json("[{\"bdpId\":\"11\",\"roleCode\":\"VN1\",\"name\":\"PEETERS, AN\"},"
                        + "{\"bdpId\":\"13\",\"roleCode\":\"VN2\",\"name\":\"JANSSENS, BART\"}]", true);
        // The lookup body carries the company as "PV" although the caller sent "pv", so
        // normalization runs before the call.
        assertThat(FakeServers.requests().get(0).getBody().readUtf8())
                .isEqualTo("{\"company\":\"PV\",\"policy\":\"1000001\"}");
    }

    @Test
    void uniqueIdGivesTheClientWithTheNameOfGetParty() {
        // Paths starting with /unique-id get the client id; every other request, the get-party
        // call, gets the names, which the gateway joins with a space into "An Peeters".
        FakeServers.answer(request -> request.getPath().startsWith("/unique-id")
                ? json("{\"uniqueIdResponse\":{\"company\":\"P&V\",\"clientId\":\"7100001\"}}")
                : json("{\"getpartyRs\":{\"partyphysicalperson\":{\"firstname\":\"An\"},"
                        + "\"commonpartyinformation02\":{\"lastname\":\"Peeters\"}}}"));

        client.get().uri("/uniqueId?company=PV&crefiusId=PV1001&user=jdoe").exchange()
                .expectStatus().isOk()
                .expectBody().json("{\"bdpId\":\"7100001\",\"roleCode\":\"VN1\",\"name\":\"An Peeters\"}", true);
        List<RecordedRequest> requests = FakeServers.requests();
        // The unique-id call gets the company's normalized value "P&V" and the Crefius id as
        // externalIdentifier.
        assertThat(requests.get(0).getRequestUrl().queryParameter("company")).isEqualTo("P&V");
        assertThat(requests.get(0).getRequestUrl().queryParameter("externalIdentifier")).isEqualTo("PV1001");
        // The second call reuses the client id from the first as partynumber, the user as author
        // of the change and "01" as the company code.
        assertThat(requests.get(1).getBody().readUtf8()).contains("\"partynumber\":\"7100001\"",
                "\"authorofchangeid\":\"jdoe\"", "\"companycode\":\"01\"");
    }

    @Test
    void policiesAreValidatedWithTheProfilesFlags() {
        // An error whose three codes are empty counts as success: valid, code 0, reason Ok, and
        // the upstream application source "PIA" comes back as "nllegacy".
        FakeServers.answer(request -> json("{\"error\":" + NO_ERROR
                + ",\"data\":{\"companyCode\":\"P&V\",\"applicationSource\":\"PIA\"}}"));

        client.get().uri("/policies?company=PV&policyNumber=1000001&profile=LIFE").exchange()
                .expectStatus().isOk()
                .expectBody().json("{\"valid\":true,\"reason\":\"Ok\",\"code\":0,"
                        + "\"parameters\":{\"applicationSource\":\"nllegacy\"}}", true);
        // The LIFE profile's flags travel as query parameters, here lifeFlag=1.
        assertThat(FakeServers.requests().get(0).getRequestUrl().queryParameter("lifeFlag")).isEqualTo("1");

        // An answer with no error object at all is still valid; the non-strict comparison checks
        // only these two fields.
        FakeServers.answer(request -> json("{\"data\":{\"companyCode\":\"P&V\",\"applicationSource\":\"PIA\"}}"));
        client.get().uri("/policies?company=PV&policyNumber=1000001&profile=LIFE").exchange()
                .expectBody().json("{\"valid\":true,\"code\":0}");
    }

    @Test
    void exportMetadataLaunchesTheTaskWithTheTransformedArguments() {
        // Alfresco lists the user in a group that, by the expected paths, selects the secured
        // export path. The Data Flow launch answers execution id 7, which the gateway returns as
        // its body.
        FakeServers.answer(request -> request.getPath().startsWith("/alfresco")
                ? json("{\"list\":{\"entries\":[{\"entry\":{\"id\":\"GROUP_EXPORT_SECURED\"}}]}}")
                : json("{\"executionId\":7,\"schemaTarget\":\"boot2\"}"));

        client.post().uri("/export/metadata").bodyValue(Map.of("alfrescoTicket", "TICKET_1",
                        "queryString", "TYPE:doc", "username", "alice",
                        "headers", Map.of("a", "Name"), "headersSequence", List.of("a")))
                .exchange().expectStatus().isOk().expectBody(String.class).isEqualTo("7");

        List<RecordedRequest> requests = FakeServers.requests();
        // The first outgoing call asks Alfresco for alice's groups, with Basic authentication over
        // "ROLE_TICKET:" plus the caller's ticket.
        assertThat(requests.get(0).getPath()).isEqualTo("/alfresco/api/-default-/public/alfresco/versions/1/people/alice/groups");
        assertThat(requests.get(0).getHeader("Authorization"))
                .isEqualTo("Basic " + Base64.getEncoder().encodeToString("ROLE_TICKET:TICKET_1".getBytes()));
        assertThat(requests.get(1).getPath()).isEqualTo("/scdf/launch?name=export-metadata");
        // The launch body is form-encoded, hence the decoding. File paths are checked only up to
        // the user's folder because a timestamp follows. Header keys gain the "pvgroup_" prefix,
        // and dateFormat comes from the formatting config file.
        assertThat(URLDecoder.decode(requests.get(1).getBody().readUtf8(), StandardCharsets.UTF_8)).contains(
                "app.metadata-exporter.filePath=/exports/secured/alice/",
                "app.metadata-exporter.nodeRefFilePath=/exports/noderefs/alice/",
                "app.metadata-exporter.alfrescoTicket=TICKET_1",
                "app.metadata-exporter.queryString=TYPE:doc",
                "app.metadata-exporter.headers={\"pvgroup_a\":\"Name\"}",
                "app.metadata-exporter.headersSequence=[\"a\"]",
                "app.metadata-exporter.dateFormat=dd/MM/yyyy");

        // Without headers and headersSequence the metadata export is rejected with 400.
        client.post().uri("/export/metadata").bodyValue(Map.of("alfrescoTicket", "TICKET_1",
                "queryString", "TYPE:doc", "username", "alice")).exchange().expectStatus().isBadRequest();
    }

    @Test
    void exportDocumentsLaunchesTheDocumentsTask() {
        // GROUP_EVERYONE alone does not select the secured path, so the file path starts with
        // /exports/bob/.
        FakeServers.answer(request -> request.getPath().startsWith("/alfresco")
                ? json("{\"list\":{\"entries\":[{\"entry\":{\"id\":\"GROUP_EVERYONE\"}}]}}")
                : json("{\"executionId\":8,\"schemaTarget\":\"boot2\"}"));

        client.post().uri("/export/documents").bodyValue(Map.of("alfrescoTicket", "TICKET_2",
                        "queryString", "TYPE:doc", "username", "bob"))
                .exchange().expectStatus().isOk().expectBody(String.class).isEqualTo("8");

        RecordedRequest launch = FakeServers.requests().get(1);
        assertThat(launch.getPath()).isEqualTo("/scdf/launch?name=export-documents");
        assertThat(URLDecoder.decode(launch.getBody().readUtf8(), StandardCharsets.UTF_8))
                .contains("app.documents-exporter.filePath=/exports/bob/", "app.documents-exporter.queryString=TYPE:doc");
    }

    @Test
    void exportStatusGathersTheUsersExecutionsAcrossTheServersPages() {
        // The first page lists executions 1 and 2 with a next link to /scdf/page2; any other path
        // answers 3 and 4 with no next link. The user shows only in each execution's filePath, so
        // only 1 and 3 count for alice, and "malice" must not match. With size 1, page 1 holds the
        // second of the two, execution 3. Its duration is the five seconds between start and end,
        // given in milliseconds.
        FakeServers.answer(request -> request.getPath().equals("/scdf/tasks/executions")
                ? executions(List.of(execution(1, "alice"), execution(2, "bob")), FakeServers.url("/scdf/page2"))
                : executions(List.of(execution(3, "alice"), execution(4, "malice")), null));

        client.get().uri("/export/status?page=1&size=1&username=alice").exchange()
                .expectStatus().isOk()
                .expectBody()
                .jsonPath("$.totalElements").isEqualTo(2)
                .jsonPath("$.content.length()").isEqualTo(1)
                .jsonPath("$.content[0].executionId").isEqualTo(3)
                .jsonPath("$.content[0].taskName").isEqualTo("export-documents")
                .jsonPath("$.content[0].taskExecutionStatus").isEqualTo("COMPLETE")
                .jsonPath("$.content[0].duration").isEqualTo(5000);
    }

    /**
     * The user appears only in the documents exporter's filePath deployment property,
     * /exports/<user>/t.
     */
    static String execution(long id, String user) {
        return "{\"executionId\":" + id + ",\"taskName\":\"export-documents\",\"exitCode\":0,"
                + "\"startTime\":\"2026-01-01T10:00:00.000Z\",\"endTime\":\"2026-01-01T10:00:05.000Z\","
                + "\"arguments\":[],\"appProperties\":{},"
                + "\"deploymentProperties\":{\"app.documents-exporter.filePath\":\"/exports/" + user + "/t\"}}";
    }

    /**
     * A HAL page of executions; the next link is written only when next is not null, which ends
     * the paging.
     */
    static MockResponse executions(List<String> executions, String next) {
        return json("{\"_embedded\":{\"taskExecutionResourceList\":[" + String.join(",", executions) + "]},"
                + "\"_links\":{" + (next == null ? "" : "\"next\":{\"href\":\"" + next + "\"}") + "}}");
    }
}
