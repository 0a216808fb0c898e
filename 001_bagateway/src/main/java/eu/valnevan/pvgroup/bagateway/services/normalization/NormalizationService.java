/*
 * Contract for company normalization and lookups, company and identifier prefix checks, role
 * filtering per lob, and application source rewriting. The two-argument variants take the
 * exception to throw on failure.
 */
package eu.valnevan.pvgroup.bagateway.services.normalization;

import eu.valnevan.pvgroup.bagateway.model.out.parties.Party;

import java.util.List;

public interface NormalizationService {

    String normalizeCompany(String company, RuntimeException e);

    String normalizeCompany(String company);

    String toCompanyCode(String company, RuntimeException e);

    String toCompanyCode(String company);

    void validateCompanyAndCrefiusId(String company, String crefiusId);

    List<String> getCompanies();

    boolean filterAllowedRoles(String lob, Party party);

    String normalizeApplicationSource(String applicationSource);
}
