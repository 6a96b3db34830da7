/*
 * Pairs an atomic holder count with an atomic active flag, so either can be updated without a
 * lock. Each is atomic only on its own.
 */
package common;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/** A resource shared by the holders counted in refCount; active until the last one releases it. */
public class SharedResource {

    public final AtomicInteger refCount = new AtomicInteger();
    public final AtomicBoolean active = new AtomicBoolean();
}
