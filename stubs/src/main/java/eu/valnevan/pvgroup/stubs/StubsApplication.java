package eu.valnevan.pvgroup.stubs;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * Stand-ins, on one port, for the outside servers that the gateway and fm-ops call: the MuleSoft
 * APIs and Alfresco (working replacements over editable data files) and the Spring Cloud Data Flow
 * server (a plain stand-in that records launches and runs nothing).
 */
@SpringBootApplication
public class StubsApplication {

    public static void main(String[] args) {
        SpringApplication.run(StubsApplication.class, args);
    }
}
