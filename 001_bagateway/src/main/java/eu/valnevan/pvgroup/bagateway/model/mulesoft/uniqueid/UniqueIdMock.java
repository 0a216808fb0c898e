/*
 * Pairs a company and crefiusId with a list of users and the UniqueIdResponse kept for them; the
 * ConstructorProperties names must follow field declaration order, which fixes Lombok's
 * constructor parameter order.
 */
package eu.valnevan.pvgroup.bagateway.model.mulesoft.uniqueid;

import java.beans.ConstructorProperties;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor(onConstructor_={@ConstructorProperties({"company", "crefiusId", "users", "uniqueIdResponse"})})
public class UniqueIdMock {

    private String company;

    private String crefiusId;

    private List<String> users;

    private UniqueIdResponse uniqueIdResponse;
}
