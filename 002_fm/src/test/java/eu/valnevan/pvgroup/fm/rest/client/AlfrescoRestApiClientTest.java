/*
 * Checks stripId on a public API client built for a local URL: the "@claims" suffix is removed and
 * every other form is refused with a ResponseStatusException whose message starts with 422.
 */
package eu.valnevan.pvgroup.fm.rest.client;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import org.junit.jupiter.api.Test;
import org.springframework.web.server.ResponseStatusException;

class AlfrescoRestApiClientTest {

    private final AlfrescoRestApiClient client = new AlfrescoPublicRestApiClient("http://localhost");

    @Test
    void onlyTheClaimsTenantIsStrippedAndAnyOtherRejected() {
        assertThat(client.stripId("abc@claims")).isEqualTo("abc");
        // These cover a missing suffix, another tenant, two @ signs and a longer tenant name.
        for (String id : new String[] {"abc", "abc@other", "a@b@claims", "abc@claims2"}) {
            assertThatThrownBy(() -> client.stripId(id)).isInstanceOf(ResponseStatusException.class)
                    .hasMessageStartingWith("422");
        }
    }
}
