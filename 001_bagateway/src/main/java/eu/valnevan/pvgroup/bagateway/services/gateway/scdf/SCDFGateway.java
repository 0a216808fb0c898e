package eu.valnevan.pvgroup.bagateway.services.gateway.scdf;

import eu.valnevan.pvgroup.bagateway.model.scdf.ExportStatusResponse;

import java.util.Map;

import org.springframework.cloud.dataflow.rest.client.DataFlowOperations;
import org.springframework.data.domain.Page;

import reactor.core.publisher.Mono;

/**
 * Adds reactive methods to the Data Flow client operations: launching a task and listing one
 * user's task executions. In SpringCloudDataFlowGateway, page numbers start at zero.
 */
public interface SCDFGateway extends DataFlowOperations {

    /**
     * Invokes execution of given task
     * @param taskName name of the task to be executed
     * @param arguments arguments of the task
     * @return id of the task execution in SCDF
     */
    Mono<String> executeTask(String taskName, Map<String, String> arguments);

    /**
     * Returns a page of the task executions related to the given user
     * @param page page number
     * @param size page size
     * @param username user that executed the task
     * @return page of task execution statuses
     */
    Mono<Page<ExportStatusResponse>> exportStatus(int page, int size, String username);
}
