/*
 * Records the last connection failure status and exception; each new failure overwrites the one
 * before.
 */
package api;

import connection.ConnectionStatus;

public class ClientHandler {

    public ConnectionStatus failure;
    public Exception failureException;

    public void onConnectionFailed(ConnectionStatus status, Exception exception) {
        failure = status;
        failureException = exception;
    }
}
