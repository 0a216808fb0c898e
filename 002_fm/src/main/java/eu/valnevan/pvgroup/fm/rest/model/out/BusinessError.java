/*
 * Fixed catalogue of business outcomes, each with a numeric code, a short message and a longer
 * description. OK is the only success entry. The response mapper copies one entry's message and
 * code into each operation status response.
 */
package eu.valnevan.pvgroup.fm.rest.model.out;

public enum BusinessError {

    OK(0, "Ok", "Success, no error encountered"),

    //Generic
    ILLEGAL_STATE_IN_ALFRESCO(1, "Metadata in Alfresco is in an illegal state, operation can not be performed", "Signifies that a conflicting set of Alfresco metadata is present for the document and the operation can not be performed"),

    DESTROY_ARCHIVAL_NOT_IMPLEMENTED(2, "DESTROY archival not implemented yet", "Signifies that the api consumer tried to set the state to completed but there was never central or decentral archival requested."),
    ALREADY_COMPLETED(3, "Archival already completed.", "Signifies that the api consumer tried to update archival request state to requested but it was already completed."),

    ALREADY_REQUESTED(4, "Archival already requested.", "Signifies that the api consumer tried to update the state to requested, but the state was already requested."),;

    /**
     * Each constant has its own code, from 0 to 4, so callers can tell outcomes apart by number
     * alone. The message text is separate from the exception messages the services throw.
     */
    private final int code;
    private final String message;
    private final String description;

    public int getCode() {
        return this.code;
    }

    public String getMessage() {
        return this.message;
    }

    public String getDescription() {
        return this.description;
    }

    BusinessError(final int code, final String message, final String description) {
        this.code = code;
        this.message = message;
        this.description = description;
    }
}
