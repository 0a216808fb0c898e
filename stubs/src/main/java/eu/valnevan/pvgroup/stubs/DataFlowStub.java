package eu.valnevan.pvgroup.stubs;

import java.time.Instant;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.springframework.cloud.dataflow.rest.util.DeploymentPropertiesUtils;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.servlet.support.ServletUriComponentsBuilder;

/**
 * Plain stand-in for the Spring Cloud Data Flow server: it offers the root resource and "about"
 * that the Data Flow REST client checks, records each task launch in memory as an execution that
 * ends at once with exit code 0, and lists the executions page by page. It runs nothing.
 */
@RestController
@RequestMapping("/scdf")
public class DataFlowStub {

    /**
     * The API revision and server version that the REST client 2.11 accepts.
     */
    private static final int API_REVISION = 14;
    private static final String VERSION = "2.11.2";

    /**
     * Every relation the client requires, with the path it is served at (or would be).
     */
    private static final Map<String, String> LINKS = Stream.of(new String[][] {
            {"about", "/about"},
            {"apps", "/apps"},
            {"completions/stream", "/completions/stream{?start,detailLevel}"},
            {"completions/task", "/completions/task{?start,detailLevel}"},
            {"tasks/definitions", "/tasks/definitions"},
            {"tasks/definitions/definition", "/tasks/definitions/{name}"},
            {"tasks/executions", "/tasks/executions"},
            {"tasks/executions/name", "/tasks/executions{?name}"},
            {"tasks/executions/launch", "/tasks/executions/launch{?name}"},
            {"tasks/executions/current", "/tasks/executions/current"},
            {"tasks/executions/execution", "/tasks/executions/{id}"},
            {"tasks/validation", "/tasks/validation/{name}"},
            {"tasks/platforms", "/tasks/platforms"},
            {"tasks/logs", "/tasks/logs/{taskExternalExecutionId}"},
            {"jobs/executions", "/jobs/executions"},
            {"jobs/thinexecutions", "/jobs/thinexecutions"},
            {"jobs/thinexecutions/name", "/jobs/thinexecutions{?name}"},
            {"jobs/executions/name", "/jobs/executions{?name}"},
            {"jobs/executions/execution", "/jobs/executions/{id}"},
            {"jobs/executions/execution/steps", "/jobs/executions/{jobExecutionId}/steps"},
            {"jobs/executions/execution/steps/step/progress",
                    "/jobs/executions/{jobExecutionId}/steps/{stepId}/progress"},
            {"jobs/instances/name", "/jobs/instances{?name}"},
            {"jobs/instances/instance", "/jobs/instances/{id}"}
    }).collect(Collectors.toMap(link -> link[0], link -> link[1], (a, b) -> a, LinkedHashMap::new));

    private final AtomicLong ids = new AtomicLong();
    private final List<Map<String, Object>> executions = new ArrayList<>();

    @GetMapping
    Map<String, Object> root() {
        Map<String, Object> links = new LinkedHashMap<>();
        LINKS.forEach((rel, path) -> links.put(rel, Map.of("href", base() + path)));
        return Map.of("api.revision", API_REVISION, "_links", links);
    }

    @GetMapping("/about")
    Map<String, Object> about() {
        return Map.of("versionInfo", Map.of("core", Map.of("name", "data-flow-stub", "version", VERSION)),
                "featureInfo", Map.of("taskEnabled", true, "streamsEnabled", false, "schedulesEnabled", false));
    }

    /**
     * Any name is accepted and recorded, even one with no task definition, which the Data Flow
     * server rejects.
     */
    @PostMapping("/tasks/executions/launch")
    Map<String, Object> launch(@RequestParam String name,
                               @RequestParam(defaultValue = "") String properties,
                               @RequestParam(defaultValue = "") String arguments) {
        long id = ids.incrementAndGet();
        String now = Instant.now().toString();
        Map<String, Object> execution = new LinkedHashMap<>();
        execution.put("executionId", id);
        execution.put("taskName", name);
        execution.put("exitCode", 0);
        execution.put("startTime", now);
        execution.put("endTime", now);
        execution.put("arguments", DeploymentPropertiesUtils.parseArgumentList(arguments, " "));
        execution.put("deploymentProperties", DeploymentPropertiesUtils.parse(properties));
        execution.put("appProperties", Map.of());
        execution.put("taskExecutionStatus", "COMPLETE");
        synchronized (executions) {
            executions.add(0, execution);
        }
        // schemaTarget is always boot2, whereas the server reports the schema that matches the
        // launched task's Boot version.
        return Map.of("executionId", id, "schemaTarget", "boot2");
    }

    /**
     * Newest first, as the server pages them; a next link while later pages remain.
     */
    @GetMapping("/tasks/executions")
    Map<String, Object> executions(@RequestParam(defaultValue = "0") int page,
                                   @RequestParam(defaultValue = "20") int size) {
        List<Map<String, Object>> all;
        synchronized (executions) {
            all = new ArrayList<>(executions);
        }
        int from = Math.min(page * size, all.size());
        int to = Math.min(from + size, all.size());
        Map<String, Object> links = new LinkedHashMap<>();
        // Only self and next links are given; the server's paged answers also carry first, prev
        // and last links where they apply.
        links.put("self", Map.of("href", pageHref(page, size)));
        if (to < all.size()) {
            links.put("next", Map.of("href", pageHref(page + 1, size)));
        }
        return Map.of(
                "_embedded", Map.of("taskExecutionResourceList", all.subList(from, to)),
                "_links", links,
                "page", Map.of("size", size, "totalElements", all.size(),
                        "totalPages", (all.size() + size - 1) / size, "number", page));
    }

    private String pageHref(int page, int size) {
        return base() + "/tasks/executions?page=" + page + "&size=" + size;
    }

    private static String base() {
        return ServletUriComponentsBuilder.fromCurrentContextPath().path("/scdf").toUriString();
    }
}
