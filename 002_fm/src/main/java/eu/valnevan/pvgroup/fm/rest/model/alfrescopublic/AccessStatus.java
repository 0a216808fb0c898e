/*
 * Permission outcome with exactly two values: ALLOWED or DENIED.
 */
package eu.valnevan.pvgroup.fm.rest.model.alfrescopublic;

public enum AccessStatus {
    ALLOWED, DENIED
}
