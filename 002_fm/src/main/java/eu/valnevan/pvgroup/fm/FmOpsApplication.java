/*
 * Starts the Spring Boot application, either standalone through main or as a deployable WAR
 * through the servlet initializer hook; both paths apply the same defaults from
 * createDefaultProperties.
 */
package eu.valnevan.pvgroup.fm;

import java.util.HashMap;
import java.util.Map;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.web.servlet.support.SpringBootServletInitializer;

@SpringBootApplication
public class FmOpsApplication extends SpringBootServletInitializer {

	@Override
	protected SpringApplicationBuilder configure(SpringApplicationBuilder builder) {
		return builder.sources(FmOpsApplication.class)
				.properties(createDefaultProperties());
	}

	/**
	 * As default properties these values rank lowest, so any other configuration source that sets
	 * them wins; spring.config.name makes Boot look for fm-ops config files instead of application
	 * ones.
	 */
	private static Map<String, Object> createDefaultProperties() {
		Map<String, Object> map = new HashMap<>();
		map.put("spring.config.name", "fm-ops");
		map.put("spring.application.name", "fm-ops");
		return map;
	}

	public static void main(String[] args)
	{
		SpringApplication app = new SpringApplication(FmOpsApplication.class);
		app.setDefaultProperties(createDefaultProperties());
		app.run(args);
	}
}
