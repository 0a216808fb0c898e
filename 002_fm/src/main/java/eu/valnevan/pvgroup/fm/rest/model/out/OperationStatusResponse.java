package eu.valnevan.pvgroup.fm.rest.model.out;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The answer to every request: whether it succeeded, and the message and code of its BusinessError.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class OperationStatusResponse {

    private boolean success;
    private String message;
    private int code;
}
