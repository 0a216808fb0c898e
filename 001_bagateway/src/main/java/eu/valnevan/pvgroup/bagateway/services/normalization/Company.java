package eu.valnevan.pvgroup.bagateway.services.normalization;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A configured company: its name, the normalized value (name when unset), its company code, the
 * synonyms that identify it and the prefixes its Crefius ids start with.
 */
@Data
@NoArgsConstructor
public class Company {

    private String name;
    private String value;
    private String code;
    private List<String> synonyms = new ArrayList<>();
    private List<String> prefixes = new ArrayList<>();
}
