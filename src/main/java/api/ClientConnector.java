/*
 * Groups what a connection needs: the client, manager, key, account accessor, scopes and a flag
 * for the broker binding.
 */
package api;

import java.util.Set;

import base.AccountAccessor;
import client.ApiClient;

public class ClientConnector {

    public ApiClient client;
    public ApiManager manager;
    public ApiKey apiKey;
    public boolean serviceBrokerBound;
    public AccountAccessor accountAccessor;
    public Set<String> scopes;
}
