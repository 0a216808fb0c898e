/*
 * Sorting settings for a finder request; when the builder is not given values it uses a default
 * SortingProperty and order 1.
 */
package eu.valnevan.pvgroup.bagateway.model.finder;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;

@Getter
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class FinderSorting {

    @Builder.Default
    private SortingProperty property = SortingProperty.builder().build();
    @Builder.Default
    private int order = 1;
}
