package eu.valnevan.pvgroup.fm.util;

import org.springframework.http.HttpStatus;
import org.springframework.util.StringUtils;
import org.springframework.web.server.ResponseStatusException;

/**
 * Collection of various kinds of validation helpers
 */
public class ValidationUtil {

    /**
     * If the {@code value} is {@code null} or an empty String throws an exception
     *
     * @param name the name of the value being checked, used in the exception message
     * @param value the value being checked
     */
    public static void require(String name, String value){
        // Null and "" are rejected, but whitespace-only strings pass.
        if(StringUtils.isEmpty(value)){
            // Maps to HTTP 422 so callers get a client error rather than a server error.
            throw new ResponseStatusException(HttpStatus.UNPROCESSABLE_ENTITY, name + " not present");
        }
    }

    /**
     * If the {@code value} is {@code null} throws an exception
     *
     * @param name the name of the value being checked, used in the exception message
     * @param value the value being checked
     */
    public static void require(Object name, Object value){
        // Only null is rejected; an empty String whose static type is Object selects this overload
        // and passes.
        if(value == null){
            throw new ResponseStatusException(HttpStatus.UNPROCESSABLE_ENTITY, name + " not present");
        }
    }

}
