/*
 * Fetches a user's groups with a blocking REST call to the people groups endpoint under the
 * configured Alfresco base URL, sending the ticket as basic-auth credentials.
 */
package eu.valnevan.pvgroup.bagateway.services.gateway.alfresco;

import eu.valnevan.pvgroup.bagateway.properties.ScdfProperties;

import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.boot.web.client.RestTemplateBuilder;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestTemplate;

@Service
@AllArgsConstructor
@Slf4j
public class AlfrescoAPIServiceImpl  implements AlfrescoAPIService {

    private static final String GROUPS_ENDPOINT = "/api/-default-/public/alfresco/versions/1/people/{id}/groups";

    private final ScdfProperties properties;

    @Override
    public GroupsResponse getUserGroups(String userId, String ticket) {
        String url = properties.getAlfrescoUrl() + GROUPS_ENDPOINT;
        // A new client is built on each call so that it carries that call's ticket as the password
        // under the fixed user name.
        RestTemplate restTemplate = new RestTemplateBuilder()
                .basicAuthentication("ROLE_TICKET", ticket)
                .build();

        // The {id} placeholder in the endpoint path is filled from this map with the given user
        // id.
        ResponseEntity<GroupsResponse> response = restTemplate.getForEntity(url, GroupsResponse.class, Map.of("id", userId));
        // A response whose status is not 2xx yields null instead of a body.
        if(response.getStatusCode().is2xxSuccessful())
            return response.getBody();
        else return null;

    }
}
