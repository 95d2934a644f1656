/*
 * Tests TicketPrintActivity under Robolectric without starting any service. Each test stores the
 * session with LoggedIn set to false, builds the activity and takes the WebViewClient from the web
 * view's shadow. The tests then call that client's page callbacks directly with chosen URLs
 * instead of loading real pages. They check the stored login, toasts, dialogs and the URLs the web
 * view loaded, and assertWentHome is the shared check for every path that leaves to
 * NavigationDrawerActivity.
 */
package com.galnofen.yadavbusservices.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.galnofen.yadavbusservices.R;

import base.common.app.session.JourneySession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TicketPrintActivityTest {

    /**
     * The first URL the activity is expected to load; opensTheSessionsTicketPage compares the web
     * view's last load against it.
     */
    private static final String TICKET_URL = "http://localhost:8090/Ticket.aspx?OrderNo=5001";
    private TicketPrintActivity activity;
    private WebView web;
    private WebViewClient client;

    @Before
    public void open() throws Exception {
        // LoggedIn starts false so that reachingTheTicketStoresTheLoginAndChecksTheNetwork can
        // show the activity switching it to true.
        Stage.storeSession("JourneySession.LoggedIn=false");
        activity = Robolectric.buildActivity(TicketPrintActivity.class).setup().get();
        web = activity.findViewById(R.id.web_ticket);
        // The client is kept so tests can fire onPageStarted, onPageFinished and onReceivedError
        // themselves.
        client = shadowOf(web).getWebViewClient();
    }

    private void assertWentHome() {
        // getNextStartedActivity consumes the intent, and the flag check requires exactly NEW_TASK
        // plus CLEAR_TASK, with no other flags.
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(NavigationDrawerActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());
        assertTrue(activity.isFinishing());
    }

    private TextView dialogTitle() {
        // txtTitle is looked up inside the latest dialog's custom layout, which the cancel and
        // error dialogs share.
        return ShadowDialog.getLatestDialog().findViewById(R.id.txtTitle);
    }

    @Test
    public void opensTheSessionsTicketPage() {
        assertEquals("Ticket Print", ((TextView) activity.findViewById(R.id.txt_toolbar_title)).getText().toString());
        assertEquals(TICKET_URL, shadowOf(web).getLastLoadedUrl());
        // A dialog is already showing right after setup, while the ticket page loads.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void reachingTheTicketStoresTheLoginAndChecksTheNetwork() {
        // With no active network, the activity's network check fails, so the expected toast is the
        // no-connection text.
        shadowOf((ConnectivityManager) activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // Finishing a PrintTicket page is treated as reaching the ticket, after which the login
        // and user fields are expected to be stored.
        client.onPageFinished(web, "http://localhost:8090/PrintTicket.aspx?OrderNo=5001");

        // A new JourneySession over the application context shows what the activity stored.
        JourneySession session = new JourneySession(RuntimeEnvironment.getApplication());
        assertTrue(session.isLoggedIn());
        assertEquals("12", session.getUserId());
        assertEquals("ravi@example.com", session.getEmailId());
        assertEquals("9876543210", session.getMobileNo());
        assertEquals(activity.getString(R.string.nointernetconnection), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCancelPageBlanksAndLeadsHome() {
        client.onPageFinished(web, "http://localhost:8090/Cancel_txn.jsp");

        // A cancel page is replaced with about:blank and answered with the cancel-error dialog,
        // whose positive button leads home.
        assertEquals("about:blank", shadowOf(web).getLastLoadedUrl());
        assertEquals(activity.getString(R.string.cancelerror), dialogTitle().getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();
        assertWentHome();
    }

    @Test
    public void aFailedLoadOffersRetryWithTheSameHeadersOrHome() {
        String page = "http://localhost:8090/Payment.aspx";
        // The page is started first so the activity knows which URL to retry; -2 is
        // WebViewClient.ERROR_HOST_LOOKUP.
        client.onPageStarted(web, page, null);
        client.onReceivedError(web, -2, "host lookup", page);
        Dialog error = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.nointernetconnection), dialogTitle().getText().toString());
        Button retry = error.findViewById(R.id.btnPositive);
        assertEquals(activity.getString(R.string.tryagain), retry.getText().toString());

        retry.performClick();
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        // The retry reloads the same page with the same extra headers, here none, so the recorded
        // header map is empty.
        assertTrue(shadowOf(web).getLastAdditionalHttpHeaders().isEmpty());
        // Pressing retry also dismisses the error dialog.
        assertTrue(!error.isShowing());

        // A second failure shows the dialog again, and its negative button leaves to home instead
        // of retrying.
        client.onReceivedError(web, -2, "host lookup", page);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnNegative).performClick();
        assertWentHome();
    }

    @Test
    public void backKeyGoesHome() {
        // The back key and the toolbar back button both go home with a cleared task rather than
        // only finishing.
        activity.onBackPressed();
        assertWentHome();
    }

    @Test
    public void toolbarBackGoesHome() {
        activity.findViewById(R.id.img_action_back).performClick();
        assertWentHome();
    }
}
