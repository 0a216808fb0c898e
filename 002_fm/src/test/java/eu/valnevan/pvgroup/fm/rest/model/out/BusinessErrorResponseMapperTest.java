/*
 * Checks that toOperationStatusResponse passes on an error whose message holds no phrase it
 * recognises as that very exception object.
 */
package eu.valnevan.pvgroup.fm.rest.model.out;

import static org.assertj.core.api.Assertions.assertThatThrownBy;

import org.junit.jupiter.api.Test;

import reactor.core.publisher.Mono;

class BusinessErrorResponseMapperTest {

    @Test
    void anErrorWithoutAKnownPhrasePassesUnchanged() {
        IllegalStateException other = new IllegalStateException("404 Not Found");
        assertThatThrownBy(() -> BusinessErrorResponseMapper.toOperationStatusResponse(Mono.error(other)).block())
                .isSameAs(other);
    }
}
