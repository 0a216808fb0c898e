/*
 * Contract for fetching the groups a user belongs to, authenticated by a ticket.
 */
package eu.valnevan.pvgroup.bagateway.services.gateway.alfresco;

public interface AlfrescoAPIService {

    GroupsResponse getUserGroups(String userId, String ticket);
}
