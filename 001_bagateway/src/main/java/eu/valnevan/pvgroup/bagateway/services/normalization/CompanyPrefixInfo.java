/*
 * Lombok data holder pairing a company with a list of prefixes.
 */
package eu.valnevan.pvgroup.bagateway.services.normalization;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class CompanyPrefixInfo {

    private String company;
    private List<String> prefixes;

}
