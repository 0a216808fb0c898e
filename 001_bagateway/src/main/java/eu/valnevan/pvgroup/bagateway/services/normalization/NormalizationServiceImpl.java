/*
 * Maps free-form company names to canonical names or codes, checks identifier prefixes per
 * company, filters parties by role for a lob, and rewrites one application source. Each lookup
 * scans the lists in NormalizationProperties in their configured order and takes the first match,
 * so earlier entries win when synonyms or lob values repeat. Unknown companies raise the exception
 * that the caller supplies. The one-argument overloads supply a 400 ResponseStatusException.
 */
package eu.valnevan.pvgroup.bagateway.services.normalization;

import eu.valnevan.pvgroup.bagateway.model.out.parties.Party;
import eu.valnevan.pvgroup.bagateway.properties.NormalizationProperties;

import java.util.List;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;

import org.springframework.http.HttpStatus;
import org.springframework.web.server.ResponseStatusException;

@AllArgsConstructor
public class NormalizationServiceImpl implements NormalizationService {

    private final NormalizationProperties normalizationProperties;

    @Override
    public String normalizeCompany(final String companyString, final RuntimeException e) {
        // Matching uses List.contains, so it is exact and case-sensitive. A company with a
        // non-null value returns that value, otherwise its name.
        for (final Company company : normalizationProperties.getCompanies()) {
            if (company.getSynonyms().contains(companyString)) {
                return company.getValue() != null ? company.getValue() : company.getName();
            }
        }
        throw e;
    }

    @Override
    public String normalizeCompany(final String company) {
        // The exception is built before the search runs, even when a match is then found.
        return normalizeCompany(
                company,
                new ResponseStatusException(HttpStatus.BAD_REQUEST, "Invalid company supplied: " + company)
        );
    }

    @Override
    public String toCompanyCode(final String companyString, final RuntimeException e) {
        for (final Company company : normalizationProperties.getCompanies()) {
            if (company.getSynonyms().contains(companyString)) {
                return company.getCode();
            }
        }
        throw e;
    }

    @Override
    public String toCompanyCode(final String company) {
        return toCompanyCode(
                company,
                new ResponseStatusException(HttpStatus.BAD_REQUEST, "Invalid company supplied: " + company)
        );
    }

    @Override
    public void validateCompanyAndCrefiusId(final String company, final String crefiusId) {
        // normalizeCompany runs inside the filter, so an unknown company throws 400 here, but only
        // when the company list is non-empty.
        final var optionalCompany = normalizationProperties.getCompanies()
                .stream()
                .filter(c -> c.getName().equals(normalizeCompany(company)))
                .findFirst();
        // If the normalized result equals no configured name, the prefix check is skipped and the
        // call returns normally.
        if (optionalCompany.isEmpty()) {
            return;
        }
        // With prefixes [AB, CD], the identifier CD123 passes, while XY9 fails with 400.
        if (optionalCompany.get().getPrefixes().stream().noneMatch(crefiusId::startsWith)) {
            throw new ResponseStatusException(
                    HttpStatus.BAD_REQUEST,
                    String.format(
                            "Invalid combination %s + %s, prefix should be one of %s",
                            company,
                            crefiusId,
                            optionalCompany.get().getPrefixes()
                    )
            );
        }
    }

    @Override
    public List<String> getCompanies() {
        return normalizationProperties.getCompanies().stream().map(Company::getName)
                .collect(Collectors.toList());
    }

    @Override
    public boolean filterAllowedRoles(final String lob, final Party party) {
        final var restriction = normalizationProperties.getLobRolesRestrictions()
                .stream()
                .filter(lobRolesRestriction -> lobRolesRestriction.getLob().equals(lob))
                .findFirst();
        // A lob with no restriction entry allows every role, while an entry whose allowedRoles is
        // null allows none.
        if (restriction.isEmpty()) {
            return true;
        }
        if (restriction.get().getAllowedRoles() == null) {
            return false;
        }
        return restriction.get().getAllowedRoles().contains(party.getRoleCode());
    }

    @Override
    public String normalizeApplicationSource(final String applicationSource) {
        // The comparison ignores case, so pia also maps; null and every other value are returned
        // unchanged.
        return "PIA".equalsIgnoreCase(applicationSource) ? "nllegacy" : applicationSource;
    }
}
