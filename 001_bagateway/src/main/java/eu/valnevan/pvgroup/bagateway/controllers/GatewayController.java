/*
 * Serves GET /hello with the fixed text "Hello", giving a simple way to check that the gateway
 * responds.
 */
package eu.valnevan.pvgroup.bagateway.controllers;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

import reactor.core.publisher.Mono;

@RestController("gatewayController")
public class GatewayController {

    @GetMapping("/hello")
    Mono<String> hello(){
        return Mono.just("Hello");
    }
}
