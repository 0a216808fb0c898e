/*
 * Name/value pair used as a query condition; its setters are private, so it cannot be changed from
 * outside. Its static builder() returns a FinderPropertyHolder builder rather than its own, so
 * callers end up with a holder. The package-private nested builder is the one that holder builder
 * uses internally to assemble the pair.
 */
package eu.valnevan.pvgroup.bagateway.model.finder;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;

@Getter
@NoArgsConstructor
@AllArgsConstructor
public class FinderQueryProperty {

    private String name;
    private String value;

    /**
     * Example: builder().name("type").value("x").build() yields a holder whose type is "x" and
     * whose property is null.
     */
    public static FinderPropertyHolder.FinderPropertyHolderBuilder builder() {
        return new FinderPropertyHolder.FinderPropertyHolderBuilder();
    }

    private void setName(final String name) {
        this.name = name;
    }

    private void setValue(final String value) {
        this.value = value;
    }

    static class FinderQueryPropertyBuilder {

        private String name;
        private String value;

        FinderQueryPropertyBuilder() {
        }

        public FinderQueryProperty.FinderQueryPropertyBuilder name(final String name) {
            this.name = name;
            return this;
        }

        public FinderQueryProperty.FinderQueryPropertyBuilder value(final String value) {
            this.value = value;
            return this;
        }

        public FinderQueryProperty build() {
            return new FinderQueryProperty(this.name, this.value);
        }
    }
}
