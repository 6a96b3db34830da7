/*
 * A global concurrent map from untyped keys to untyped values.
 */
package cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class TypeCache {

    public static final Map<Object, Object> entries = new ConcurrentHashMap<>();
}
