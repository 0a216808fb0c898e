package eu.valnevan.pvgroup.fm.model.split;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The document to split, who asks for it and why.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class CreateSplitRequestBody {

	private String documentId;
	private String requestedBy;
	private String comment;

}
