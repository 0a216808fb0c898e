package eu.valnevan.pvgroup.bagateway.exceptions;

/**
 * Thrown when a configured property file cannot be read or holds a line of the wrong form.
 */
public class InvalidPropertyException extends RuntimeException {

    public InvalidPropertyException(String message) {
        super(message);
    }

    public InvalidPropertyException(String message, Throwable cause) {
        super(message, cause);
    }
}
