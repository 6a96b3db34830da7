/*
 * Reports whether the calling thread is the one running Android's main looper.
 */
package threading;

import android.os.Looper;

public final class ThreadChecks {

    public static boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }
}
