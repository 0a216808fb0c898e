/*
 * Talks to a Spring Cloud Data Flow server through the inherited DataFlowTemplate, launching tasks
 * and reporting one user's task executions as a page. The status lookup loads every execution page
 * from the server, following next links with the template's RestTemplate. It keeps executions
 * whose properties or arguments hold a file path in the user's folder, and maps them to export
 * status entries with a duration. The caller's paging is then applied in memory to that full list.
 */
package eu.valnevan.pvgroup.bagateway.services.gateway.scdf;

import com.fasterxml.jackson.databind.ObjectMapper;

import eu.valnevan.pvgroup.bagateway.model.scdf.ExportStatusResponse;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.springframework.cloud.dataflow.rest.client.DataFlowTemplate;
import org.springframework.cloud.dataflow.rest.resource.TaskExecutionResource;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.PageRequest;
import org.springframework.hateoas.Link;
import org.springframework.hateoas.PagedModel;
import org.springframework.web.client.RestTemplate;

import reactor.core.publisher.Mono;

@Slf4j
public class SpringCloudDataFlowGateway extends DataFlowTemplate implements SCDFGateway {

    public SpringCloudDataFlowGateway(URI baseURI, RestTemplate restTemplate, ObjectMapper mapper) {
        super(baseURI, restTemplate, mapper);
    }

    @Override
    public Mono<String> executeTask(String taskName, Map<String, String> arguments) {
        // The launch runs blocking when this method is called; the returned Mono only carries the
        // execution id as a string.
        return Mono.just(String.valueOf(taskOperations().launch(taskName, arguments, null).getExecutionId()));
    }

    @Override
    public Mono<Page<ExportStatusResponse>> exportStatus(int page, int size, String username) {
        // The total count is the number of this user's tasks, not of all executions. For example,
        // with 25 matching tasks, page 2 and size 10 give items 20 to 24.
        var allTasks = getAllTasksResources(username);
        return Mono.just(
                new PageImpl<>(getChunk(page, size, allTasks), PageRequest.of(page, size), allTasks.size()));
    }

    /**
     * Pattern.quote makes dots and other regex signs in the username match literally, and
     * asMatchPredicate requires the whole value to match. The first page comes from executionList.
     * Later pages are fetched by following next links until none remains or a fetch returns no
     * body, so every server page is read on each call.
     */
    private List<ExportStatusResponse> getAllTasksResources(String username) {
        // A task belongs to the user whose name is the folder of an export file path, base/username/timestamp.
        // For example, username "ann" matches "/exports/ann/2026-01-02T101530" but not "/exports/joanne/2026-01-02T101530".
        Predicate<String> isUserFilePath = Pattern.compile(".*/" + Pattern.quote(username) + "/[^/]*").asMatchPredicate();
        PagedModel<TaskExecutionResource> taskExecutionResources = taskOperations().executionList();
        var taskExecutionResourcesList = new ArrayList<>(getRelevantData(isUserFilePath, taskExecutionResources));
        Optional<Link> nextLink = taskExecutionResources.getNextLink();
        while (nextLink.isPresent()) {
            taskExecutionResources = restTemplate.getForObject(nextLink.get().getHref(), TaskExecutionResource.Page.class); //NOSONAR
            if (taskExecutionResources == null)
                break;
            nextLink = taskExecutionResources.getNextLink();
            taskExecutionResourcesList.addAll(getRelevantData(isUserFilePath, taskExecutionResources));
        }

        return taskExecutionResourcesList;
    }

    /**
     * Both bounds are clamped to the list size, so a page past the end gives an empty list instead
     * of an exception. The result is a subList view of allTasks.
     */
    private List<ExportStatusResponse> getChunk(int page, int size, List<ExportStatusResponse> allTasks) {
        int startIndex = Math.min(page * size, allTasks.size());
        int lastIndex = Math.min((page + 1) * size, allTasks.size());
        return allTasks.subList(startIndex, lastIndex);
    }

    private boolean filterUserTasks(Predicate<String> isUserFilePath, TaskExecutionResource taskExecutionResource) {
        // The user's file path may stand in deployment properties, arguments or app properties.
        return taskExecutionResource.getDeploymentProperties().values().stream().anyMatch(isUserFilePath)
                || taskExecutionResource.getArguments().stream().anyMatch(isUserFilePath)
                || taskExecutionResource.getAppProperties().values().stream().anyMatch(isUserFilePath);
    }

    /**
     * Returns the milliseconds between start and end, or null when either time is missing.
     */
    private Long getDuration(TaskExecutionResource taskExecutionResource) {
        if (taskExecutionResource.getEndTime() != null && taskExecutionResource.getStartTime() != null) {
            return taskExecutionResource.getEndTime().getTime() - taskExecutionResource.getStartTime().getTime();
        }
        return null;
    }

    /**
     * Reads only the given server page's content; following further pages is left to the caller.
     */
    private List<ExportStatusResponse> getRelevantData(Predicate<String> isUserFilePath,
                                                       PagedModel<TaskExecutionResource> taskExecutionResources) {
        return taskExecutionResources.getContent().stream()
                .filter(taskExecutionResource -> filterUserTasks(isUserFilePath, taskExecutionResource))
                .map(taskExecutionResource -> ExportStatusResponse.builder()
                        .executionId(taskExecutionResource.getExecutionId())
                        .duration(getDuration(taskExecutionResource))
                        .taskExecutionStatus(taskExecutionResource.getTaskExecutionStatus())
                        .taskName(taskExecutionResource.getTaskName())
                        .build())
                .collect(Collectors.toList());
    }
}
