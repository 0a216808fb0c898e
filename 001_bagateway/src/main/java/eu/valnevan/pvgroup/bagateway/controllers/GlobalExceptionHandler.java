/*
 * Any IllegalArgumentException escaping a controller is logged with its stack trace and answered
 * as 400 Bad Request with reason "Illegal arguments"; the inherited ResponseEntityExceptionHandler
 * maps Spring MVC's own request errors, such as missing parameters.
 */
package eu.valnevan.pvgroup.bagateway.controllers;

import lombok.extern.slf4j.Slf4j;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.servlet.mvc.method.annotation.ResponseEntityExceptionHandler;

@Slf4j
@ControllerAdvice
public class GlobalExceptionHandler extends ResponseEntityExceptionHandler {

    @ResponseStatus(value = HttpStatus.BAD_REQUEST, reason = "Illegal arguments")
    @ExceptionHandler(IllegalArgumentException.class)
    public void illegalArgumentHandler(IllegalArgumentException e) {
        log.error(e.getMessage(), e);
    }
}
