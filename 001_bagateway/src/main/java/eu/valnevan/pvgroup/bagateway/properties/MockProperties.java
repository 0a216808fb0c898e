/*
 * Binds three lists of mock entries (policies, client details and unique ids) from configuration
 * under the "mock-properties" prefix.
 */
package eu.valnevan.pvgroup.bagateway.properties;

import eu.valnevan.pvgroup.bagateway.model.mulesoft.parties.ClientDetailMock;
import eu.valnevan.pvgroup.bagateway.model.mulesoft.policies.PolicyMock;
import eu.valnevan.pvgroup.bagateway.model.mulesoft.uniqueid.UniqueIdMock;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;

@Data
@ConfigurationProperties(prefix = "mock-properties")
public class MockProperties {
    /**
     * Each list starts empty, so a missing setting leaves an empty list rather than null.
     */
    private List<PolicyMock> policyMocks = new ArrayList<>();
    private List<ClientDetailMock> clientDetailMocks = new ArrayList<>();
    private List<UniqueIdMock> uniqueIdMocks = new ArrayList<>();
}
