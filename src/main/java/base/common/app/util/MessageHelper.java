/*
 * Shows a message to the user as a long toast on the given screen.
 */
package base.common.app.util;

import android.app.Activity;
import android.widget.Toast;

public class MessageHelper {

    public static void showMessage(Activity activity, String message) {
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }
}
