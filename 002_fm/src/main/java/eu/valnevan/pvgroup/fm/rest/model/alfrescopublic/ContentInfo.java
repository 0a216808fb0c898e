/*
 * Holds a MIME type, its readable name, a size in bytes and an encoding, with Lombok accessors.
 */
package eu.valnevan.pvgroup.fm.rest.model.alfrescopublic;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class ContentInfo {
    private String mimeType;
    private String mimeTypeName;
    private int sizeInBytes;
    private String encoding;
}
