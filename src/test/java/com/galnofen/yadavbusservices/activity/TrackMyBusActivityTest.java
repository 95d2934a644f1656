/*
 * Tests TrackMyBusActivity against the local HTTP service, which Stage.startService starts on a
 * free port before each test and stop closes after it. The session comes from the base session
 * file with no overrides. The activity asks the service for the bus location of the orderNo and
 * pnrNo extras on a background request, so each test pumps the main looper with Stage.waitFor
 * until the answer shows up. The answer is then checked as a loaded URL, an alert, or a hand-off
 * to InternetErrorActivity.
 */
package com.galnofen.yadavbusservices.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;

import com.galnofen.yadavbusservices.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TrackMyBusActivityTest {

    /**
     * Each test gets its own server, and its port is needed to build the expected tracking URL.
     */
    private HttpServer server;

    @Before
    public void start() throws Exception {
        server = Stage.startService();
        Stage.storeSession();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private TrackMyBusActivity track(int orderNo, int pnrNo) {
        // Both numbers go in as int extras, the form the activity is built with here.
        Intent intent = new Intent().putExtra("orderNo", orderNo).putExtra("pnrNo", pnrNo);
        return Robolectric.buildActivity(TrackMyBusActivity.class, intent).setup().get();
    }

    @Test
    public void loadsTheBusTrackingPageOfTheBooking() throws Exception {
        TrackMyBusActivity activity = track(5001, 880001);
        WebView web = activity.findViewById(R.id.wvTrackMyBus);
        // waitFor idles the main looper until the background answer has made the web view load a
        // URL, or it fails after 15 s.
        Stage.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);

        // The expected host uses the port the server actually bound, since it was started on port
        // 0, which picks any free port.
        assertEquals("http://127.0.0.1:" + server.getAddress().getPort() + "/track?order=5001",
                shadowOf(web).getLastLoadedUrl());
        assertEquals(activity.getString(R.string.track_my_bus),
                ((android.widget.TextView) activity.findViewById(R.id.txt_toolbar_title)).getText().toString());
    }

    @Test
    public void anUnknownBookingShowsTheServicesMessageAndOkCloses() throws Exception {
        // 9999 is expected to be unknown to the service, and PNR 0 means none is given.
        TrackMyBusActivity activity = track(9999, 0);
        Stage.waitFor(() -> Stage.alert() != null);

        assertTrue(shadowOf(Stage.alert()).getMessage().toString().contains("9999"));
        // Stage.alert is looked up again each time because it returns only a showing alert;
        // clicking OK must finish the screen.
        Stage.alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Stage.waitFor(activity::isFinishing);
    }

    @Test
    public void anAnswerWithoutLocationSaysNoDataFound() throws Exception {
        TrackMyBusActivity activity = track(5001, 880001);
        Stage.waitFor(() -> shadowOf((WebView) activity.findViewById(R.id.wvTrackMyBus)).getLastLoadedUrl() != null);
        // Clearing busUrl and busStatus after the first load, then feeding onPostExecute an empty
        // result, imitates an answer without location without making a request.
        activity.busUrl = "";
        activity.busStatus = "";
        activity.new BusLocationTask("GetBusLocation").onPostExecute("<GetBusLocationResult/>");

        assertEquals("No data found", shadowOf(Stage.alert()).getMessage().toString());
    }

    @Test
    public void noAnswerHandsOverToTheInternetErrorScreen() throws Exception {
        // Stopping the server before the activity starts makes its request get no answer at all.
        server.stop(0);
        TrackMyBusActivity activity = track(5001, 880001);
        Stage.waitFor(activity::isFinishing);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(InternetErrorActivity.class.getName(), next.getComponent().getClassName());
        // The hand-off intent names the calling screen by its simple class name in the caller
        // extra.
        assertEquals("TrackMyBusActivity", next.getStringExtra("caller"));
    }

    @Test
    public void backClosesTheScreen() {
        TrackMyBusActivity activity = track(5001, 880001);
        activity.findViewById(R.id.img_action_back).performClick();
        assertTrue(activity.isFinishing());

        // A second activity is built because the first is already finishing after the toolbar
        // click.
        TrackMyBusActivity other = track(5001, 880001);
        other.onBackPressed();
        assertTrue(other.isFinishing());
    }
}
