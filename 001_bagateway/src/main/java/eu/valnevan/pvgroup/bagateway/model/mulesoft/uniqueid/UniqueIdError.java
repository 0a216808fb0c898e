/*
 * Holds the error part of a unique-id reply as three strings, returnCode, reasonCode and message;
 * ConstructorProperties lets binders fill the all-args constructor by name.
 */
package eu.valnevan.pvgroup.bagateway.model.mulesoft.uniqueid;

import java.beans.ConstructorProperties;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor(onConstructor_={@ConstructorProperties({"returnCode", "reasonCode", "message"})})
public class UniqueIdError {

    private String returnCode;

    private String reasonCode;

    private String message;
}
