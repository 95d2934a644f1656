package com.galnofen.yadavbusservices.activity;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.FileReader;
import java.io.IOException;
import java.util.Properties;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.BookingServiceStandIn;

/** What the host and the earlier screens provide: the service, the stored session, time to finish work. */
final class Stage {

    private Stage() {
    }

    /** Starts a fresh stand-in service and points the app's service setting at it. */
    static HttpServer startService() throws IOException {
        HttpServer server = BookingServiceStandIn.start(0);
        System.setProperty("service.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/service.asmx");
        return server;
    }

    /** Stores stubs/session.properties, then each "File.Key=value" override. */
    static void storeSession(String... overrides) throws IOException {
        Properties data = new Properties();
        try (FileReader reader = new FileReader("stubs/session.properties")) {
            data.load(reader);
        }
        for (String override : overrides) {
            int eq = override.indexOf('=');
            data.setProperty(override.substring(0, eq), override.substring(eq + 1));
        }
        Context context = RuntimeEnvironment.getApplication();
        for (String name : data.stringPropertyNames()) {
            int dot = name.indexOf('.');
            SharedPreferences prefs = context.getSharedPreferences(name.substring(0, dot), Context.MODE_PRIVATE);
            prefs.edit().putString(name.substring(dot + 1), data.getProperty(name)).commit();
        }
    }

    /** Runs what the main looper has queued. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, while the background requests finish. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting");
    }

    /** The alert on screen, other than a progress dialog; null when there is none. */
    static AlertDialog alert() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && !(dialog instanceof ProgressDialog) && dialog.isShowing() ? dialog : null;
    }
}
