/*
 * Checks a policy number against an upstream HTTP endpoint and, for some profiles, searches the
 * other companies when the policy is not found under the requested one. createPoliciesResponse
 * builds a query URL from the normalized company, the policy number and the flags of a matching
 * configured profile, then maps the fetched PoliciesResponse through transform. For the COMMON,
 * NONLIFE and LIFEORNONLIFE profiles, a not-found result is filtered out, so switchIfEmpty falls
 * back to tryOtherCompanies. That fallback queries every other normalized company in parallel. A
 * single UriComponentsBuilder is shared and mutated by the primary call and all fallback calls.
 */
package eu.valnevan.pvgroup.bagateway.services.gateway.mulesoft;

import eu.valnevan.pvgroup.bagateway.model.mulesoft.policies.PoliciesError;
import eu.valnevan.pvgroup.bagateway.model.mulesoft.policies.PoliciesResponse;
import eu.valnevan.pvgroup.bagateway.model.mulesoft.policies.Policy;
import eu.valnevan.pvgroup.bagateway.model.mulesoft.policies.PolicyFlagProfile;
import eu.valnevan.pvgroup.bagateway.model.out.policies.PolicyValidationResponse;
import eu.valnevan.pvgroup.bagateway.model.out.policies.PolicyValidationResponseMapper;
import eu.valnevan.pvgroup.bagateway.properties.MuleSoftProperties;
import eu.valnevan.pvgroup.bagateway.services.normalization.NormalizationService;
import eu.valnevan.pvgroup.bagateway.util.StringUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import lombok.extern.slf4j.Slf4j;

import org.springframework.http.client.reactive.ReactorClientHttpConnector;
import org.springframework.web.reactive.function.client.WebClient;
import org.springframework.web.util.UriComponentsBuilder;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;
import reactor.core.scheduler.Schedulers;

/**
 * This gateway is responsible for communicating with the upstream MuleSoft PolicyValidation API.
 */
@Slf4j
public class MuleSoftPoliciesGateway implements PoliciesGateway {
    /**
     * The not-found case needs this return code and this reason code together; either code alone
     * is treated as an unhandled upstream error.
     */
    private static final String RETURN_CODE_CONTRACT_NUMBER_NOT_FOUND = "9001";
    private static final String REASON_CODE_CONTRACT_NUMBER_NOT_FOUND = "NUM0185";
    private final MuleSoftProperties muleSoftProperties;
    private final NormalizationService normalizationService;
    private final PolicyValidationResponseMapper policyValidationResponseMapper;
    private final ReactorClientHttpConnector httpConnector;

    public MuleSoftPoliciesGateway(MuleSoftProperties muleSoftProperties, NormalizationService normalizationService,
                                   ReactorClientHttpConnector httpConnector) {
        this.muleSoftProperties = muleSoftProperties;
        this.normalizationService = normalizationService;
        // The mapper gets the same NormalizationService, so its company comparisons use the same
        // normalization as this gateway.
        this.policyValidationResponseMapper = new PolicyValidationResponseMapper(normalizationService);
        this.httpConnector = httpConnector;
    }

    /**
     * Create a PolicyValidation response for the provided company, policy and profile.
     * @param company The company
     * @param policy The policy/contract number
     * @param profile The profile
     * @return A reactive single response
     */
    @Override
    public Mono<PolicyValidationResponse> createPoliciesResponse(String company, String policy, String profile) {
        // A new WebClient is built per request, but all of them share the injected connector.
        WebClient webClient = WebClient.builder()
                .clientConnector(httpConnector)
                .build();
        // This builder is reused by tryOtherCompanies, which overwrites its company parameter for
        // each fallback call.
        UriComponentsBuilder uriComponentsBuilder = uriComponentsBuilderBase(company, policy, profile);

        // The tryOtherCompanies argument is evaluated when the chain is assembled, so the company
        // list is computed on every request. Its upstream calls only start if the filter leaves
        // this Mono empty.
        return getUpstreamMono(webClient, uriComponentsBuilder)
                .map(policiesResponse -> transform(policiesResponse,
                        normalizationService.normalizeCompany(company),
                        profile))
                .filter(response -> !shouldCheckOtherCompanies(profile, response))
                .switchIfEmpty(tryOtherCompanies(company, uriComponentsBuilder, webClient));
    }

    private Mono<PoliciesResponse> getUpstreamMono(WebClient webClient, UriComponentsBuilder uriComponentsBuilder) {
        log.trace("Calling URL {}", uriComponentsBuilder.toUriString());
        // The URL is turned into a string here, when the request is set up, so later changes to
        // the shared builder do not alter a request already created. Through retrieve, a 4xx or
        // 5xx status becomes an error signal instead of a body.
        return webClient.get().uri(uriComponentsBuilder.toUriString())
                .retrieve()
                .bodyToMono(PoliciesResponse.class);
    }

    private Mono<PolicyValidationResponse> tryOtherCompanies(String originalCompany,
                                                             UriComponentsBuilder uriComponentsBuilder,
                                                             WebClient webClient) {
        // The stream is lazy: each company replaces the company parameter and snapshots the URL in
        // turn, so every Mono keeps its own company's URL.
        Stream<Mono<PoliciesResponse>> monos = getCompaniesWithout(originalCompany)
                .stream()
                .map(company -> {
                    uriComponentsBuilder.replaceQueryParam("company", company);
                    return getUpstreamMono(webClient, uriComponentsBuilder);
                });

        // Calls run on parallel rails and next takes the first successful response to arrive, not
        // the first company in list order. If no company succeeds, the result is
        // errorNotFoundForAnyCompany.
        return Flux.fromStream(monos)
                .parallel()
                .runOn(Schedulers.parallel())
                .flatMap(Function.identity())
                .filter(policiesResponse -> policiesResponse != null && isSuccessful(policiesResponse))
                .map(policiesResponse -> PolicyValidationResponse.errorOtherCompany(
                        normalizationService.normalizeCompany(companyFrom(policiesResponse))
                ))
                .sequential()
                .next()
                .switchIfEmpty(Mono.just(PolicyValidationResponse.errorNotFoundForAnyCompany()));
    }

