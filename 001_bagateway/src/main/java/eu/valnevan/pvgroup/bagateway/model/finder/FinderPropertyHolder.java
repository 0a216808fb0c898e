/*
 * Wraps one query entry for JSON output. It holds either a type string or a name/value property,
 * and NON_NULL drops whichever field is null. The nested builder, which is also what
 * FinderQueryProperty.builder() returns, collects a name and a value. On build it routes the
 * result into exactly one of the two fields and leaves the other null.
 */
package eu.valnevan.pvgroup.bagateway.model.finder;

import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;

@Getter
@JsonInclude(JsonInclude.Include.NON_NULL)
@AllArgsConstructor
@NoArgsConstructor
public class FinderPropertyHolder {

    private String type = null;
    private FinderQueryProperty property = null;

    /**
     * Setters are private so that only the nested builder can fill a holder after construction;
     * outside code only reads.
     */
    private void setType(final String type) {
        this.type = type;
    }

    private void setProperty(final FinderQueryProperty property) {
        this.property = property;
    }

    public static class FinderPropertyHolderBuilder {
        private final FinderQueryProperty.FinderQueryPropertyBuilder propertyBuilder
                = new FinderQueryProperty.FinderQueryPropertyBuilder();

        public FinderPropertyHolderBuilder name(String name) {
            this.propertyBuilder.name(name);
            return this;
        }

        public FinderPropertyHolderBuilder value(String value) {
            this.propertyBuilder.value(value);
            return this;
        }

        public FinderPropertyHolder build() {
            FinderPropertyHolder holder = new FinderPropertyHolder();
            var result = this.propertyBuilder.build();
            // a property named "type" is stored as the holder's type instead of as a property
            if ("type".equals(result.getName())) {
               holder.setType(result.getValue());
            } else {
               holder.setProperty(result);
            }
            return holder;

        }
    }
}
