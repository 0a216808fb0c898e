/*
 * Builds EbFormattingConfigProperties directly, without Spring, from a file written to a temporary
 * directory, with the metadata app named "metadata-exporter". Each key=value line becomes the app
 * argument "app.metadata-exporter.key".
 */
package eu.valnevan.pvgroup.bagateway.properties;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import eu.valnevan.pvgroup.bagateway.exceptions.InvalidPropertyException;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.core.io.DefaultResourceLoader;

class EbFormattingConfigPropertiesTest {

    @TempDir
    Path dir;

    @Test
    void linesBecomeAppArgumentsAndABadLineOrMissingFileIsRejected() throws IOException {
        // The value starts after the first "=", so filter=a=b keeps "a=b"; an empty value is kept
        // as "" and the blank line is skipped.
        assertThat(read("dateFormat=dd/MM/yyyy\n\nencoding=UTF-8\nfilter=a=b\nprefix=\n")).isEqualTo(Map.of(
                "app.metadata-exporter.dateFormat", "dd/MM/yyyy", "app.metadata-exporter.encoding", "UTF-8",
                "app.metadata-exporter.filter", "a=b", "app.metadata-exporter.prefix", ""));

        // The comment line is not accepted, and the exception message quotes it.
        assertThatThrownBy(() -> read("dateFormat=dd/MM/yyyy\n# a comment\n"))
                .isInstanceOf(InvalidPropertyException.class).hasMessageContaining("# a comment");
        // With the file deleted, reading fails with the same exception type.
        Files.delete(dir.resolve("eb.properties"));
        assertThatThrownBy(this::formattingProperties).isInstanceOf(InvalidPropertyException.class);
    }

    private Map<String, String> read(String content) throws IOException {
        Files.writeString(dir.resolve("eb.properties"), content);
        return formattingProperties();
    }

    private Map<String, String> formattingProperties() {
        ScdfProperties scdfProperties = new ScdfProperties();
        scdfProperties.getMetadata().setAppName("metadata-exporter");
        // The path is given as a file URI so the resource loader resolves it on the file system.
        scdfProperties.setEbFormattingConfigPath(dir.resolve("eb.properties").toUri().toString());
        return new EbFormattingConfigProperties(scdfProperties, new DefaultResourceLoader()).getFormattingProperties();
    }
}
