/*
 * Runs one activity of this package from the command line under Robolectric and prints a text
 * snapshot of what it shows; it asserts nothing. launch reads the screen, session and extras
 * properties, starts the local HTTP service through Stage.startService, writes the session to
 * shared preferences and builds the activity with an intent. settle then repeatedly idles the main
 * looper and calls describe until the snapshot stops changing. describe and walk turn the content
 * view, the latest dialog, the latest toast and the next started intent into lines, and the server
 * is stopped in the finally block even when a step throws.
 */
package com.galnofen.yadavbusservices.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.galnofen.yadavbusservices.R;
import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: mvn test -Dtest=ScreenLauncher -Dscreen=TrackMyBusActivity -Dextras=orderNo=5001,pnrNo=880001
 * [-Dsession=JourneySession.TripType=2;...]. Starts the named screen with the stored session and the
 * stand-in service, lets its background work finish and prints what it shows and the next screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenLauncher {

    /**
     * Running as a JUnit test is what gives this method Robolectric's Android environment and
     * resources.
     */
    @Test
    public void launch() throws Exception {
        String screen = System.getProperty("screen", "TicketPrintActivity");
        String session = System.getProperty("session", "");
        // The service is started first because Stage.startService sets the service.url system
        // property to its port before the activity exists to read it.
        HttpServer server = Stage.startService();
        try {
            // "".split(";") would give one empty override, and storeSession would call
            // substring(0, -1) on it and throw, hence the explicit empty array.
            Stage.storeSession(session.isEmpty() ? new String[0] : session.split(";"));
            // The screen is a simple class name in this package, e.g. TrackMyBusActivity becomes
            // com.galnofen.yadavbusservices.activity.TrackMyBusActivity; an unknown name throws
            // ClassNotFoundException.
            Class<?> cls = Class.forName(ScreenLauncher.class.getPackage().getName() + "." + screen);
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
            // With no -Dextras the split gives one empty entry; its indexOf is -1, so it is
            // skipped.
            for (String extra : System.getProperty("extras", "").split(",")) {
                int eq = extra.indexOf('=');
                // Requiring eq > 0 drops entries without '=' and entries with an empty key such as
                // "=5".
                if (eq > 0) {
                    String key = extra.substring(0, eq);
                    String value = extra.substring(eq + 1);
                    // Up to nine digits always fit an int, so parseInt cannot overflow; e.g.
                    // orderNo=5001 becomes int 5001, while "5001a" or a ten-digit number stays a
                    // String extra.
                    if (value.matches("-?\\d{1,9}")) {
                        intent.putExtra(key, Integer.parseInt(value));
                    } else {
                        intent.putExtra(key, value);
                    }
                }
            }
            // setup() takes the activity through create, start and resume, so its startup work and
            // any requests it starts have begun before settle runs.
            Activity activity = (Activity) Robolectric.buildActivity(cls.asSubclass(Activity.class), intent).setup().get();
            List<String> shown = settle(activity);
            System.out.println("== " + screen);
            shown.forEach(System.out::println);
        } finally {
            // stop(0) closes the server at once without waiting for open exchanges.
            server.stop(0);
        }
    }

    /** Idles the main looper until what the screen shows has not changed for 1.5 s (at most 15 s). */
    private static List<String> settle(Activity activity) throws InterruptedException {
        // Starting from null makes the first snapshot count as a change and start the stability
        // clock.
        List<String> last = null;
        // If the screen keeps changing for 15 s, the loop ends and the latest snapshot is returned
        // anyway.
        long end = System.currentTimeMillis() + 15000;
        long stableSince = System.currentTimeMillis();
        while (System.currentTimeMillis() < end) {
            // Each pass runs whatever background threads have posted to the main looper since the
            // last pass.
            Stage.idle();
            List<String> now = describe(activity);
            // List equality compares line by line, so any changed text, dialog, toast or next
            // intent restarts the 1.5 s window.
            if (!now.equals(last)) {
                last = now;
                stableSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - stableSince >= 1500) {
                break;
            }
            // The sleep gives background requests real time to finish between idles.
            Thread.sleep(50);
        }
        return last;
    }

    private static List<String> describe(Activity activity) {
        List<String> out = new ArrayList<>();
        // The title is read on its own and passed to walk as the view to skip, so it is not
        // printed twice.
        TextView title = activity.findViewById(R.id.txt_toolbar_title);
        out.add("title: " + (title == null ? "" : title.getText()));
        walk(activity.findViewById(android.R.id.content), out, title);
        // The latest dialog may already be dismissed, so only a showing one is described.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            List<String> texts = new ArrayList<>();
            walk(dialog.getWindow().getDecorView(), texts, null);
            // A progress dialog becomes one line joined by spaces; any other dialog gets a header
            // and one indented line per text.
            if (dialog instanceof ProgressDialog) {
                out.add("progress: " + String.join(" ", texts));
            } else {
                out.add("dialog:");
                texts.forEach(text -> out.add("  " + text));
            }
        }
        // The latest toast text stays the same after it is shown, so once a toast appears it is in
        // every later snapshot.
        if (ShadowToast.getTextOfLatestToast() != null) {
            out.add("toast: " + ShadowToast.getTextOfLatestToast());
        }
        // peekNextStartedActivity leaves the intent in place, so repeated snapshots keep seeing it
        // and can become stable.
        Intent next = shadowOf(activity).peekNextStartedActivity();
        if (next != null) {
            // The regex strips everything up to the last dot, e.g.
            // ".activity.InternetErrorActivity" prints as InternetErrorActivity; an intent without
            // a component prints its action.
            out.add("next: " + (next.getComponent() == null ? next.getAction()
                    : next.getComponent().getShortClassName().replaceAll(".*\\.", "")));
            Bundle extras = next.getExtras();
            if (extras != null) {
                for (String key : extras.keySet()) {
                    out.add("  " + key + " = " + extras.get(key));
                }
            }
        }
        return out;
    }

    /** Adds one line per visible text, field, check box and web view under the view. */
    private static void walk(View view, List<String> out, View skip) {
        // An invisible or gone view hides its whole subtree, and the skipped view is left out
        // together with its children.
        if (view == null || view.getVisibility() != View.VISIBLE || view == skip) {
            return;
        }
        // EditText, CheckBox and Button are all TextViews, and CheckBox is a Button, so these
        // checks must come before the general TextView branch and in this order.
        if (view instanceof EditText field) {
            String text = field.getText().toString();
            // An empty field with a hint prints the hint marked "(hint)"; a field with text prints
            // the text.
            out.add("field " + name(view) + ": " + (text.isEmpty() && field.getHint() != null
                    ? "(hint) " + field.getHint() : text));
        } else if (view instanceof CheckBox box) {
            out.add((box.isChecked() ? "[x] " : "[ ] ") + box.getText());
        } else if (view instanceof Button button) {
            out.add("button: " + button.getText() + (button.isEnabled() ? "" : " (disabled)"));
        } else if (view instanceof TextView text && text.getText().toString().trim().length() > 0) {
            out.add(text.getText().toString().trim());
        } else if (view instanceof WebView web) {
            // WebView is a ViewGroup, so it is matched here before the ViewGroup branch would walk
            // its children; the URL is the last one Robolectric recorded as loaded.
            out.add("web " + name(view) + ": " + shadowOf(web).getLastLoadedUrl());
        } else if (view instanceof ViewGroup group) {
            for (int i = 0; i < group.getChildCount(); i++) {
                walk(group.getChildAt(i), out, skip);
            }
        }
    }

    /**
     * Gives the resource entry name of the view's id, e.g. web_ticket, or "" when the view has no
     * id or the lookup throws, as it does for an id with no resource entry.
     */
    private static String name(View view) {
        try {
            return view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException noName) {
            return "";
        }
    }
}
