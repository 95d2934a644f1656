/*
 * Drives the payment screen PaymentSelectionActivityV3 under Robolectric against a local HTTP
 * service that Stage starts before each test and stops after it. Each test stores session entries,
 * builds the screen, acts on its views and uses Stage.waitFor to wait for asynchronous answers. It
 * then checks the shown text, toasts, dialogs, the next started screen, or the request envelopes
 * recorded by swapping the screen's apiClient. Pricing arrives asynchronously, so tests that read
 * amounts open with openPriced, which waits until the pay button is enabled.
 */
package com.galnofen.yadavbusservices.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnofen.yadavbusservices.R;
import com.sun.net.httpserver.HttpServer;

import app.soap.request.ApiClient;
import app.soap.request.SoapRequestBuilder;
import base.common.app.session.JourneySession;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PaymentSelectionActivityTest {

    /**
     * Names JourneySession's TripType key with the value 2, which these tests treat as a round
     * trip.
     */
    private static final String ROUND_TRIP = "JourneySession.TripType=2";
    /**
     * Reassigned in a test that restarts the service, so that stop() always stops the one that is
     * running.
     */
    private HttpServer server;
    /**
     * Replaced by each open call, so a test that opens twice checks only the newest screen.
     */
    private PaymentSelectionActivityV3 activity;

    @Before
    public void start() throws Exception {
        server = Stage.startService();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private void open(String... session) throws Exception {
        Stage.storeSession(session);
        // setup() runs create, start and resume, so the screen's first requests go out here.
        activity = Robolectric.buildActivity(PaymentSelectionActivityV3.class).setup().get();
    }

    /** Opens the screen and waits until the default coupon has priced the trip. */
    private void openPriced(String... session) throws Exception {
        open(session);
        Stage.waitFor(() -> view(R.id.btn_Pay_Paynow).isEnabled());
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private EditText field(int id) {
        return activity.findViewById(id);
    }

    private void click(int id) {
        // Running the main looper's pending work after the click lets a toast or dialog be
        // asserted on the next line.
        view(id).performClick();
        Stage.idle();
    }

    /** Types name and age into each passenger row of the leg. */
    private void fillPassengers(int layoutId, String... nameAndAge) {
        // Each row holds a name field as child 0 and an age field as child 1; fewer than two
        // values per row throws ArrayIndexOutOfBoundsException.
        LinearLayout rows = activity.findViewById(layoutId);
        for (int i = 0; i < rows.getChildCount(); i++) {
            LinearLayout row = (LinearLayout) rows.getChildAt(i);
            ((EditText) row.getChildAt(0)).setText(nameAndAge[2 * i]);
            ((EditText) row.getChildAt(1)).setText(nameAndAge[2 * i + 1]);
        }
    }

    private void fillAndAgree() {
        fillPassengers(R.id.ll_passenger_detail, "Ravi Kumar", "41", "Sita Kumar", "38");
        // Return-leg rows are filled only while shown, so one helper serves both one-way trips and
        // round trips.
        if (view(R.id.ll_passenger_detail_r).getVisibility() == View.VISIBLE) {
            fillPassengers(R.id.ll_passenger_detail_r, "Ravi Kumar", "41", "Sita Kumar", "38");
        }
        ((CheckBox) view(R.id.chk_Pay_AcceptTerms)).setChecked(true);
    }

    /** Pay now, then "Pay Now" on the journey summary. */
    private void payNow() throws Exception {
        click(R.id.btn_Pay_Paynow);
        // The journey summary alert appears only after the screen's checks finish, so the test
        // waits for it before reading it.
        Stage.waitFor(() -> Stage.alert() != null);
        assertTrue(shadowOf(Stage.alert()).getMessage().toString().contains("*Onward Journey*"));
        Stage.alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private Intent waitForNextScreen() throws Exception {
        // peek leaves the intent in place and getNext takes it off, so a later call sees only a
        // screen started after this one.
        Stage.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void assertScreen(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    private void assertGatewayOpensOrder(Intent intent, int orderNo) throws Exception {
        assertScreen(PayCCAvenueActivity.class, intent);
        // BigInteger(1, digest) reads the MD5 as a positive number, and %032x pads it to 32
        // lowercase hex digits, so a digest that begins with byte 0x0a shows as "0a…" and not
        // "a…".
        String md5 = String.format("%032x", new BigInteger(1,
                MessageDigest.getInstance("MD5").digest((orderNo + "|610").getBytes("UTF-8"))));
        assertEquals(md5, intent.getStringExtra("ORDER_ID"));
        // The gateway must load a page from this test's own service, on whatever port it was
        // given.
        assertEquals("http://127.0.0.1:" + server.getAddress().getPort() + "/pay?order=" + orderNo,
                intent.getStringExtra("RedirectURL"));
    }

    private String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private String dialogTitle() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtTitle)).getText().toString();
    }

    /** From now on keeps the last request of each method that the screen sends, then sends it. */
    private Map<String, String> recordRequests() {
        Map<String, String> sent = new ConcurrentHashMap<>();
        // From here on, every request the screen sends goes through this subclass instead of the
        // previous client.
        activity.apiClient = new ApiClient() {
            @Override
            public String callService(String method, String envelope) {
                // put overwrites, so only the last envelope sent for each method name is kept.
                sent.put(method, envelope);
                return super.callService(method, envelope);
            }
        };
        return sent;
    }

    private static void blockSeats(String blockKey, String seats) {
        // Goes through a new client rather than the screen's, so another traveller holds these
        // seats before the screen tries to block them.
        new ApiClient().callService("BlockSeatV2", new SoapRequestBuilder().buildBlockSeatEnvelope(610, blockKey,
                "Other Traveller", "0", seats, "other@example.com", "9000000009", 21, 500.0, 2));
    }

    @Test
    public void opensWithPassengersContactAndWalletBalance() throws Exception {
        openPriced();
        // The wallet balance arrives separately from pricing, so the test waits for it on its own.
        Stage.waitFor(() -> text(R.id.txt_wallet_balance).endsWith("670.50"));

        assertEquals("Payment", text(R.id.txt_toolbar_title));
        assertEquals(2, ((LinearLayout) view(R.id.ll_passenger_detail)).getChildCount());
        assertEquals("9876543210", text(R.id.et_Pay_PhoneNo));
        assertEquals("ravi@example.com", text(R.id.et_Pay_EmailID));
        assertEquals("Ravi Kumar", text(R.id.et_Pay_PassengerName));
        // The screen writes the balance it received back into the session.
        assertEquals("670.50", new JourneySession(activity).getWalletBalance());
    }

    @Test
    public void configDecidesPassengerRowsWalletAndWhetherTheScreenOpens() throws Exception {
        // This configuration hides the per-passenger rows and the wallet balance, and shows the
        // single name field instead.
        open("JourneySession.AppConfig=1,1,1,1,1,1,1,1,1,1,1,1,1,0,1,1,1,0");
        assertEquals(View.GONE, view(R.id.ll_passenger_detail).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.et_Pay_PassengerName).getVisibility());
        assertEquals(View.GONE, view(R.id.txt_wallet_balance).getVisibility());

        open("JourneySession.MobileNo=9000000001", "JourneySession.EmailId=anil@example.com");
        // A different mobile number and email give a balance shown ending in " 0".
        Stage.waitFor(() -> text(R.id.txt_wallet_balance).endsWith(" 0"));

        open("JourneySession.AppConfig=1,0,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1");
        // This configuration sends the user to the disabled screen and finishes the payment
        // screen.
        assertScreen(DisabledActivity.class, waitForNextScreen());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theDefaultCouponPricesTheTrip() throws Exception {
        openPriced();

        // The total is the fare less the discount plus the tax: 950 − 95 + 43 = 898.
        assertEquals("950.0", text(R.id.tv_ticket_amount_rs));
        assertEquals("95.0", text(R.id.tv_discount_amount_rs));
        assertEquals("43.0", text(R.id.tv_servicetax_amount_rs));
        assertEquals("898.0", text(R.id.tv_Pay_Amount));
    }

    @Test
    public void aTypedMobileNumberPricesBothLegsOfARoundTrip() throws Exception {
        // With no stored mobile number no coupon is requested at open, so the unpriced round-trip
        // total shows.
        open(ROUND_TRIP, "JourneySession.MobileNo=");
        assertEquals("2047.5", text(R.id.tv_Pay_Amount));

        field(R.id.et_Pay_PhoneNo).setText("9876543210");
        // Waits for the total to change, not for a fixed value, so the assertions below report a
        // wrong amount clearly.
        Stage.waitFor(() -> !text(R.id.tv_Pay_Amount).equals("2047.5"));

        assertEquals("1950.0", text(R.id.tv_ticket_amount_rs));
        assertEquals("150.0", text(R.id.tv_discount_amount_rs));
        // Both legs priced together: 1950 − 150 plus a tax of 92 gives 1892.
        assertEquals("1892.0", text(R.id.tv_Pay_Amount));
        assertTrue(view(R.id.btn_Pay_Paynow).isEnabled());
    }

    @Test
    public void theAmountShowsWhenSurchargesAreOnButTheTripHasNone() throws Exception {
        // With surcharges switched on but none on the trip, the one-way and round-trip totals
        // still appear.
        open("JourneySession.MobileNo=", "JourneySession.SurchargeFlag=1");
        assertEquals("997.5", text(R.id.tv_Pay_Amount));

        open(ROUND_TRIP, "JourneySession.MobileNo=", "JourneySession.SurchargeFlag=1");
        assertEquals("2047.5", text(R.id.tv_Pay_Amount));
    }

    @Test
    public void theCouponNeedsAValidEmailAndAName() throws Exception {
        open("JourneySession.EmailId=ravi.example.com");
        // An email without '@' is refused with a toast as soon as the screen tries to price the
        // trip.
        assertEquals(activity.getString(R.string.validEmail), toast());

        open("JourneySession.UserName=");
        assertEquals(activity.getString(R.string.PleaseEnterName), toast());
        field(R.id.et_Pay_PhoneNo).setText("9876543210");
        // Typing a phone number tries pricing again, which fails on the empty name once more and
        // leaves the unpriced 997.5.
        assertEquals(activity.getString(R.string.PleaseEnterName), toast());
        assertEquals("997.5", text(R.id.tv_Pay_Amount));
    }

    @Test
    public void viewInfoShowsEachLegOfTheJourney() throws Exception {
        open(ROUND_TRIP);
        click(R.id.btn_Pay_ViewInfo);

        String summary = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_seat_detail)).getText().toString();
        assertTrue(summary.contains("*Onward Journey*\n\nPune To Mumbai"));
        assertTrue(summary.contains("*Return Journey*\n\nMumbai To Pune"));
        // The seats of a leg are listed joined by '|'.
        assertTrue(summary.contains("Seat List: \t5|6"));
    }

    @Test
    public void aRedeemedCouponIsAppliedAndItsMessageShown() throws Exception {
        openPriced();
        click(R.id.btn_redeem);
        assertEquals(View.VISIBLE, view(R.id.et_coupon_code).getVisibility());
        click(R.id.btn_redeem_code);
        // Redeeming with an empty code stops at a toast, before any request.
        assertEquals(activity.getString(R.string.enterCouponCode), toast());

        field(R.id.et_coupon_code).setText("FLAT75");
        click(R.id.btn_redeem_code);
        Stage.waitFor(() -> view(R.id.btn_Pay_Paynow).isEnabled());

        // FLAT75 replaces the default discount with 75, giving a total of 920.
        assertEquals("75.0", text(R.id.tv_discount_amount_rs));
        assertEquals("920.0", text(R.id.tv_Pay_Amount));
        // The coupon's message is shown in a dialog whose title names the code.
        assertTrue(dialogTitle().contains("FLAT75"));

        field(R.id.et_coupon_code).setText("MONSOON20");
        click(R.id.btn_redeem_code);
        Stage.waitFor(() -> view(R.id.btn_Pay_Paynow).isEnabled());
        // This coupon gives no discount, so the discount amount is hidden and the total becomes
        // 998.
        assertEquals(View.GONE, view(R.id.tv_discount_amount_rs).getVisibility());
        assertEquals("998.0", text(R.id.tv_Pay_Amount));
    }

    @Test
    public void payNowBlocksTheSeatsAndOpensTheGatewayForTheOrder() throws Exception {
        openPriced();
        fillAndAgree();
        payNow();

        // 5004 is the order number the local service returns for this booking.
        assertGatewayOpensOrder(waitForNextScreen(), 5004);
    }

    @Test
    public void aRoundTripBlocksBothLegsBeforeTheOrder() throws Exception {
        openPriced(ROUND_TRIP);
        fillAndAgree();
        Map<String, String> sent = recordRequests();
        payNow();

        assertGatewayOpensOrder(waitForNextScreen(), 5004);
        // A round trip's order request also carries the return leg's from-city id and name.
        assertTrue(sent.get("Insert_ConfirmPassBooking").contains("<ReturnFromCityID>2</ReturnFromCityID>"
                + "<ReturnFromCityName>Mumbai</ReturnFromCityName>"));
    }

    @Test
    public void aBlockAnswerWithoutTheOnwardBlockBooksNothing() throws Exception {
        openPriced(ROUND_TRIP);
        fillAndAgree();
        Map<String, String> sent = new ConcurrentHashMap<>();
        activity.apiClient = new ApiClient() {
            @Override
            public String callService(String method, String envelope) {
                // put returns null only on the first call of each method, so only the first
                // BlockSeatV2 gets an answer with no block id, and the other leg's call reaches
                // the service.
                if (sent.put(method, envelope) == null && method.equals("BlockSeatV2")) {
                    return "<BlockSeatV2Response/>";
                }
                return super.callService(method, envelope);
            }
        };
        payNow();
        // Waits until the screen's blockIndex reaches 2, then runs any remaining work so that a
        // late order request would have been recorded.
        Stage.waitFor(() -> activity.blockIndex == 2);
        Stage.idle();

        assertFalse(sent.containsKey("Insert_ConfirmPassBooking"));
        assertNull(shadowOf(activity).peekNextStartedActivity());
    }

    @Test
    public void payNowChecksTheFormFirst() throws Exception {
        openPriced();
        click(R.id.btn_Pay_Paynow);
        // With the passenger rows still empty, the age check fails first.
        assertEquals(activity.getString(R.string.validAge), toast());

        fillAndAgree();
        field(R.id.et_Pay_EmailID).setText("ravi@example");
        click(R.id.btn_Pay_Paynow);
        // An email with no dot after '@' shows a field error rather than a toast.
        assertEquals(activity.getString(R.string.validEmail), field(R.id.et_Pay_EmailID).getError().toString());

        field(R.id.et_Pay_EmailID).setText("ravi@example.com");
        // Five digits is too short for a mobile number.
        field(R.id.et_Pay_PhoneNo).setText("98765");
        click(R.id.btn_Pay_Paynow);
        assertEquals(activity.getString(R.string.validMobileNo), field(R.id.et_Pay_PhoneNo).getError().toString());

        field(R.id.et_Pay_PhoneNo).setText("");
        click(R.id.btn_Pay_Paynow);
        // An empty phone number gives the general fill-details toast instead of a field error.
        assertEquals(activity.getString(R.string.fillDetails), toast());

        field(R.id.et_Pay_PhoneNo).setText("9876543210");
        // Retyping the phone prices the trip again, so the test waits before unchecking the terms.
        Stage.waitFor(() -> view(R.id.btn_Pay_Paynow).isEnabled());
        ((CheckBox) view(R.id.chk_Pay_AcceptTerms)).setChecked(false);
        click(R.id.btn_Pay_Paynow);
        assertEquals(activity.getString(R.string.agreeTandC), toast());
        // Without agreement to the terms, the journey summary never opens.
        assertNull(Stage.alert());
    }

    @Test
    public void aRefusedBlockOnEitherLegShowsTheServicesMessageAndLeadsHome() throws Exception {
        // Holds two onward seats under another traveller first, so the screen's block of the
        // onward leg is refused.
        blockSeats("5011-20-12-2026", "12,M|13,F");
        openPriced();
        fillAndAgree();
        payNow();
        Stage.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.txtTitle) != null);
        // The refusal dialog's title names the seat that could not be held, and its positive
        // button leads home.
        assertTrue(dialogTitle().contains("12"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();
        assertScreen(NavigationDrawerActivity.class, waitForNextScreen());

        server.stop(0);
        // A fresh service is started for the second case, which holds seats on the return leg
        // instead.
        server = Stage.startService();
        blockSeats("6022-24-12-2026", "5,M|6,F");
        openPriced(ROUND_TRIP);
        fillAndAgree();
        payNow();
        Stage.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.txtTitle) != null);
        assertTrue(dialogTitle().contains("5"));
        // The dialog is left unconfirmed, so no screen has been started.
        assertNull(shadowOf(activity).peekNextStartedActivity());
    }

    @Test
    public void aRefusedOrderIsShownInAnAlert() throws Exception {
        openPriced();
        // An inner task built on the activity; calling onPostExecute directly runs the answer
        // handling on the test thread without any network.
        PaymentSelectionActivityV3.PaymentTask task = activity.new PaymentTask();
        task.requestName = "Insert_ConfirmPassBooking";
        // An order answer with Status 0 must show its StatusMessage and must not open the gateway.
        task.onPostExecute("<Insert_Order_Card><OrderNo>0</OrderNo><Status>0</Status>"
                + "<StatusMessage>Seats are no longer held</StatusMessage></Insert_Order_Card>");

        assertEquals("Seats are no longer held", shadowOf(Stage.alert()).getMessage().toString());
        assertNull(shadowOf(activity).peekNextStartedActivity());
    }

    @Test
    public void noAnswerHandsOverToTheInternetErrorScreen() throws Exception {
        // With the service stopped before the screen opens, its first request gets no answer.
        server.stop(0);
        open();
        Intent next = waitForNextScreen();

        assertScreen(InternetErrorActivity.class, next);
        // The error screen learns through this extra which screen to go back to.
        assertEquals("PaymentSelectionActivity", next.getStringExtra("caller"));
        assertEquals("", text(R.id.et_Pay_PhoneNo));
    }

    @Test
    public void cancelLeadsHomeAndResetsTheTripType() throws Exception {
        open(ROUND_TRIP);
        click(R.id.btn_Pay_Cancel);
        assertEquals(activity.getString(R.string.canceltransaction), dialogTitle());
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();

        Intent home = waitForNextScreen();
        assertScreen(NavigationDrawerActivity.class, home);
        // Equality rather than a bit test, so any other flag on the home intent fails the test.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());
        // Cancelling sets the trip type back to 0 in the session.
        assertEquals(0, new JourneySession(activity).getTripType());
    }

    @Test
    public void discardingTheReturnTripOpensTheOneWayPayment() throws Exception {
        open(ROUND_TRIP);
        click(R.id.btn_discardReturnTrip);
        assertEquals(activity.getString(R.string.discardreturntripdialog), dialogTitle());
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();

        assertScreen(PaymentSelectionActivityV2.class, waitForNextScreen());
        // The trip type is reset to 0 before the one-way payment screen opens, and this screen
        // finishes.
        assertEquals(0, new JourneySession(activity).getTripType());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theTermsLinkOpensTheTerms() throws Exception {
        open();
        click(R.id.btn_Pay_Terms);
        assertScreen(TermsConditionActivity.class, waitForNextScreen());
    }

    /** Redeem card (which prices the trip again), then the card number. */
    private void redeemCard(String cardNo) throws Exception {
        // Redeeming a card prices the trip again, so the helper waits for the pay button before
        // typing the card number.
        click(R.id.btnReedemCard);
        assertEquals(View.VISIBLE, view(R.id.ll_carddetail).getVisibility());
        Stage.waitFor(() -> view(R.id.btn_Pay_Paynow).isEnabled());
        field(R.id.txtCardNo).setText(cardNo);
    }

    /** Redeem card, then Generate OTP for the card; returns the OTP of the stand-in's SMS. */
    private String generateOtp(String cardNo) throws Exception {
        redeemCard(cardNo);
        PrintStream console = System.out;
        ByteArrayOutputStream sms = new ByteArrayOutputStream();
        // The one-time password is read from what is printed to standard output, so output is
        // captured while the request runs.
        System.setOut(new PrintStream(sms, true));
        try {
            click(R.id.btnGenerateOtp);
            Stage.waitFor(() -> text(R.id.btnGenerateOtp).equals(activity.getString(R.string.resend_otp)));
        } finally {
            // Restored in finally, so a failed wait does not leave the console redirected for
            // later tests.
            System.setOut(console);
        }
        // Takes the first six digits that follow "OTP " in the captured output.
        Matcher otp = Pattern.compile("OTP (\\d{6})").matcher(sms.toString());
        assertTrue(otp.find());
        return otp.group(1);
    }

    @Test
    public void aPassPaysTheCouponPriceOnScreenWithItsOtp() throws Exception {
        openPriced();
        fillAndAgree();
        click(R.id.btn_redeem);
        field(R.id.et_coupon_code).setText("FLAT75");
        click(R.id.btn_redeem_code);
        Stage.waitFor(() -> view(R.id.btn_Pay_Paynow).isEnabled());
        Map<String, String> sent = recordRequests();
        String code = generateOtp("7001000100");
        // The pass check carries the passenger name typed into the form.
        assertTrue(sent.get("B2C_CheckValidConfirmPass").contains("<PassengerName>Ravi Kumar</PassengerName>"));
        String shown = text(R.id.tv_Pay_Amount);
        assertEquals("920.0", shown);
        // Pressing the button a second time resends; the toast masks the number and keeps only its
        // last four digits, 3210 from 9876543210.
        view(R.id.btnGenerateOtp).performClick();
        Stage.waitFor(() -> toast() != null);
        assertEquals("OTP sent again to xxxxxx3210", toast());

        // Picks a six-digit code that cannot equal the real one, so the wrong-OTP error is
        // certain.
        field(R.id.txtOtp).setText(code.equals("000000") ? "111111" : "000000");
        click(R.id.btnBookCard);
        assertEquals(activity.getString(R.string.validOTPno), field(R.id.txtOtp).getError().toString());

        field(R.id.txtOtp).setText(code);
        click(R.id.btnBookCard);
        Intent gateway = waitForNextScreen();
        assertGatewayOpensOrder(gateway, 5004);
        // Fetches the gateway page, and the "\\A" delimiter makes next() read it whole.
        try (Scanner page = new Scanner(new URL(gateway.getStringExtra("RedirectURL")).openStream(), "UTF-8")) {
            // setScale(2) turns the shown "920.0" into "920.00", so the page must charge exactly
            // the amount shown on screen.
            assertTrue(page.useDelimiter("\\A").next().contains("Rs " + new BigDecimal(shown).setScale(2)));
        }
    }

    @Test
    public void aGuestsRoundTripPassPaysUpToItsBalance() throws Exception {
        // A guest session: LoggedIn is false and UserId is empty, so getUserId gives "0".
        openPriced(ROUND_TRIP, "JourneySession.LoggedIn=false", "JourneySession.UserId=",
                "JourneySession.GuestName=Meena Shah", "JourneySession.GuestPhone=9123456780",
                "JourneySession.GuestEmail=meena@example.com");
        fillAndAgree();
        field(R.id.txtOtp).setText(generateOtp("7001000200"));
        // Recording starts after the OTP request, so only the booking's own requests are checked.
        Map<String, String> sent = recordRequests();
        click(R.id.btnBookCard);
        assertGatewayOpensOrder(waitForNextScreen(), 5004);
        // The pass booking request carries the return leg's journey date.
        assertTrue(sent.get("B2C_ConfirmPassBookingV2").contains("<ReturnJourneyDate>2026-12-24</ReturnJourneyDate>"));
    }

    @Test
    public void theCardChecksAndDiscardingTheCard() throws Exception {
        openPriced();
        fillAndAgree();
        redeemCard("7001000200");
        click(R.id.btnGenerateOtp);
        // This card is refused when the OTP is requested, and the field error names the card
        // number.
        Stage.waitFor(() -> field(R.id.txtCardNo).getError() != null);
        assertTrue(field(R.id.txtCardNo).getError().toString().contains("7001000200"));

        field(R.id.txtCardNo).setText("7001000100");
        click(R.id.btnBookCard);
        // Booking with a changed card number before any OTP for it shows the invalid-card error.
        assertEquals(activity.getString(R.string.entervalidcardno), field(R.id.txtCardNo).getError().toString());

        // Discarding hides the card form, restores the redeem button and the OTP button label, and
        // clears the card number.
        click(R.id.btnDiscardCard);
        assertEquals(View.VISIBLE, view(R.id.btnReedemCard).getVisibility());
        assertEquals(View.GONE, view(R.id.ll_carddetail).getVisibility());
        assertEquals(activity.getString(R.string.generateotp), text(R.id.btnGenerateOtp));
        assertEquals("", text(R.id.txtCardNo));
    }

    @Test
    public void bookingsOffOpensTheDisabledScreen() throws Exception {
        open("JourneySession.AppConfig=1,1,1,1,1,0,1,1,1,1,1,1,1,0,1,1,1,1");
        // With this configuration, both the pay-now button and the card booking open the disabled
        // screen.
        click(R.id.btn_Pay_Paynow);
        assertScreen(DisabledActivity.class, waitForNextScreen());
        click(R.id.btnBookCard);
        assertScreen(DisabledActivity.class, waitForNextScreen());
    }

    @Test
    public void backClosesTheScreen() throws Exception {
        open();
        // Both the system back action and the toolbar back image finish the screen.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        open();
        click(R.id.img_action_back);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void md5HashIsLowercaseHexWithEveryByteTwoDigits() throws Exception {
        open();
        // The digests must be lowercase, with every byte written as two digits; the digest of
        // "abc" holds the byte 0x01, which must appear as "01".
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", activity.md5Hash(""));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", activity.md5Hash("abc"));
    }
}
