package eu.valnevan.pvgroup.stubs;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.io.Resource;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Stand-in for the MuleSoft APIs (parties lookup, policy validation, getUniqueID, getParty). It
 * answers from the data file named by stubs.mulesoft-data, in the JSON shapes the gateway reads.
 */
@RestController
@RequestMapping("/mulesoft")
public class MuleSoftStub {

    record ClientDetail(@JsonProperty("KBONUMBER") long kboNumber, @JsonProperty("BDPID") long bdpId,
                        @JsonProperty("ROLECODE") String roleCode, @JsonProperty("BIRTHDATE") long birthDate,
                        @JsonProperty("NAME") String name) {}

    record Policy(String company, String policyNumber, String applicationSource, List<ClientDetail> clientDetails) {}

    record UniqueId(String company, String externalIdentifier, String clientId) {}

    record Person(String partyNumber, String firstName, String lastName) {}

    record Data(List<Policy> policies, List<UniqueId> uniqueIds, List<Person> persons) {}

    private static final Map<String, String> NO_ERROR = Map.of("returnCode", "", "reasonCode", "", "message", "");

    private final Data data;

    public MuleSoftStub(@Value("${stubs.mulesoft-data}") Resource dataFile, ObjectMapper mapper) throws IOException {
        try (InputStream in = dataFile.getInputStream()) {
            this.data = mapper.readValue(in, Data.class);
        }
    }

    @PostMapping("/parties-lookup")
    Map<String, Object> partiesLookup(@RequestBody Map<String, String> body) {
        return findPolicy(body.get("company"), body.get("policy"))
                .<Map<String, Object>>map(policy -> Map.of("clientDetails", policy.clientDetails(), "error", NO_ERROR))
                .orElse(Map.of("error", error("1538", "SQL0100", "No client details found for this contract")));
    }

    @GetMapping("/policy-validation")
    Map<String, Object> policyValidation(@RequestParam String company, @RequestParam String policyNumber) {
        return findPolicy(company, policyNumber)
                .<Map<String, Object>>map(policy -> Map.of("error", NO_ERROR, "data",
                        Map.of("companyCode", policy.company(), "applicationSource", policy.applicationSource())))
                .orElse(Map.of("error", error("9001", "NUM0185", "Contract number not found for this company")));
    }

    @GetMapping("/unique-id")
    Map<String, Object> uniqueId(@RequestParam String company, @RequestParam String externalIdentifier) {
        return data.uniqueIds().stream()
                .filter(id -> id.company().equals(company) && id.externalIdentifier().equals(externalIdentifier))
                .findFirst()
                .<Map<String, Object>>map(id -> Map.of("uniqueIdResponse",
                        Map.of("company", id.company(), "clientId", id.clientId())))
                .orElse(Map.of("error", error("1538", "SQL0100", "Unique id not found")));
    }

    @PostMapping("/get-party")
    Map<String, Object> getParty(@RequestBody JsonNode body) {
        String partyNumber = body.path("getparty").path("lookupdata").path("partynumber").asText();
        return Map.of("getpartyRs", data.persons().stream()
                .filter(person -> person.partyNumber().equals(partyNumber))
                .findFirst()
                .<Map<String, Object>>map(person -> Map.of(
                        "partyphysicalperson", Map.of("firstname", person.firstName()),
                        "commonpartyinformation02", Map.of("lastname", person.lastName())))
                .orElse(Map.of("reason", "NUM0015")));
    }

    private Optional<Policy> findPolicy(String company, String policyNumber) {
        return data.policies().stream()
                .filter(policy -> policy.company().equals(company) && policy.policyNumber().equals(policyNumber))
                .findFirst();
    }

    private static Map<String, String> error(String returnCode, String reasonCode, String message) {
        return Map.of("returnCode", returnCode, "reasonCode", reasonCode, "message", message);
    }
}
