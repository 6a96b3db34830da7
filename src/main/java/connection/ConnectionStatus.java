/*
 * Holds an immutable connection error code.
 */
package connection;

public class ConnectionStatus {

    /** 0 is success. */
    public final int errorCode;

    public ConnectionStatus(int errorCode) {
        this.errorCode = errorCode;
    }
}
