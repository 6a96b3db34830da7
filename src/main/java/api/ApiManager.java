/*
 * Maps API keys to their client handlers in a concurrent map.
 */
package api;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ApiManager {

    public final Map<ApiKey, ClientHandler> handlers = new ConcurrentHashMap<>();
}
