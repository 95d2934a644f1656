package base.common.app.util;

import android.app.Activity;

/** Screen transitions, with the framework's own animations. */
public class ActivityHelper {

    public static void applyBackTransition(Activity activity) {
        activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    public static void applyCloseTransition(Activity activity) {
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public static void applyForwardAnimation(Activity activity) {
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /** Closes this screen and the ones under it, leaving the screen just started. */
    public static void clearBackStack(Activity activity) {
        activity.finishAffinity();
    }
}
