/*
 * Calls typeAndStateFromResponse on properties in which both the central and the decentral
 * archival are set, and checks which archive type and state it picks. A pending ("aangevraagd")
 * archival wins over a completed one; when both are completed, the one with the later executed
 * date wins. The service is built from plain FmProperties without a Spring context.
 */
package eu.valnevan.pvgroup.fm.services;

import static org.assertj.core.api.Assertions.assertThat;

import eu.valnevan.pvgroup.fm.configuration.FmProperties;
import eu.valnevan.pvgroup.fm.configuration.model.ApiType;
import eu.valnevan.pvgroup.fm.model.archival.ArchiveType;
import eu.valnevan.pvgroup.fm.model.general.RequestState;
import eu.valnevan.pvgroup.fm.rest.model.out.IdAndPropertiesResponse;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * Which archival applies, derived from a document's central and decentral properties.
 */
class FmServiceTest {

    /**
     * ISO-8601 timestamps with the same offset, one month apart, so their order is plain.
     */
    private static final String EARLY = "2026-01-01T10:00:00.000+01:00";
    private static final String LATE = "2026-02-01T10:00:00.000+01:00";

    private final FmService service = new FmService(properties());

    @Test
    void withBothArchivalsThePendingOrLastCompletedOneApplies() {
        // Both completed and the decentral one is later, so the result is DECENTRAL COMPLETED;
        // swapping the dates gives CENTRAL.
        assertThat(derive(both("uitgevoerd", EARLY, "uitgevoerd", LATE)))
                .isEqualTo(FmService.Pair.of(ArchiveType.DECENTRAL, RequestState.COMPLETED));
        assertThat(derive(both("uitgevoerd", LATE, "uitgevoerd", EARLY)))
                .isEqualTo(FmService.Pair.of(ArchiveType.CENTRAL, RequestState.COMPLETED));
        // The decentral request is pending with no date, so it wins over the completed central one
        // and gives DECENTRAL REQUESTED.
        assertThat(derive(both("uitgevoerd", EARLY, "aangevraagd", null)))
                .isEqualTo(FmService.Pair.of(ArchiveType.DECENTRAL, RequestState.REQUESTED));
        assertThat(derive(both("aangevraagd", null, "uitgevoerd", EARLY)))
                .isEqualTo(FmService.Pair.of(ArchiveType.CENTRAL, RequestState.REQUESTED));
    }

    private FmService.Pair<ArchiveType, RequestState> derive(Map<String, Serializable> properties) {
        return service.typeAndStateFromResponse(new IdAndPropertiesResponse("doc", properties));
    }

    private static Map<String, Serializable> both(String centralState, String centralDate, String decentralState,
                                                  String decentralDate) {
        Map<String, Serializable> properties = new HashMap<>();
        // The keys come from the service's own constants, so the test follows any rename there.
        properties.put(FmService.CENTRAL_STATE, centralState);
        properties.put(FmService.CENTRAL_REQUEST_EXECUTED_DATE, centralDate);
        properties.put(FmService.DECENTRAL_REQUEST_STATE, decentralState);
        properties.put(FmService.DECENTRAL_REQUEST_EXECUTED_DATE, decentralDate);
        return properties;
    }

    private static FmProperties properties() {
        FmProperties properties = new FmProperties();
        // A URL and api type suffice to build the service; no request is sent in these tests.
        properties.setAlfrescoUrl("http://localhost");
        properties.setApiType(ApiType.ALFRESCO);
        return properties;
    }
}
