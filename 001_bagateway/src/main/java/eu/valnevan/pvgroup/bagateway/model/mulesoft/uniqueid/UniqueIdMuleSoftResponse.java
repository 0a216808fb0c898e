/*
 * Groups a UniqueIdResponse and a UniqueIdError into one reply object; Lombok supplies accessors,
 * equals, hashCode and toString, and the no-args constructor leaves both null.
 */
package eu.valnevan.pvgroup.bagateway.model.mulesoft.uniqueid;

import java.beans.ConstructorProperties;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor(onConstructor_={@ConstructorProperties({"uniqueIdResponse", "error"})})
public class UniqueIdMuleSoftResponse {

    private UniqueIdResponse uniqueIdResponse;

    private UniqueIdError error;
}
