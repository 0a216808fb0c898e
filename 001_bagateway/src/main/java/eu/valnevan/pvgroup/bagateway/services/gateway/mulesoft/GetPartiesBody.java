/*
 * Immutable request body carrying the company and policy for the parties lookup.
 */
package eu.valnevan.pvgroup.bagateway.services.gateway.mulesoft;

import lombok.Value;
import lombok.experimental.NonFinal;

@Value
@NonFinal
public class GetPartiesBody {

    String company;
    String policy;

}
