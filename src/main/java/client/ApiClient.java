/*
 * Tracks one client's connection. The constructor fixes whether sign-in is required and the
 * default scopes. getRemoteService records the account and scopes the client connected with, and
 * disconnect clears both and keeps the reason.
 */
package client;

import java.util.Set;

import base.AccountAccessor;

public class ApiClient {

    private final boolean requiresSignIn;
    private final Set<String> defaultScopes;
    /** What the client connected with; null scopes while not connected. */
    public AccountAccessor account;
    public Set<String> connectedScopes;
    public String disconnectReason;

    public ApiClient(boolean requiresSignIn, Set<String> defaultScopes) {
        this.requiresSignIn = requiresSignIn;
        this.defaultScopes = defaultScopes;
    }

    public boolean requiresSignIn() {
        return requiresSignIn;
    }

    public Set<String> getDefaultScopes() {
        return defaultScopes;
    }

    public void getRemoteService(AccountAccessor account, Set<String> scopes) {
        // Replaces any earlier account and scopes outright; nothing is merged.
        this.account = account;
        this.connectedScopes = scopes;
    }

    public void disconnect(String reason) {
        // After this, connectedScopes is null again, which is the not-connected state.
        account = null;
        connectedScopes = null;
        disconnectReason = reason;
    }
}
