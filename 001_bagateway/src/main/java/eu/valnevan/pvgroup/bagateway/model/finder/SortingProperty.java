/*
 * Field to sort on, given as a local name, a prefix and a namespace URI; when the builder is not
 * given values it uses documentDate, pvgroup and pvgroup.model.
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
public class SortingProperty {

    @Builder.Default
    private String localName    = "documentDate";
    @Builder.Default
    private String prefix       = "pvgroup";
    @Builder.Default
    private String namespaceURI = "pvgroup.model";
}
