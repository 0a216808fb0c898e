/*
 * Runs one MockWebServer for the whole JVM, started in the static initializer, so every Spring
 * context cached across the test classes points at the same port. Its dispatcher answers the Data
 * Flow root with a link document built from SCDF_RELATIONS, and the about resource with a fixed
 * body. Every other request goes to the handler a test installs through answer. register writes
 * the server's URLs into the gateway's properties before the context starts. The server queues
 * each request and requests drains that queue, so a test calls answer first, makes its call, then
 * reads requests once.
 */
package eu.valnevan.pvgroup.bagateway;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.springframework.test.context.DynamicPropertyRegistry;

/**
 * One fake on localhost for the servers the gateway calls: it answers the Data Flow root resource and
 * "about" itself, everything else with the handler a test sets, and records every request.
 */
public final class FakeServers {

    private static final MockWebServer SERVER = new MockWebServer();
    /**
     * Relations the fake root advertises; each becomes a link to /scdf/<relation> on this server,
     * so anything that follows a link from the root lands here.
     */
    private static final String[] SCDF_RELATIONS = {"about", "apps", "completions/stream", "completions/task",
            "tasks/definitions", "tasks/definitions/definition", "tasks/executions", "tasks/executions/name",
            "tasks/executions/current", "tasks/executions/execution", "tasks/validation", "tasks/platforms",
            "tasks/logs", "jobs/executions", "jobs/thinexecutions", "jobs/thinexecutions/name",
            "jobs/executions/name", "jobs/executions/execution", "jobs/executions/execution/steps",
            "jobs/executions/execution/steps/step/progress", "jobs/instances/name", "jobs/instances/instance"};
    /**
     * Volatile because the dispatcher reads it on the server's threads while tests replace it from
     * their own; until a test sets one, every other path gets 404.
     */
    private static volatile Function<RecordedRequest, MockResponse> handler = request -> new MockResponse().setResponseCode(404);

    static {
        SERVER.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Root and about are matched before the handler, so a test's handler never has to
                // answer them.
                if ("/scdf".equals(request.getPath())) {
                    return json(scdfRoot());
                }
                if ("/scdf/about".equals(request.getPath())) {
                    return json("{\"versionInfo\":{\"core\":{\"version\":\"2.11.2\"}}}");
                }
                return handler.apply(request);
            }
        });
        try {
            // A failed start becomes an unchecked exception thrown from class initialization,
            // which fails every test that touches the class.
            SERVER.start();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private FakeServers() {}

    /**
     * Points every outside URL of the gateway at the fake.
     */
    public static void register(DynamicPropertyRegistry registry) {
        registry.add("mulesoft-properties.parties-lookup-url", () -> url("/parties-lookup"));
        registry.add("mulesoft-properties.policy-validation-url", () -> url("/policy-validation"));
        registry.add("mulesoft-properties.unique-id-url", () -> url("/unique-id"));
        registry.add("mulesoft-properties.get-party-url", () -> url("/get-party"));
        registry.add("scdf.server-uri", () -> url("/scdf"));
        registry.add("scdf.alfresco-url", () -> url("/alfresco"));
    }

    public static String url(String path) {
        return SERVER.url(path).toString();
    }

    /**
     * Forgets earlier requests and answers the next ones with the given handler.
     */
    public static void answer(Function<RecordedRequest, MockResponse> newHandler) {
        // Drains and drops the requests already queued, so a later call to requests returns only
        // those the new handler answered.
        requests();
        handler = newHandler;
    }

    /**
     * The requests received since the last call, Data Flow root and about left out.
     */
    public static List<RecordedRequest> requests() {
        List<RecordedRequest> requests = new ArrayList<>();
        try {
            // Keeps polling until no request arrives within 100 ms, so each call waits at least
            // that long; a request arriving after the gap stays queued for the next call.
            for (RecordedRequest r = SERVER.takeRequest(100, TimeUnit.MILLISECONDS); r != null;
                 r = SERVER.takeRequest(100, TimeUnit.MILLISECONDS)) {
                // Dropping root and about keeps the indexes tests use, such as get(1) for the task
                // launch, counting only requests the handler answered.
                if (!r.getPath().equals("/scdf") && !r.getPath().equals("/scdf/about")) {
                    requests.add(r);
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return requests;
    }

    public static MockResponse json(String body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body);
    }

    private static String scdfRoot() {
        String links = Stream.of(SCDF_RELATIONS)
                .map(rel -> "\"" + rel + "\":{\"href\":\"" + url("/scdf/" + rel) + "\"}")
                .collect(Collectors.joining(","));
        // The launch link is a URI template ending in {?name}, so a launch of export-metadata is
        // posted to /scdf/launch?name=export-metadata, as GatewayJobsTest checks.
        return "{\"api.revision\":14,\"_links\":{" + links + ",\"tasks/executions/launch\":{\"href\":\""
                + url("/scdf/launch") + "{?name}\"}}}";
    }
}
