/*
 * Lombok data holder pairing a company with a list of synonym strings.
 */
package eu.valnevan.pvgroup.bagateway.services.normalization;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class CompanySynonym {

    private String company;
    private List<String> synonyms;
}
