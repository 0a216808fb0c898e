/*
 * Binds the company list and the line-of-business role restrictions from configuration under the
 * "normalization-properties" prefix.
 */
package eu.valnevan.pvgroup.bagateway.properties;

import eu.valnevan.pvgroup.bagateway.services.normalization.Company;
import eu.valnevan.pvgroup.bagateway.services.normalization.LobRolesRestriction;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;

@Data
@ConfigurationProperties(prefix = "normalization-properties")
public class NormalizationProperties {
    /**
     * Both lists start empty, so a missing setting binds to an empty list, never null.
     */
    private List<Company> companies = new ArrayList<>();
    private List<LobRolesRestriction> lobRolesRestrictions = new ArrayList<>();
}
