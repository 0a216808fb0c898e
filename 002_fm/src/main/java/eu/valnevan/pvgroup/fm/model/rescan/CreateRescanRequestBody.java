package eu.valnevan.pvgroup.fm.model.rescan;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The document to rescan and why; no-args constructor plus setters let Jackson build this from JSON.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class CreateRescanRequestBody {

	private String documentId;
	private String comment;

}
