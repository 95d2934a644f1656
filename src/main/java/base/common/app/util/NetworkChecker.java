/*
 * Checks whether the device has a connected active network through ConnectivityManager, and
 * check() warns the user with a toast when it does not.
 */
package base.common.app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.galnofen.yadavbusservices.R;

/** The device's connectivity. */
public class NetworkChecker {

    private final Context context;

    public NetworkChecker(Context context) {
        this.context = context;
    }

    public boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getSystemService may return null, and then there is no active network info, so
        // isConnected gives false.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Tells the user when there is no connection. */
    public void check() {
        if (!isConnected()) {
            // Only warns; the caller keeps running, and nothing here stops a request from being
            // sent.
            Toast.makeText(context, R.string.nointernetconnection, Toast.LENGTH_LONG).show();
        }
    }
}
