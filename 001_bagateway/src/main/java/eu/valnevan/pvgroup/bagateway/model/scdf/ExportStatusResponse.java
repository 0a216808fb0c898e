/*
 * Reports one data flow task execution: its id, task name, status and duration, built through
 * Lombok's builder or setters.
 */
package eu.valnevan.pvgroup.bagateway.model.scdf;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.springframework.cloud.dataflow.rest.resource.TaskExecutionStatus;

@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class ExportStatusResponse {
    Long executionId;
    String taskName;
    TaskExecutionStatus taskExecutionStatus;
    Long duration;
}
