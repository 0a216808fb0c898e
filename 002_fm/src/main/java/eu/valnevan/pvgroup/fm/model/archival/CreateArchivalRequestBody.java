package eu.valnevan.pvgroup.fm.model.archival;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The document to archive, who asks for it, where it goes and why.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class CreateArchivalRequestBody {

	private String documentId;
	private String requestedBy;
	private ArchiveType archiveType;
	private String comment;

}
