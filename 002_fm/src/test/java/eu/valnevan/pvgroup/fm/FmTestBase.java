/*
 * Starts one MockWebServer in a static initialiser when the class loads, points both the fm and
 * ops services at it through dynamic properties, and lets subclasses set its answer and read what
 * it received. The dispatcher reads the volatile nodeProperties on every request, so alfrescoNode
 * changes the answer from then on. requests() drains the server's queue, so each read sees only
 * the traffic since the previous drain. The test classes share this server, so a test must drain
 * before it asserts on requests.
 */
package eu.valnevan.pvgroup.fm;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.HttpMethod;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.web.reactive.server.WebTestClient;

/**
 * fm-ops as fm-ops.yml configures it, on a random port, with Alfresco faked on localhost: the fake
 * answers every call with the node whose properties a test sets, and records what it is sent.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT,
        properties = "spring.config.name=fm-ops")
public abstract class FmTestBase {

    protected static final String REQUESTS = "/alfresco/service/pvgroup/v1/documents/inbound/requests";
    /**
     * Sent on every call; the tests check that fm-ops passes it to Alfresco unchanged.
     */
    protected static final String AUTHORIZATION = "Basic YWxpY2U6c2VjcmV0";
    /**
     * Success body for call; json() compares leniently, so expected bodies such as
     * {"success":false,"code":2} may leave out the message.
     */
    protected static final String OK = "{\"success\":true,\"message\":\"Ok\",\"code\":0}";
    private static final MockWebServer ALFRESCO = new MockWebServer();
    private static final ObjectMapper MAPPER = new ObjectMapper();
    /**
     * Volatile because the dispatcher reads it on MockWebServer's threads while tests set it on
     * the test thread.
     */
    private static volatile String nodeProperties = "{}";

    static {
        ALFRESCO.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // A path ending in /metadata gets an APIX-shaped body and any other path a public
                // API entry; the id in the answer is fixed whatever node was asked for.
                String body = request.getPath().endsWith("/metadata")
                        ? "{\"id\":\"workspace://SpacesStore/doc\",\"properties\":" + nodeProperties + "}"
                        : "{\"entry\":{\"id\":\"doc\",\"properties\":" + nodeProperties + "}}";
                return new MockResponse().setHeader("Content-Type", "application/json").setBody(body);
            }
        });
        try {
            ALFRESCO.start();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Autowired
    protected WebTestClient client;

    /**
     * Runs before the context starts, so both clients use the fake's random port.
     */
    @DynamicPropertySource
    static void alfresco(DynamicPropertyRegistry registry) {
        String url = "http://localhost:" + ALFRESCO.getPort();
        registry.add("fm.alfresco-url", () -> url);
        registry.add("ops.alfresco-url", () -> url);
    }

    /**
     * Forgets earlier requests; Alfresco now holds a node with these properties (JSON).
     */
    protected static void alfrescoNode(String properties) {
        // Drains what earlier calls left, so later requests() return only new traffic.
        requests();
        nodeProperties = properties;
    }

    /**
     * Besides comparing the body, this asserts status 200, so a call that should be refused must
     * use client directly.
     */
    protected WebTestClient.BodyContentSpec call(String method, String path, Object body, String expectedJson) {
        return client.method(HttpMethod.valueOf(method)).uri(REQUESTS + path)
                .header("Authorization", AUTHORIZATION).bodyValue(body)
                .exchange().expectStatus().isOk().expectBody().json(expectedJson);
    }

    /**
     * The requests Alfresco received since the last call.
     */
    protected static List<RecordedRequest> requests() {
        List<RecordedRequest> requests = new ArrayList<>();
        try {
            // Each take waits up to 100 ms and null ends the loop, so a drain costs at least 100
            // ms and misses a request arriving later.
            for (RecordedRequest r = ALFRESCO.takeRequest(100, TimeUnit.MILLISECONDS); r != null;
                 r = ALFRESCO.takeRequest(100, TimeUnit.MILLISECONDS)) {
                requests.add(r);
            }
        } catch (InterruptedException e) {
            // Keeps the interrupt flag and returns what was collected so far.
            Thread.currentThread().interrupt();
        }
        return requests;
    }

    /**
     * The properties a request wrote, under "properties" (public API) or "propertiesToSet" (APIX).
     */
    @SuppressWarnings("unchecked")
    protected static Map<String, Object> written(RecordedRequest request) {
        try {
            Map<String, Object> body = MAPPER.readValue(request.getBody().readUtf8(), Map.class);
            // getOrDefault falls back to "propertiesToSet" only when "properties" is absent.
            return (Map<String, Object>) body.getOrDefault("properties", body.get("propertiesToSet"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