    private PolicyValidationResponse transform(PoliciesResponse policiesResponse, String company, String profile) {
        // A response with neither data nor error is also unsuccessful and not a not-found; it is
        // reported as an unhandled error with the text "null".
        if (!isSuccessful(policiesResponse)) {
            if (isNotFound(policiesResponse)) {
                return PolicyValidationResponse.errorNotFound();
            }
            return PolicyValidationResponse
                    .errorUnHandledUpstreamError(String.valueOf(policiesResponse.getError()));
        }

        // Success under the requested company is the only case mapped into a full validation
        // response.
        if (PolicyValidationResponseMapper.isSameCompany(policiesResponse.getData().getCompanyCode(), company)) {
            return policyValidationResponseMapper.fromPoliciesResponse(policiesResponse, company);
        }

        // Data for a different company gives other-company errors only for the fallback profiles;
        // any other profile gets a plain not-found.
        if (shouldCheckOtherCompanies(profile)) {
            return PolicyValidationResponse.errorOtherCompany(
                    normalizationService.normalizeCompany(
                            policiesResponse.getData().getCompanyCode()
                    )
            );
        }
        return PolicyValidationResponse.errorNotFound();
    }

    /**
     * Determine whether the PoliciesResponse was successful.
     * @param response The PoliciesResponse
     * @return Whether the request was successful or not
     */
    public boolean isSuccessful(PoliciesResponse response) {
        // Success requires a data object. An absent error object counts as no error; otherwise all
        // three error fields must be empty.
        PoliciesError error = response.getError();
        Policy data = response.getData();
        if (data == null) {
            return false;
        }

        return error == null || StringUtils.allEmpty(Arrays.asList(error.getMessage(),
                error.getReasonCode(),
                error.getReturnCode()));
    }

    /**
     * getError is null-checked first because isSuccessful accepts a null error.
     */
    private boolean isNotFound(PoliciesResponse policiesResponse) {
        return policiesResponse.getError() != null
                && RETURN_CODE_CONTRACT_NUMBER_NOT_FOUND.equals(policiesResponse.getError().getReturnCode())
                && REASON_CODE_CONTRACT_NUMBER_NOT_FOUND.equals(policiesResponse.getError().getReasonCode());
    }

    /**
     * Only the company is normalized; the policy number is sent exactly as given.
     */
    private UriComponentsBuilder uriComponentsBuilderBase(String company, String policy, String profile) {
        UriComponentsBuilder uriComponentsBuilder = UriComponentsBuilder.fromHttpUrl(
                muleSoftProperties.getPolicyValidationUrl())
                .queryParam("company", normalizationService.normalizeCompany(company))
                .queryParam("policyNumber", policy);
        return applyProfile(uriComponentsBuilder, profile);
    }

    private UriComponentsBuilder applyProfile(UriComponentsBuilder uriComponentsBuilder, String profile) {
        log.trace("Applying profile flags for {}", profile);

        // Profiles match by exact, case-sensitive name and the first match wins. An unknown or
        // null profile adds no flags.
        Optional<PolicyFlagProfile> first = muleSoftProperties.getPolicyFlagProfiles()
                .stream()
                .filter(policyFlagProfile -> policyFlagProfile.getName().equals(profile))
                .findFirst();
        if (first.isEmpty()) {
            return uriComponentsBuilder;
        }

        // queryParam appends values, so a flag with the same name as an existing parameter adds a
        // second value instead of replacing it.
        for (Map.Entry<String, String> entry : first.get().getFlags().entrySet()) {
            uriComponentsBuilder = uriComponentsBuilder.queryParam(entry.getKey(), entry.getValue());
        }

        return uriComponentsBuilder;
    }

    /**
     * Only a not-found reason starts the fallback. An other-company error already produced by
     * transform is kept as the final answer.
     */
    private boolean shouldCheckOtherCompanies(String profile, PolicyValidationResponse response) {
        return shouldCheckOtherCompanies(profile) && !response.isValid()
                && PolicyValidationResponse.errorNotFound().getReason().equals(response.getReason());
    }

    private boolean shouldCheckOtherCompanies(String profile) {
        return "COMMON".equals(profile)
                || "NONLIFE".equals(profile)
                || "LIFEORNONLIFE".equals(profile);
    }

    /**
     * All companies are normalized before removal, so the requested company is excluded whatever
     * spelling the caller used. List.remove drops only one matching entry.
     */
    private List<String> getCompaniesWithout(String company) {
        List<String> companies = normalizationService.getCompanies()
                .stream()
                .map(normalizationService::normalizeCompany)
                .collect(Collectors.toList());
        companies.remove(normalizationService.normalizeCompany(company));
        return companies;
    }

    /**
     * The upstream company code is normalized so the reported company matches the caller's
     * convention.
     */
    private String companyFrom(PoliciesResponse policiesResponse) {
        return normalizationService.normalizeCompany(policiesResponse.getData().getCompanyCode());
    }
}
