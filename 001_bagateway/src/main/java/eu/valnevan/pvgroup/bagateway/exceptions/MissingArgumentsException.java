/*
 * Unchecked exception that Spring answers with HTTP 400; its message is the given argument names
 * followed by " not provided", e.g. "id not provided".
 */
package eu.valnevan.pvgroup.bagateway.exceptions;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ResponseStatus;

@ResponseStatus(HttpStatus.BAD_REQUEST)
public class MissingArgumentsException extends RuntimeException {

    public MissingArgumentsException(String missingArguments) {
        super(missingArguments + " not provided");
    }
}
