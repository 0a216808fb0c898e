/*
 * Wires the gateway's outbound clients from configuration: it binds the five property classes and
 * builds one reactive HTTP connector, the normalization service, the parties, policies and
 * unique-id gateways, and the Data Flow gateway. The mock property picks between real MuleSoft
 * gateways and mock ones. The MuleSoft beans are declared first, and each mock bean is created
 * only when no bean of its type exists yet. The normalization service is shared by every gateway,
 * and the connector is passed only to the policies gateway.
 */
package eu.valnevan.pvgroup.bagateway;

import com.fasterxml.jackson.databind.ObjectMapper;

import eu.valnevan.pvgroup.bagateway.properties.EcmProperties;
import eu.valnevan.pvgroup.bagateway.properties.MockProperties;
import eu.valnevan.pvgroup.bagateway.properties.MuleSoftProperties;
import eu.valnevan.pvgroup.bagateway.properties.NormalizationProperties;
import eu.valnevan.pvgroup.bagateway.properties.ScdfProperties;
import eu.valnevan.pvgroup.bagateway.services.gateway.mulesoft.MuleSoftPartiesGateway;
import eu.valnevan.pvgroup.bagateway.services.gateway.mulesoft.MuleSoftPoliciesGateway;
import eu.valnevan.pvgroup.bagateway.services.gateway.mulesoft.MuleSoftUniqueIdGateway;
import eu.valnevan.pvgroup.bagateway.services.gateway.mulesoft.PartiesGateway;
import eu.valnevan.pvgroup.bagateway.services.gateway.mulesoft.PoliciesGateway;
import eu.valnevan.pvgroup.bagateway.services.gateway.mulesoft.UniqueIdGateway;
import eu.valnevan.pvgroup.bagateway.services.gateway.mulesoft.mock.MockPartiesGateway;
import eu.valnevan.pvgroup.bagateway.services.gateway.mulesoft.mock.MockPoliciesGateway;
import eu.valnevan.pvgroup.bagateway.services.gateway.mulesoft.mock.MockUniqueIdGateway;
import eu.valnevan.pvgroup.bagateway.services.gateway.scdf.SCDFGateway;
import eu.valnevan.pvgroup.bagateway.services.gateway.scdf.SpringCloudDataFlowGateway;
import eu.valnevan.pvgroup.bagateway.services.normalization.NormalizationService;
import eu.valnevan.pvgroup.bagateway.services.normalization.NormalizationServiceImpl;

import io.netty.handler.ssl.SslContext;
import io.netty.handler.ssl.SslContextBuilder;
import io.netty.handler.ssl.util.InsecureTrustManagerFactory;

import java.net.URI;

import javax.net.ssl.SSLException;

import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.http.client.reactive.ReactorClientHttpConnector;
import org.springframework.web.client.RestTemplate;

import reactor.netty.http.client.HttpClient;

@Configuration
@EnableConfigurationProperties({MockProperties.class, MuleSoftProperties.class, NormalizationProperties.class, EcmProperties.class,
        ScdfProperties.class})
public class GatewayConfiguration {

    // Created only when disableSslVerification is "true"; with "false" or no value the default
    // connector below is created instead, and the policies gateway receives whichever one exists.
    @Bean
    @ConditionalOnProperty(name = "disableSslVerification", havingValue = "true")
    public ReactorClientHttpConnector sslVerificationDisabledReactorClientHttpConnector()
            throws SSLException {
        SslContext ssl = SslContextBuilder.forClient().trustManager(InsecureTrustManagerFactory.INSTANCE).build();
        // wiretap(true) makes Reactor Netty log this client's traffic at wire level.
        HttpClient client = HttpClient
                .create()
                .wiretap(true)
                .secure(sslContextSpec -> sslContextSpec.sslContext(ssl));
        return new ReactorClientHttpConnector(client);
    }

    @Bean
    @ConditionalOnProperty(name = "disableSslVerification", havingValue = "false", matchIfMissing = true)
    public ReactorClientHttpConnector defaultReactorClientHttpConnector() {
        return new ReactorClientHttpConnector(HttpClient.create());
    }

    // One NormalizationServiceImpl is built from the bound properties and injected into every
    // gateway bean in this class.
    @Bean
    public NormalizationService normalizationService(NormalizationProperties normalizationProperties){
        return new NormalizationServiceImpl(normalizationProperties);
    }

    // Created when mock is "false" or unset; with mock set to "true" none of the three MuleSoft
    // beans exist and the mock beans below take their place.
    @Bean
    @ConditionalOnProperty(name = "mock", havingValue = "false", matchIfMissing = true)
    public PoliciesGateway getMuleSoftPoliciesGateway(MuleSoftProperties muleSoftProperties,
                                                      NormalizationService normalizationService,
                                                      ReactorClientHttpConnector httpConnector){
        return new MuleSoftPoliciesGateway(muleSoftProperties, normalizationService, httpConnector);
    }

    @Bean
    @ConditionalOnProperty(name = "mock", havingValue = "false", matchIfMissing = true)
    public PartiesGateway getMuleSoftPartiesGateway(MuleSoftProperties muleSoftProperties,
                                                    NormalizationService normalizationService){
        return new MuleSoftPartiesGateway(muleSoftProperties, normalizationService);
    }

    @Bean
    @ConditionalOnProperty(name = "mock", havingValue = "false", matchIfMissing = true)
    public UniqueIdGateway getMuleSoftUniqueIdGateway(MuleSoftProperties muleSoftProperties,
                                                      NormalizationService normalizationService){
        return new MuleSoftUniqueIdGateway(muleSoftProperties, normalizationService);
    }

    // @ConditionalOnMissingBean without arguments checks the method's return type against beans
    // registered so far, so this works only because the MuleSoft PoliciesGateway method above is
    // processed first; moving the mock methods above the MuleSoft ones would register two beans of
    // the same type.
    @Bean
    @ConditionalOnMissingBean
    public PoliciesGateway getMockPoliciesGateway(MockProperties mockProperties, NormalizationService normalizationService){
        return new MockPoliciesGateway(mockProperties, normalizationService);
    }

    // Same rule as the policies mock: created only when the MuleSoft method above registered no
    // UniqueIdGateway.
    @Bean
    @ConditionalOnMissingBean
    public UniqueIdGateway getMockUniqueIdGateway(MockProperties mockProperties, NormalizationService normalizationService){
        return new MockUniqueIdGateway(mockProperties, normalizationService);
    }

    // Same rule again: created only when no PartiesGateway bean was registered above.
    @Bean
    @ConditionalOnMissingBean
    public PartiesGateway getMockPartiesGateway(MockProperties mockProperties, NormalizationService normalizationService){
        return new MockPartiesGateway(mockProperties, normalizationService);
    }

    /**
     * Reads the Data Flow server's root resource at creation, so that server must answer at start.
     */
    @Bean
    public SCDFGateway scdfGateway(ScdfProperties scdfProperties) {
        // URI.create throws IllegalArgumentException if serverUri is not a valid URI, which stops
        // the context from starting; the RestTemplate and ObjectMapper are new instances, not the
        // context's shared beans.
        return new SpringCloudDataFlowGateway(URI.create(scdfProperties.getServerUri()), new RestTemplate(),
                new ObjectMapper());
    }

}
