package eu.valnevan.pvgroup.fm.model.reindex;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The document to reindex, who asks for it and why.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class CreateReindexRequestBody {

	private String documentId;
	private String requestedBy;
	private String comment;

}
