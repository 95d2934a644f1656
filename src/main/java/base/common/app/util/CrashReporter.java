package base.common.app.util;

import android.app.Activity;
import android.util.Log;

/** Logs an uncaught exception under the screen's tag, then hands it to the handler that was there before. */
public class CrashReporter implements Thread.UncaughtExceptionHandler {

    private final String tag;
    private final Thread.UncaughtExceptionHandler previous;

    public CrashReporter(Activity activity, String tag) {
        this.tag = tag;
        this.previous = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable error) {
        Log.e(tag, "Uncaught exception in " + thread.getName(), error);
        if (previous != null) {
            previous.uncaughtException(thread, error);
        }
    }
}
