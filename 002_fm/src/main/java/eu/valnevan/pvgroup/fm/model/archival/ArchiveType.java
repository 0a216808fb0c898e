/*
 * Enumerates the three archive types; constant names are the serialized values.
 */
package eu.valnevan.pvgroup.fm.model.archival;

public enum ArchiveType {
	DESTROY,
	CENTRAL,
	DECENTRAL
}
