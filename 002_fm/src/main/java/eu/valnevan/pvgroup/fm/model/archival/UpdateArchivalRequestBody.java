/*
 * Archival update payload holding only a RequestState; the no-argument constructor lets Jackson
 * build it.
 */
package eu.valnevan.pvgroup.fm.model.archival;

import eu.valnevan.pvgroup.fm.model.general.RequestState;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class UpdateArchivalRequestBody {

	private RequestState requestState;

}
