/*
 * Paged finder request whose builder defaults give default sorting, page 0, 20 results per page
 * and an empty filter array; query and selectedResult stay null unless set.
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
public class FinderRequest {

    private FinderQuery query;
    @Builder.Default
    private FinderSorting sorting = FinderSorting.builder().build();
    @Builder.Default
    private int page = 0;
    @Builder.Default
    private int pageSize = 20;
    private Object selectedResult;
    @Builder.Default
    private Object[] filters = new Object[0];
}
