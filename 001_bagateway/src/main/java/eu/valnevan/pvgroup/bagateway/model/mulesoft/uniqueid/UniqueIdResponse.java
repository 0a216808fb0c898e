/*
 * Pairs a company with a clientId, both strings; their declaration order sets the all-args
 * constructor order that ConstructorProperties names.
 */
package eu.valnevan.pvgroup.bagateway.model.mulesoft.uniqueid;

import java.beans.ConstructorProperties;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor(onConstructor_={@ConstructorProperties({"company", "clientId"})})
public class UniqueIdResponse {

    private String company;
    private String clientId;
}
