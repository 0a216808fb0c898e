/*
 * Starts the gateway as a Spring Boot application, either standalone through main or as a WAR in a
 * servlet container through configure. Both paths add the same default properties, so the app
 * reads gateway.* configuration files instead of application.*. Database, transaction and JPA
 * auto-configuration are excluded, so no DataSource is set up.
 */
package eu.valnevan.pvgroup.bagateway;

import java.util.HashMap;
import java.util.Map;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.jdbc.DataSourceAutoConfiguration;
import org.springframework.boot.autoconfigure.jdbc.DataSourceTransactionManagerAutoConfiguration;
import org.springframework.boot.autoconfigure.orm.jpa.HibernateJpaAutoConfiguration;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.web.servlet.support.SpringBootServletInitializer;

@SpringBootApplication(exclude = {
		DataSourceAutoConfiguration.class,
		DataSourceTransactionManagerAutoConfiguration.class,
		HibernateJpaAutoConfiguration.class
})
public class GatewayApplication  extends SpringBootServletInitializer {

	public static void main(String[] args) {
		SpringApplication app = new SpringApplication(GatewayApplication.class);
		app.setDefaultProperties(createDefaultProperties());
		app.run(args);
	}

	@Override
	protected SpringApplicationBuilder configure(SpringApplicationBuilder builder) {
		return builder.sources(GatewayApplication.class).properties(createDefaultProperties());
	}

	// Default properties have the lowest precedence, so command-line arguments, environment
	// variables or the gateway config files can still override both names.
	private static Map<String, Object> createDefaultProperties() {
		Map<String, Object> map = new HashMap<>();
		map.put("spring.config.name", "gateway");
		map.put("spring.application.name", "gateway");
		return map;
	}
}
