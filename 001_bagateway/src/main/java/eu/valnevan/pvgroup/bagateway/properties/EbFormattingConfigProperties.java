/*
 * Reads a key=value text resource from the path given by ScdfProperties and returns it as a map
 * whose keys pass through the metadata's transformAppArgument. Each call loads and parses the
 * resource again, and nothing is cached between calls.
 */
package eu.valnevan.pvgroup.bagateway.properties;

import eu.valnevan.pvgroup.bagateway.exceptions.InvalidPropertyException;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import lombok.AllArgsConstructor;

import org.springframework.core.io.Resource;
import org.springframework.core.io.ResourceLoader;
import org.springframework.stereotype.Component;

@Component
@AllArgsConstructor
public class EbFormattingConfigProperties {

    private final ScdfProperties scdfProperties;
    private final ResourceLoader resourceLoader;

    public Map<String, String> getFormattingProperties() {
        Map<String, String> arguments = new HashMap<>();
        Resource resource = resourceLoader.getResource(scdfProperties.getEbFormattingConfigPath());
        try (InputStream inputStream = resource.getInputStream()) {

            // The whole resource is read into memory and then split on "\n", one property per
            // line.
            String properties = new String(inputStream.readAllBytes());

            Arrays.stream(properties.split("\n")).forEach(property -> {

                // Blank or whitespace-only lines are skipped, not rejected.
                if (property.trim().isEmpty()) {
                    return;
                }

                // A non-blank line without '=' stops the whole parse with an exception, so no
                // partial map is returned.
                if (!property.contains("=")) {
                    throw new InvalidPropertyException("property has invalid format " + property);
                }

                // Only the first '=' splits, so a value may hold '=' or be empty.
                String[] splitProperty = property.split("=", 2);

                // The key is transformed but the value is stored as is. If two lines give the same
                // transformed key, the later line overwrites the earlier one in the HashMap.
                arguments.put(scdfProperties.getMetadata().transformAppArgument(splitProperty[0]), splitProperty[1]);
            });

        } catch (IOException e) {
            // A read failure is rethrown as an InvalidPropertyException that keeps the IOException
            // as its cause.
            throw new InvalidPropertyException("Failed to read File", e);
        }

        return arguments;
    }
}
