/*
 * Defines the two request states, each paired with a Dutch legacy label, and maps such labels back
 * to constants.
 */
package eu.valnevan.pvgroup.fm.model.general;

import com.fasterxml.jackson.annotation.JsonAlias;

import eu.valnevan.pvgroup.fm.util.MultiValueUtil;

import java.util.Arrays;

public enum RequestState {

	@JsonAlias({"REQUESTED", "Requested"})
	REQUESTED("aangevraagd"),
	@JsonAlias({"COMPLETED", "Completed"})
	COMPLETED("uitgevoerd");

	private final String oldName;

	RequestState(String oldName) {

		this.oldName = oldName;
	}

	public static RequestState fromOldName(String oldName) {
		// The input is first passed through stripMultiValue, then matched exactly and
		// case-sensitively, so "uitgevoerd" gives COMPLETED while "Uitgevoerd" throws a
		// RuntimeException naming it.
		final String finalOldName = MultiValueUtil.stripMultiValue(oldName);
		return Arrays.stream(RequestState.values())
				.filter(requestState ->
						requestState.getOldName().equals(finalOldName)
				)
				.findFirst()
				.orElseThrow(() -> new RuntimeException(String.format("RequestState with name %s not found", finalOldName)));
	}

	public String getOldName() {
		return oldName;
	}

}
