/*
 * Read-only holder, filled through Lombok's builder or constructors, for a list of query
 * properties that are to be combined with AND.
 */
package eu.valnevan.pvgroup.bagateway.model.finder;

import com.fasterxml.jackson.annotation.JsonUnwrapped;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;

@Getter
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class FinderAndOperator {

    @JsonUnwrapped
    private List<FinderQueryProperty> properties;

}
