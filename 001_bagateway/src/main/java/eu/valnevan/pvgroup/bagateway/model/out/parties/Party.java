package eu.valnevan.pvgroup.bagateway.model.out.parties;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A party as the gateway returns it: BDP id, mapped role code and display name.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class Party {
    private String bdpId;
    private String roleCode;
    private String name;
}
