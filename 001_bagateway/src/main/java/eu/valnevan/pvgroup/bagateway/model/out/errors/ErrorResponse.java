/*
 * Lists result outcomes, each carrying a numeric code, a message that may be a format template,
 * and a description, all read through Lombok getters.
 */
package eu.valnevan.pvgroup.bagateway.model.out.errors;

import lombok.AllArgsConstructor;
import lombok.Getter;

@AllArgsConstructor
@Getter
public enum ErrorResponse {

    OK(0, "Ok", "Success, no error encountered"),
    /**
     * This message has one %s slot, so String.format(getMessage(), "timeout") gives "Upstream
     * response had errors: timeout".
     */
    UNHANDLED(1, "Upstream response had errors: %s", "Signifies that an unexpected error occurred that is not dealt with"),

    POLICY_NOT_FOUND_FOR_ANY_COMPANY(10,"policy not valid for any company","Signifies that the policy number validation was retried for other companies without success"),
    /**
     * Formatted the same way with one argument, the company name.
     */
    POLICY_FOUND_FOR_OTHER_COMPANY(11,"policy valid, but for company: %s","Signifies that the policy number validation was retried for other companies with success"),

    POLICY_NOT_FOUND(12,"The policy was not found","Signifies that the policy is not found");

    private final int code;
    private final String message;
    private final String description;
}
