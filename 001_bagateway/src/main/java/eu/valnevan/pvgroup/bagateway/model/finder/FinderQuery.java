/*
 * Top-level finder query made of a single property and optional AND and OR lists of holders.
 * Jackson names it "query" when root wrapping is enabled, and it leaves null parts out.
 */
package eu.valnevan.pvgroup.bagateway.model.finder;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonRootName;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;

@Getter
@Builder
@JsonRootName("query")
@NoArgsConstructor
@AllArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class FinderQuery {

    private FinderQueryProperty property;
    private List<FinderPropertyHolder> and;
    private List<FinderPropertyHolder> or;
}
