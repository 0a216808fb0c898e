/*
 * Binds the URLs for party lookup, policy validation, unique-id and get-party calls, plus the
 * policy flag profiles, under "mulesoft-properties".
 */
package eu.valnevan.pvgroup.bagateway.properties;

import eu.valnevan.pvgroup.bagateway.model.mulesoft.policies.PolicyFlagProfile;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;

@Data
@ConfigurationProperties(prefix = "mulesoft-properties")
public class MuleSoftProperties {
    /**
     * Each URL defaults to "", so an unset URL is an empty string rather than null.
     */
    private String partiesLookupUrl = "";
    private String policyValidationUrl = "";
    private String uniqueIdUrl = "";
    private String getPartyUrl = "";
    private List<PolicyFlagProfile> policyFlagProfiles = new ArrayList<>();
}
