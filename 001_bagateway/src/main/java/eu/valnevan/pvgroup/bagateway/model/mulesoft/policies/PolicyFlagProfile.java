package eu.valnevan.pvgroup.bagateway.model.mulesoft.policies;

import java.util.HashMap;
import java.util.Map;

import lombok.Data;

/**
 * A named profile whose flags are sent as extra query parameters to the policy validation API.
 */
@Data
public class PolicyFlagProfile {
	private String name;
	private Map<String, String> flags = new HashMap<>();
}
