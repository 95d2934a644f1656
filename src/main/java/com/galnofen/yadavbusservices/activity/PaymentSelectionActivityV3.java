/*
 * Drives the last booking screen for a one-way or round bus trip. It fills contact fields and
 * optional per-passenger rows, asks a SOAP service for a default coupon, applies a coupon to get
 * fares for each leg, shows a summary, blocks seats and inserts the booking, then opens a payment
 * activity with an MD5 of the order number. A second path books against a card: the card check
 * returns an OTP, and a confirmed pass booking opens the same payment activity. Every request here
 * runs in PaymentTask, whose onPostExecute picks a branch by SOAP method name and often starts the
 * next request, so the usual order is FetchDefaultDiscountCoupon, ApplyDiscountCoupon, one
 * BlockSeatV2 per leg, then Insert_ConfirmPassBooking. The parse methods write shared fields that
 * later branches read, and payNowFlag, couponFlag and blockIndex decide whether a coupon reply
 * stops at a message, goes on to payment, or waits for a second seat block.
 */
package com.galnofen.yadavbusservices.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.galnofen.yadavbusservices.R;

import app.core.common.settings.service.soap.client.api.values.ServiceKeys;
import app.crypto.DesStringDecryptor;
import app.model.ProfileRecord;
import app.soap.request.ApiClient;
import app.soap.request.SoapRequestBuilder;
import base.common.app.session.JourneySession;
import base.common.app.session.OnwardBookingData;
import base.common.app.session.ReturnBookingData;
import base.common.app.util.ActivityHelper;
import base.common.app.util.CrashReporter;
import base.common.app.util.MessageHelper;
import base.common.app.util.NetworkChecker;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Pattern;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Nearly all state lives in fields shared by the click listeners, the parse methods and
 * PaymentTask.onPostExecute, which all run on the main thread; doInBackground touches only
 * apiClient.callService and requestName. The parse methods keep a field's old value when a tag is
 * missing, so several paths clear result fields before sending a request. A new request whose
 * branch tests a parsed field needs the same clearing, or a value from an earlier reply will be
 * read as fresh.
 */
public class PaymentSelectionActivityV3 extends AppCompatActivity {

    private String emailId;
    String returnDateText;
    /**
     * Order number of the latest pass or booking-insert reply. It is emptied before each such
     * request, and with passBookingStatus equal to 1 it marks success, after which it is hashed
     * with "|610" and handed to the payment activity.
     */
    private String passOrderId;
    TextView totalFareView;
    /**
     * Message text of the latest block reply. It becomes the title of the failure dialog when a
     * seat block comes back with a BlockID of "0"; a reply without the tag leaves the text from an
     * earlier reply.
     */
    private String blockErrorMessage;
    /**
     * IsPrepaidCard from the card check as a number, reset to 0 before each check and passed
     * unchanged into the card booking request, twice on a round trip.
     */
    private int isPrepaidCard;
    private String mobileText;
    TextView discountView;
    private String cardServiceTax;
    /**
     * The session onward date split on '-'. Requests join the three parts in reverse order, so a
     * date held as a-b-c is sent as c-b-a; the session string must have at least three parts, or
     * reading index 2 throws.
     */
    private String[] onwardDateParts;
    /**
     * Status copied from the block reply that parseBlockResponse put in the onward slot, which is
     * the first reply after blockIndex was reset. Null or empty makes the block branch wait
     * without acting.
     */
    private String onwardBlockStatus;
    private String cardBaseFare;
    private String returnBlockStatus;
    private String cardRoundUp;
    /**
     * Base fare of all legs. onCreate sets it from the booking data and sends it with the card
     * check; each coupon reply replaces it with onwardBaseFare plus returnBaseFare, and there it
     * helps decide whether the pre-discount total is shown.
     */
    private double baseFareTotal;
    /**
     * BlockID copied into the onward slot. It is set to null before blocking so the round-trip
     * logic can tell that no reply has arrived; "0" marks a failed block and any other non-empty
     * value a successful one.
     */
    private String onwardBlockId;
    private String cardNetAmount;
    private double staxTotal;
    /**
     * BlockID copied into the return slot from the second block reply; null while that reply has
     * not arrived, and "0" when that block failed.
     */
    private String returnBlockId;
    private LinearLayout seatLayout;
    /**
     * Card amounts from the card check kept as text. They are cleared before each check and copied
     * into the card booking request exactly as the service returned them.
     */
    private String cardPayableAmount;
    private double serviceTotal;
    private LinearLayout couponLayout;
    private String cardOriginalAmount;
    private double payableTotal;
    String onwardRouteTimeId;
    private String cardDiscount;
    private double discountTotal;
    String returnRouteTimeId;
    ArrayAdapter<String> couponAdapter;
    private double roundUpSum;
    /**
     * 2 for a round trip and 1 otherwise, from the session trip type in onCreate; every coupon
     * request built here sends it.
     */
    int journeyType;
    LinearLayout.LayoutParams rowParams;
    /**
     * CCM_Balance from the card check as text. A round-trip card booking parses it to decide how
     * much of totalAmount the pass covers, and a one-way card booking sends it as received.
     */
    private String passBalance;
    /**
     * Leg totals from the booking data before any coupon, sent in every coupon request and the
     * booking insert; returnFare is 0.0 on a one-way trip.
     */
    double onwardFare;
    String journeyDate;
    LinearLayout.LayoutParams ageLayoutParams;
    private int bookingMode;
    double returnFare;
    String onwardDate;
    LinearLayout.LayoutParams buttonParams;
    private int onwardAvailableSeats;
    String returnPickup;
    LinearLayout.LayoutParams nameLayoutParams;
    Button confirmButton;
    private int defaultCouponId;
    String onwardDropoff;
    Button cancelButton;
    private Button payButton;
    private String paymentType;
    Button discardCardButton;
    private Button payNowButton;
    private String serviceId;
    LinearLayout cardContainer;
    LinearLayout returnPassengerDetailLayout;
    private Button helpButton;
    /**
     * Per-element arrays rebuilt by parseCouponList, where index i of each array belongs to the
     * same reply element. journeyTypes[i] of 1 makes element i set the onward fare fields and 2
     * the return fields; any other value leaves slot i unused.
     */
    private int[] journeyTypes;
    TextView walletLabel;
    EditText cardNameInput;
    private Button backButton;
    private double[] baseFares;
    TextView walletBalanceView;
    EditText cardOtpInput;
    private EditText nameInput;
    private double[] taxWithoutRoundUp;
    /**
     * Rebuilt on each wallet reply; the balance shown comes from its first record alone.
     */
    List<ProfileRecord> walletTransactions;
    /**
     * CustID of a login reply; it must be above 0, together with a Status of "1", before the login
     * is saved to the session.
     */
    private int loginCustomerId;
    private EditText phoneNumberInput;
    private double[] gstAmounts;
    private String loginName;
    private EditText emailInput;
    private double[] totalAmounts;
    private String loginMobile;
    private CheckBox termsCheckBox;
    private double[] discountAmounts;
    private LinearLayout[] onwardPassengerRows;
    private String loginEmail;
    private TextView termsView;
    private double[] roundUpAmounts;
    EditText[] nameInputs;
    /**
     * Status text of a login reply. It stays null until a reply carries the tag, and "1" together
     * with a positive customer id saves the login.
     */
    private String loginStatus;
    private TextView couponLabel;
    private String[] baseFareLists;
    EditText[] ageInputs;
    /**
     * Password from the Insert_Order reply. It is sent with MyBookingLogin when the user is not
     * logged in and stored in the session if that login succeeds.
     */
    private String password;
    private TextView cardLabel;
    private String[] serviceTaxLists;
    Spinner[] genderSpinners;
    private TextView seatLabel;
    private String[] roundUpLists;
    EditText[] onwardSeatInputs;
    private TextView nameLabel;
    private String[] seatStrings;
    LinearLayout[] returnPassengerRows;
    private TextView amountLabel;
    private int[] discountStatuses;
    EditText[] returnNameInputs;
    /**
     * One shared progress dialog. Each request site replaces the reference with a new dialog, and
     * the reply branches dismiss whatever it holds when they run, so a dialog that was replaced
     * before its reply is not dismissed through this field.
     */
    private ProgressDialog progressDialog;
    public double discountOnward;
    EditText[] returnAgeInputs;
    private Bundle intentExtras;
    public double onwardAddOn;
    Spinner[] returnGenderSpinners;
    private Date bookingDate;
    public double onwardSurcharge;
    EditText[] returnSeatInputs;
    private SimpleDateFormat dateFormat;
    public String onwardServiceNo;
    private TextView onwardPassengerHeader;
    private String blockId;
    public String boardingStop;
    private TextView returnPassengerHeader;
    /**
     * Status of the latest block reply. It is not cleared before blocking, so a reply without the
     * tag leaves the value of an earlier reply; while it is null the block branch only dismisses
     * progress.
     */
    private String blockStatus;
    public String onwardCouponNo;
    private TextView freeCardText;
    private EditText couponCodeInput;
    public double couponDiscountAmount;
    private Button applyCouponButton;
    public double couponDiscount;
    private TextView couponCodeView;
    public double returnFareDiscount;
    private NetworkChecker networkChecker;
    private Button payAmountButton;
    public double convenienceFee;
    /**
     * Message dialog reused for the coupon message and for seat block failures; their OK handlers
     * close it through this field.
     */
    private Dialog dialog;
    public double netPayable;
    private int otpState;
    public String returnServiceNo;
    public String returnWalletNo;
    private double walletAmount;
    public String pnrNumber;
    private JourneySession session;
    private String onwardWallet;
    public double netAmount;
    private OnwardBookingData onwardBookingData;
    private String discountStatusValue;
    /**
     * OTP returned by the card check. The card booking requires the trimmed typed OTP to equal it,
     * ignoring case, and sends it with the request.
     */
    private String expectedOtp;
    private ReturnBookingData returnBookingData;
    /**
     * CouponMsg of the last coupon element, shown in a dialog after a coupon the user applied; a
     * reply without the tag shows the message from an earlier reply.
     */
    String couponMessage;
    private String passengerType;
    double fareAmount;
    /**
     * Device identifier: ANDROID_ID, or on releases before Gingerbread a random 16-character
     * string made anew each time the activity is created. Card bookings send it.
     */
    String deviceId;
    private String dropStop;
    private String[] configValues;
    private String returnWalletAmount;
    private Button cancelFreeCardButton;
    private String[] passengerAges;
    private int seatCount;
    private String passMessage;
    /**
     * OrderNo of an Insert_Order reply; the payment activity opens only when it is non-empty and
     * not "0".
     */
    private String orderId;
    private int returnSeatCount;
    /**
     * Status of a pass or booking-insert reply as a number. It is reset to 0 before each request,
     * and only 1 together with a non-empty order number counts as success.
     */
    private int passBookingStatus;
    private String busId;
    private int companyId;
    /**
     * PGURL of a pass or booking-insert reply, passed to the payment activity as RedirectURL.
     */
    private String passRedirectUrl;
    private String returnJourneyDate;
    String onwardDateText;
    private String returnAmountValue;
    /**
     * Shared SOAP client: PaymentTask calls callService with a method name and an envelope on a
     * background thread, and the parse methods call parseDocument on the main thread.
     */
    ApiClient apiClient = new ApiClient();
    /**
     * Contact number for requests. While empty it takes the mobile text in validateAndSubmit and
     * in the card buttons; when payment starts or a block reply arrives it is replaced by the
     * session contact number, or by the mobile field when the session has none.
     */
    private String contactNumber = "";
    private String onwardPassengerList = "";
    /**
     * PGURL of an Insert_Order reply. Starting as "" lets the success check test the length
     * without a null test; an empty value makes the order count as failed.
     */
    private String paymentUrl = "";
    private String orderErrorMessage = "";
    /**
     * Coupon code from the coupon services. The default coupon branch copies it into offerCode,
     * and each coupon reply with at least one element copies it into offerCode again, so offerCode
     * follows the server rather than the typed code.
     */
    String defaultCouponCode = "";
    private String onwardPassengerSummary = "";
    private String returnPassengerSummary = "";
    private int onwardPassengerCountValue = 0;
    private int adultCount = 0;
    private double cardTotal = 0.0;
    private double roundUpTotal = 0.0;
    /**
     * Counts block replies since the last reset. At 0 the next reply fills the onward slot and at
     * 1 the return slot; it is reset to 0 just before the payment summary, and a round trip
     * inserts the booking only once it has reached 2.
     */
    int blockIndex = 0;
    /**
     * Comma-joined passenger names collected by Pay Now when passenger rows are shown, so rows
     * named A and B give "A,B"; emptied by the default coupon branch when rows are off.
     */
    private String onwardNames = "";
    private String returnNames = "";
    /**
     * Comma-joined ages in row order, built beside onwardNames; ages 30 and 8 give "30,8".
     */
    private String onwardAges = "";
    private String returnAges = "";
    /**
     * Items behind genderAdapter, which every gender spinner uses, so each selected item is "M" or
     * "F".
     */
    String[] genderOptions = {"M", "F"};
    private int showPassengerDetails = 0;
    /**
     * The activity itself, used as the context of the passenger rows built in onCreate.
     */
    private final Context context = this;
    // Accepts only letters, digits and spaces.
    InputFilter alphanumericFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Each character of the inserted text is tested on its own, and one failure returns ""
            // so the whole insertion is dropped: "Ab 1" is kept, while pasting "Ab-1" adds nothing
            // because of the '-'. A deletion passes, because its source range is empty and the
            // loop does not run.
            for (; start < end; start++) {
                if (!Pattern.compile("[ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890 ]*")
                        .matcher(String.valueOf(source.charAt(start))).matches()) {
                    return "";
                }
            }
            // Returning null keeps the inserted text unchanged.
            return null;
        }
    };
    // Accepts only digits.
    InputFilter digitFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Same rule with digits alone: "12" is kept, while pasting "1a" adds nothing. With the
            // length filter after it, an age field holds at most three digits.
            for (; start < end; start++) {
                if (!Pattern.compile("[1234567890]").matcher(String.valueOf(source.charAt(start))).matches()) {
                    return "";
                }
            }
            return null;
        }
    };
    /**
     * Set to 1 once Pay Now passes its checks, so the next ApplyDiscountCoupon reply opens the
     * payment summary. An empty reply, a non-positive total, a cancelled summary, a failed block
     * and the apply-coupon button set it back to 0.
     */
    private int payNowFlag = 0;
    /**
     * 1 while a typed coupon is being applied, so the reply shows couponMessage; the dialog's OK
     * and an empty reply set it back to 0.
     */
    private int couponFlag = 0;
    private String lastError = "";
    private String errorMessage = "";
    String activityTag = "PaymentSelection Activity";
    /**
     * CardNo from the card check. Booking by card requires the trimmed typed card number to equal
     * it, ignoring case; it is emptied before each check.
     */
    private String validCardNo = "";
    private String cardId = "";
    /**
     * IsValid from the card check. 0 makes the check reply mark the card field in error and keeps
     * booking refused; 1 is required before a card booking request is sent.
     */
    private int cardValidated = 0;
    private String cardMessage = "";
    /**
     * StatusMessage of the resend-OTP reply, toasted as it is; it starts as "" and keeps the
     * previous text when a reply lacks the tag.
     */
    private String resendOtpMessage = "";
    String cardNumber = "";
    private String email;
    TextView gstLabel;
    private String mobile;
    TextView gstView;
    /**
     * Settings string from the session, split on commas and read by position. Index 1 equal to "0"
     * closes the screen on resume, index 5 equal to "0" blocks booking, index 13 other than "0"
     * turns passenger rows on, and index 17 equal to "1" shows the wallet.
     */
    private String[] appConfig;
    private double onwardAmount;
    private double returnAmount;
    private LinearLayout onwardPassengerLayout;
    /**
     * Amount due. onCreate sets it to the sum of the leg totals, and each coupon reply replaces it
     * with onwardTotalAmount plus returnTotalAmount; surcharge is added where the amount is shown,
     * not stored here.
     */
    private double totalAmount;
    private LinearLayout returnPassengerLayout;
    private double payableAmount;
    ArrayAdapter<String> genderAdapter;
    /**
     * Discount total copied from each coupon reply; it starts at 0.0 and is sent with card
     * bookings.
     */
    private double offerAmount;
    int tripCount;
    /**
     * Cell sizes chosen in onCreate by screen diagonal and shared by all passenger rows. With
     * width 0, the weights 4, 2, 3 and 2 give the name cell 4/11 of the row, the age cell 2/11,
     * gender 3/11 and seat 2/11.
     */
    LinearLayout.LayoutParams nameParams;
    LinearLayout.LayoutParams ageParams;
    private int cardRedeemMode;
    LinearLayout.LayoutParams genderParams;
    /**
     * Coupon id sent with card bookings and the booking insert; it starts at 0 and takes
     * defaultCouponId in each coupon reply that has elements.
     */
    private int offerId;
    String onwardSeatFareDetails;
    LinearLayout.LayoutParams seatParams;
    Button redeemCardButton;
    private int selectedOption;
    String returnSeatFareDetails;
    Button generateOtpButton;
    private Button viewInfoButton;
    private String onwardSeatGenders;
    Button bookCardButton;
    private String returnSeatGenders;
    LinearLayout surchargeLayout;
    LinearLayout cardDetailLayout;
    TextView surchargeAmountView;
    EditText cardNoInput;
    private Button discardReturnButton;
    EditText otpInput;
    private LinearLayout[] onwardRows;
    private TextView amountView;
    EditText[] onwardNameInputs;
    private TextView termsLinkText;
    EditText[] onwardAgeInputs;
    private TextView totalAmountView;
    Spinner[] onwardGenderSpinners;
    private TextView discountAmountView;
    private String[] optionValues;
    private TextView totalAmountLabel;
    LinearLayout[] returnRows;
    private TextView discountLabel;
    public double onwardBaseFare;
    public double onwardGst;
    public double onwardRoundUp;
    public String onwardBaseFareList;
    private TextView passengerDetailTitle;
    public String onwardServiceTaxList;
    private TextView onwardPassengerTitle;
    public String onwardRoundUpList;
    private TextView returnPassengerTitle;
    public double returnBaseFare;
    public double returnTaxWithoutRoundUp;
    private TextView couponCodeLabel;
    public double onwardTaxWithoutRoundUp;
    private Button redeemButton;
    public double returnGst;
    private Dialog confirmDialog;
    public double returnRoundUp;
    public String returnBaseFareList;
    public String returnServiceTaxList;
    /**
     * Sum of leg surcharges, set in onCreate only when the session flag is "1" and every leg has a
     * non-empty value other than "0"; otherwise it stays 0.0. Shown amounts add it, and the
     * booking insert sends it as text.
     */
    private double surchargeTotal;
    public String returnRoundUpList;
    /**
     * onwardDiscount plus returnDiscount from the last coupon reply, passed through
     * DesStringDecryptor.roundToTwoPlaces; shown when positive and sent with bookings.
     */
    public double totalDiscount;
    private OnwardBookingData onwardData;
    private String returnSeatDiscount;
    private ReturnBookingData returnData;
    private String returnSeatDiscountIds;
    double journeyFare;
    /**
     * Coupon code for requests: set from the typed field by the apply button and by Pay Now, which
     * falls back to offerCode when the field is empty. The redeem card button sends whatever it
     * holds at that moment.
     */
    String couponCode;
    private String onwardSeatDiscountIds;
    /**
     * Text form of the booking data's seat discount, parsed back to a double for each coupon
     * request, so it must be numeric text; a one-way trip sets the return leg to "0.0" and its ids
     * to "0".
     */
    private String onwardSeatDiscount;
    private String[] returnDateParts;
    private int onwardTripId;
    private String remarks;
    private int returnTripId;
    /**
     * Set to "General" in onCreate and sent with card bookings.
     */
    private String offerCategory;
    private String passengerName;
    private String passOrderStatus;
    SoapRequestBuilder requestBuilder = new SoapRequestBuilder();
    private String offerCode = "";
    /**
     * Entries of seat details, base fare, tax and their sum joined with '*', built in onCreate and
     * sent with card bookings.
     */
    private String onwardSeatFareList = "";
    private String returnSeatFareList = "";
    private int onwardPassengerCount = 0;
    private int returnPassengerCount = 0;
    private double onwardDiscount = 0.0;
    private double returnDiscount = 0.0;
    /**
     * 1 when appConfig[13] is not "0". Then passenger rows are built, Pay Now needs a name and age
     * in each row, and the first onward passenger's name fills the contact name.
     */
    private int askPassengerDetails = 0;
    private String passengerEmail;
    private String passengerMobile;
    private String[] passengerSeats;
    /**
     * Leg total from the latest coupon reply, the Totalpayableamount of its element; 0.0 when the
     * reply has no element for that leg. Sent as a payment extra and with the booking insert.
     */
    private double onwardTotalAmount;
    private double returnTotalAmount;
    /**
     * onwardGst plus returnGst, passed through DesStringDecryptor.roundToTwoPlaces; above 0 it
     * shows the GST row and also the pre-discount total.
     */
    private double totalGst;
    String onwardSeatString;
    String returnSeatString;
    /**
     * Per-seat "seat,gender,base,tax,total" entries joined with '#' when rows are on, or the
     * booking data's seat fare details when rows are off. The default coupon branch builds it, and
     * ApplyDiscountCoupon and the booking insert send it.
     */
    String onwardPassengerFares;
    String returnPassengerFares;
    private Button couponButton;
    /**
     * Seat and gender pairs joined with '|' when rows are on, or the booking seat details
     * otherwise; sent with this leg's seat block and shown in the payment summary.
     */
    private String onwardSeatList;
    private Button removeCouponButton;
    private String returnSeatList;
    private Button walletButton;
    private String cardPassNumber;
    double couponAmount;
    private Button cardVerifyButton;
    private String seatCategory;
    /**
     * Comma-joined genders from the spinners when rows are on, or the booking data's seat numbers
     * when they are off; sent with the booking insert.
     */
    private String onwardSeatNumbers = "";
    private String returnSeatNumbers = "";

    /**
     * Returns the MD5 of the string's bytes in the platform default charset as 32 lowercase hex
     * digits, or null if MD5 is unavailable. The payment handoffs hash the order number followed
     * by "|610".
     */
    public String md5Hash(String s) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(s.getBytes());
            byte[] digestData = digest.digest();
            StringBuffer md5Hex = new StringBuffer();
            for (int i = 0; i < digestData.length; i++) {
                // 0xff & widens the signed byte to the range 0 to 255 before conversion, so a byte
                // of -1 gives "ff" rather than "ffffffff".
                String hex = Integer.toHexString(0xff & digestData[i]);
                // Pads one-digit values so every byte takes two characters, 10 giving "a" and then
                // "0a"; without the padding later bytes would shift and the string would be
                // shorter than 32.
                while (hex.length() < 2) {
                    hex = "0" + hex;
                }
                md5Hex.append(hex);
            }

            return md5Hex.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Only CouponCode is read, and the last matching element wins. If there is no element or the
     * tag is missing, defaultCouponCode keeps its previous value, which starts as "".
     */
    public void parseCouponCode(String response, String tagName) {

        // getElementsByTagName collects every element with the given tag at any depth of the
        // parsed document, in document order.
        NodeList listNode = apiClient.parseDocument(response).getElementsByTagName(tagName);

        if (listNode.getLength() > 0) {

            // The loop runs until n equals the count; item returns null for that index and the
            // null check skips it. The other parse methods use the same bound.
            for (int n = 0; n <= listNode.getLength(); n++) {
                Element element = (Element) listNode.item(n);
                if (element != null) {

                    try {
                        // A CouponCode tag absent from the element makes item(0) null, and the
                        // empty catch swallows the exception, so the code from an earlier element
                        // or call stays.
                        defaultCouponCode = element.getElementsByTagName("CouponCode").item(0).getTextContent();
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * Reads BlockID, Status and Message of a block reply into shared fields, then copies status
     * and id into the onward or return slot chosen by blockIndex. blockIndex grows by one per
     * call, with or without elements, so the first reply after a reset fills the onward slot and
     * the second the return slot. The slot follows arrival order, not the leg the request was for,
     * so a return block sent alone fills the onward slot.
     */
    public void parseBlockResponse(String response, String tagName) {

        NodeList listNode = apiClient.parseDocument(response).getElementsByTagName(tagName);

        if (listNode.getLength() > 0) {

            for (int n = 0; n <= listNode.getLength(); n++) {
                Element element = (Element) listNode.item(n);
                if (element != null) {

                    try {
                        // BlockID, Status and Message go into shared fields first; a tag absent
                        // from the reply keeps the value from an earlier reply.
                        blockId = element.getElementsByTagName("BlockID").item(0).getTextContent();
                    } catch (Exception e) {
                    }

                    try {
                        blockStatus = element.getElementsByTagName("Status").item(0).getTextContent();
                    } catch (Exception e) {
                    }

                    try {
                        blockErrorMessage = element.getElementsByTagName("Message").item(0).getTextContent();
                    } catch (Exception e) {
                    }

                    // Every element of one reply copies into the same slot, so the last element
                    // wins; once blockIndex is 2 or more nothing is copied.
                    if (blockIndex == 0) {
                        onwardBlockStatus = blockStatus;
                        onwardBlockId = blockId;
                    } else if (blockIndex == 1) {
                        returnBlockStatus = blockStatus;
                        returnBlockId = blockId;
                    }


                }
            }
        }
        // Counted once per reply after the loop, whether or not the reply had elements.
        blockIndex++;
    }

    /**
     * Rebuilds the per-element fare arrays from a coupon reply, one slot per element, so
     * journeyTypes.length equals the element count and a reply with no elements leaves every array
     * empty. Numeric tags that are absent or not numbers leave 0 or 0.0 in their slot, and text
     * tags leave null. The ApplyDiscountCoupon branch then walks the arrays to fill the onward and
     * return fields.
     */
    public void parseCouponList(String response, String tagName) {

        NodeList listNode = apiClient.parseDocument(response).getElementsByTagName(tagName);

        // Replaced rather than cleared, so nothing from an earlier reply survives in the arrays.
        journeyTypes = new int[listNode.getLength()];
        baseFares = new double[listNode.getLength()];
        taxWithoutRoundUp = new double[listNode.getLength()];
        gstAmounts = new double[listNode.getLength()];
        totalAmounts = new double[listNode.getLength()];
        discountAmounts = new double[listNode.getLength()];
        roundUpAmounts = new double[listNode.getLength()];
        baseFareLists = new String[listNode.getLength()];
        serviceTaxLists = new String[listNode.getLength()];
        roundUpLists = new String[listNode.getLength()];
        seatStrings = new String[listNode.getLength()];

        discountStatuses = new int[listNode.getLength()];

        if (listNode.getLength() > 0) {
            // n reaches the count only on the extra pass, where item returns null and no array is
            // indexed, so every index stays in range.
            for (int n = 0; n <= listNode.getLength(); n++) {
                Element element = (Element) listNode.item(n);
                if (element != null) {

                    try {
                        // A JourneyType that is absent or not a number leaves 0 in the slot, and
                        // the caller skips slots that are neither 1 nor 2.
                        journeyTypes[n] = Integer.parseInt(element.getElementsByTagName("JourneyType").item(0).getTextContent());
                    } catch (Exception e) {
                    }

                    // defaultCouponId, defaultCouponCode and couponMessage are single fields, so the last
                    // element wins. A missing tag keeps the value from an earlier element or an
                    // earlier call.
                    try {
                        defaultCouponId = Integer.parseInt(element.getElementsByTagName("CouponId").item(0).getTextContent());
                    } catch (Exception e) {
                    }

                    try {
                        defaultCouponCode = element.getElementsByTagName("CouponCode").item(0).getTextContent();
                    } catch (Exception e) {
                    }

                    try {
                        // Double.valueOf throws on blank or non-numeric text and the empty catch
                        // leaves 0.0, which the caller adds into totals like any other value.
                        baseFares[n] = Double.valueOf(element.getElementsByTagName("TotalBaseFare").item(0).getTextContent());
                    } catch (Exception e) {
                    }

                    try {
                        // TotalStaxWithOutRoundUp is sent as the leg's tax before round-up, and
                        // TotalStax below as its GST, which is also what the screen shows.
                        taxWithoutRoundUp[n] = Double.valueOf(element.getElementsByTagName("TotalStaxWithOutRoundUp").item(0).getTextContent());
                    } catch (Exception e) {
                    }

                    try {
                        gstAmounts[n] = Double.valueOf(element.getElementsByTagName("TotalStax").item(0).getTextContent());
                    } catch (Exception e) {
                    }

                    try {
                        // Totalpayableamount becomes the leg total that the caller adds into
                        // totalAmount.
                        totalAmounts[n] = Double.valueOf(element.getElementsByTagName("Totalpayableamount").item(0).getTextContent());
                    } catch (Exception e) {
                    }

                    try {
                        // TotalDiscount is added back to the base fare when the summary shows the
                        // fare before discount.
                        discountAmounts[n] = Double.valueOf(element.getElementsByTagName("TotalDiscount").item(0).getTextContent());
                    } catch (Exception e) {
                    }

                    try {
                        // STaxRoundUpAmount and the three lists below go to the booking insert as
                        // the leg's round-up, base fare and tax values.
                        roundUpAmounts[n] = Double.valueOf(element.getElementsByTagName("STaxRoundUpAmount").item(0).getTextContent());
                    } catch (Exception e) {
                    }

                    try {
                        baseFareLists[n] = element.getElementsByTagName("BaseFareList").item(0).getTextContent();
                    } catch (Exception e) {
                    }

                    try {
                        serviceTaxLists[n] = element.getElementsByTagName("ServiceTaxList").item(0).getTextContent();
                    } catch (Exception e) {
                    }

                    try {
                        roundUpLists[n] = element.getElementsByTagName("RoundUpList").item(0).getTextContent();
                    } catch (Exception e) {
                    }

                    try {
                        couponMessage = element.getElementsByTagName("CouponMsg").item(0).getTextContent();
                    } catch (Exception e) {
                    }

                    try {
                        // SeatStringPara becomes onwardSeatString or returnSeatString for its leg,
                        // replacing the drop name set in onCreate.
                        seatStrings[n] = element.getElementsByTagName("SeatStringPara").item(0).getTextContent();
                    } catch (Exception e) {
                    }
                    try {
                        discountStatuses[n] = Integer.parseInt(element.getElementsByTagName("DiscountStatus").item(0).getTextContent());
                    } catch (Exception e) {
                    }


                }
            }
        }
    }

    /**
     * CardID goes into cardId, StatusMsg into cardMessage and CCM_Balance into passBalance.
     * IsValid is parsed into cardValidated and IsPrepaidCard into isPrepaidCard, and a non-number
     * leaves either unchanged.
     */
    public void parseCardResponse(String response, String tagName) {

        NodeList listNode = apiClient.parseDocument(response).getElementsByTagName(tagName);

        // No null check here, so on the extra pass each getElementsByTagName call throws inside
        // its own try and the fields keep their values; with several elements the last one wins.
        for (int n = 0; n <= listNode.getLength(); n++) {
            Element element = (Element) listNode.item(n);


            try {
                // CardNo is the value the card booking compares with the typed card number.
                validCardNo = element.getElementsByTagName("CardNo").item(0).getTextContent();
            } catch (Exception e) {
            }

            try {
                cardId = element.getElementsByTagName("CardID").item(0).getTextContent();
            } catch (Exception e) {
            }
            try {
                // OTP is the value the typed OTP must match at booking.
                expectedOtp = element.getElementsByTagName("OTP").item(0).getTextContent();
            } catch (Exception e) {
            }

            try {
                cardValidated = Integer.parseInt(element.getElementsByTagName("IsValid")
                        .item(0).getTextContent());
            } catch (Exception e) {
            }
            try {
                isPrepaidCard = Integer.parseInt(element.getElementsByTagName("IsPrepaidCard")
                        .item(0).getTextContent());

            } catch (Exception e) {
            }
            try {
                // BaseFare, ServiceTax and RoundUP stay text and go into the card booking request
                // as received.
                cardBaseFare = element.getElementsByTagName("BaseFare")
                        .item(0).getTextContent();
            } catch (Exception e) {
            }
            try {
                cardServiceTax = element.getElementsByTagName("ServiceTax")
                        .item(0).getTextContent();
            } catch (Exception e) {
            }

            try {
                cardRoundUp = element.getElementsByTagName("RoundUP")
                        .item(0).getTextContent();
            } catch (Exception e) {
            }
            try {
                cardPayableAmount = element.getElementsByTagName("CardPayableAmount")
                        .item(0).getTextContent();
            } catch (Exception e) {
            }


            try {
                cardOriginalAmount = element.getElementsByTagName("CardOriginalAmount")
                        .item(0).getTextContent();
            } catch (Exception e) {
            }
            try {
                // DiscountRechrgeWise becomes cardDiscount and TotalNetAmount below becomes
                // cardNetAmount, both sent as received.
                cardDiscount = element.getElementsByTagName("DiscountRechrgeWise")
                        .item(0).getTextContent();
            } catch (Exception e) {
            }

            try {
                cardNetAmount = element.getElementsByTagName("TotalNetAmount")
                        .item(0).getTextContent();
            } catch (Exception e) {
            }

            try {
                cardMessage = element.getElementsByTagName("StatusMsg")
                        .item(0).getTextContent();
            } catch (Exception e) {
            }
            try {
                passBalance = element.getElementsByTagName("CCM_Balance")
                        .item(0).getTextContent();
            } catch (Exception e) {
            }
        }
    }

    /**
     * OrderNo goes into passOrderId and PGURL into passRedirectUrl. Status is parsed as a
     * number into passBookingStatus, and a non-number leaves it unchanged. StatusMessage goes into
     * passMessage.
     */
    public void parseOrderResponse(String response, String tagName) {

        NodeList listNode = apiClient.parseDocument(response).getElementsByTagName(tagName);

        // Same loop without a null check as parseCardResponse; the extra pass throws inside each
        // try and changes nothing.
        for (int n = 0; n <= listNode.getLength(); n++) {
            Element element = (Element) listNode.item(n);


            try {
                passOrderId = element.getElementsByTagName("OrderNo").item(0).getTextContent();
            } catch (Exception e) {
            }

            try {

                element.getElementsByTagName("M_OrderID").item(0).getTextContent();

            } catch (Exception e) {
            }

            try {
                passRedirectUrl = element.getElementsByTagName("PGURL").item(0).getTextContent();
            } catch (Exception e) {
            }
            try {
                passBookingStatus = Integer.parseInt(element.getElementsByTagName("Status").item(0).getTextContent());
            } catch (Exception e) {
            }
            try {
                passMessage = element.getElementsByTagName("StatusMessage").item(0).getTextContent();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Reads OrderNo, PGURL, StatusMessage and Password, with the last element winning. paymentUrl
     * and orderErrorMessage start as "", so they stay empty strings rather than null when their tags
     * are missing.
     */
    public void parsePaymentResponse(String response, String tagName) {

        NodeList listNode = apiClient.parseDocument(response).getElementsByTagName(tagName);

        if (listNode.getLength() > 0) {

            for (int n = 0; n <= listNode.getLength(); n++) {
                Element element = (Element) listNode.item(n);
                if (element != null) {
                    try {
                        // orderId must end up non-empty and not "0" for the payment activity to
                        // open.
                        orderId = element.getElementsByTagName("OrderNo").item(0).getTextContent();
                    } catch (Exception e) {
                    }

                    try {
                        paymentUrl = element.getElementsByTagName("PGURL").item(0).getTextContent();
                    } catch (Exception e) {
                    }

                    try {
                        orderErrorMessage = element.getElementsByTagName("StatusMessage").item(0).getTextContent();
                    } catch (Exception e) {
                    }

                    try {
                        // The password is sent with MyBookingLogin when the user is not logged in.
                        password = element.getElementsByTagName("Password").item(0).getTextContent();
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * Turns each wallet transaction element into a ProfileRecord, using its setters as slots:
     * Credit goes to zip, Debit to street, DebitCreditStatus to phone, TransDate to alias, Details
     * to city and JM_PayableAmount to email. The balance saved to the session and shown is the
     * email slot of the first record, that is the JM_PayableAmount of the first element; with no
     * elements the label shows "0".
     */
    public void loadWalletBalance(String response, String tagName) {

        NodeList listNode = apiClient.parseDocument(response).getElementsByTagName(tagName);
        // A new list per call, so records from an earlier reply are dropped.
        walletTransactions = new ArrayList<ProfileRecord>();
        if (listNode.getLength() > 0) {

            for (int n = 0; n <= listNode.getLength(); n++) {
                // Created before the null check, so the extra pass makes a record and discards it.
                ProfileRecord info = new ProfileRecord();
                Element element = (Element) listNode.item(n);
                if (element != null) {
                    try {
                        info.setZip(element.getElementsByTagName("Credit").item(0).getTextContent());
                    } catch (Exception e) {
                    }

                    try {
                        info.setStreet(element.getElementsByTagName("Debit").item(0).getTextContent());
                    } catch (Exception e) {
                    }

                    try {
                        info.setPhone(element.getElementsByTagName("DebitCreditStatus").item(0).getTextContent());
                    } catch (Exception e) {
                    }

                    try {
                        info.setAlias(element.getElementsByTagName("TransDate").item(0).getTextContent());
                    } catch (Exception e) {
                    }

                    try {
                        info.setCity(element.getElementsByTagName("Details").item(0).getTextContent());
                    } catch (Exception e) {
                    }

                    try {
                        info.setEmail(element.getElementsByTagName("JM_PayableAmount").item(0).getTextContent());
                    } catch (Exception e) {
                    }

                    // Only elements that exist reach the list, in document order, so index 0 is
                    // the first element of the reply.
                    walletTransactions.add(info);
                }
            }
        }

        // An empty list shows "0" and leaves the session balance as it was.
        if (walletTransactions != null && walletTransactions.size() > 0) {
            // Stored in the session and read back for the label, so the label shows what the
            // session returns.
            session.setWalletBalance(walletTransactions.get(0).getEmail());
            walletBalanceView.setText("Your Wallet Balance is :- \u20B9 " + session.getWalletBalance());
        } else {
            walletBalanceView.setText("Your Wallet Balance is :- \u20B9 " + "0");
        }


    }

    /**
     * A non-numeric CustID keeps the previous loginCustomerId, which starts at 0.
     */
    public void parseCustomerDetails(String response, String tagName) {

        NodeList listNode = apiClient.parseDocument(response).getElementsByTagName(tagName);

        if (listNode.getLength() > 0) {

            for (int n = 0; n <= listNode.getLength(); n++) {
                Element element = (Element) listNode.item(n);
                if (element != null) {
                    try {
                        loginCustomerId = Integer.parseInt(element.getElementsByTagName("CustID").item(0).getTextContent());
                    } catch (Exception e) {
                    }

                    try {
                        // CustName, CustEmail and CustMobile reach the session only when the login
                        // branch sees Status "1" and a positive customer id.
                        loginName = element.getElementsByTagName("CustName").item(0).getTextContent();
                    } catch (Exception e) {
                    }

                    try {
                        loginEmail = element.getElementsByTagName("CustEmail").item(0).getTextContent();
                    } catch (Exception e) {
                    }

                    try {
                        loginMobile = element.getElementsByTagName("CustMobile").item(0).getTextContent();
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * Of the two tags only Status is kept, as text in loginStatus.
     */
    public void parseStatusResponse(String response, String tagName) {

        NodeList listNode = apiClient.parseDocument(response).getElementsByTagName(tagName);

        if (listNode.getLength() > 0) {

            for (int n = 0; n <= listNode.getLength(); n++) {
                Element element = (Element) listNode.item(n);
                if (element != null) {
                    try {
                        element.getElementsByTagName("StatusMessage").item(0).getTextContent();
                    } catch (Exception e) {
                    }

                    try {
                        // Kept as text so the login branch compares it with "1".
                        loginStatus = element.getElementsByTagName("Status").item(0).getTextContent();
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * Keeps the StatusMessage of the resend-OTP reply for the toast. With no null check, the extra
     * pass throws inside the try and changes nothing.
     */
    public void parseStatusMessage(String response, String tagName) {

        NodeList listNode = apiClient.parseDocument(response).getElementsByTagName(tagName);

        for (int n = 0; n <= listNode.getLength(); n++) {
            Element element = (Element) listNode.item(n);

            try {
                resendOtpMessage = element.getElementsByTagName("StatusMessage").item(0).getTextContent();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Starts the coupon chain: when the email passes the stricter pattern, it disables Pay Now,
     * shows progress and requests the default coupon, whose reply then requests
     * ApplyDiscountCoupon. It is called from onCreate, the phone watcher, the discard-card button
     * and Pay Now, and whether the chain ends at the payment summary depends on payNowFlag when
     * the second reply arrives.
     */
    public void validateAndSubmit() {

        // Copies of the email and mobile; the request below reads the fields again rather than
        // these copies.
        emailId = emailInput.getText().toString();
        mobileText = phoneNumberInput.getText().toString();
        // Only replaced while empty, and then it takes the mobile field's text. Later calls keep the
        // first value even if the mobile is edited. It is set before the email check, so it changes
        // even when the email is rejected.
        if (contactNumber == null || contactNumber.length() <= 0) {
            contactNumber = mobileText;
        }

        if (emailId != null && emailId.length() > 0 && emailId.matches("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$")) {

            // Disabled until a coupon reply shows a positive total, so Pay Now cannot be pressed
            // while the chain runs.
            payNowButton.setEnabled(false);
            try {
                // The dialog stays up through FetchDefaultDiscountCoupon, whose branch does not
                // dismiss it, and is dismissed when ApplyDiscountCoupon returns or a request comes
                // back empty.
                progressDialog = new ProgressDialog(this);
                progressDialog.setIndeterminate(true);
                progressDialog.setMessage("Loading,Please Wait...");
                progressDialog.setCancelable(false);
                progressDialog.show();
            } catch (Exception e) {
            }

            // The first argument names the SOAP method. The second is the envelope, built from
            // companyId, the current email, the onward date, the mobile and name texts, the onward
            // route time, the return date, the return route time and the journey type.
            new PaymentTask().execute("FetchDefaultDiscountCoupon", requestBuilder.buildDefaultCouponEnvelope(companyId, emailInput.getText().toString(), onwardDateText, phoneNumberInput.getText().
                    toString(), nameInput.getText().toString(), onwardRouteTimeId, returnDateText, returnRouteTimeId, journeyType));


        } else {

            // A rejected email shows a message and starts nothing, leaving Pay Now as it was.
            MessageHelper.showMessage(this, getString(R.string.validEmail));

        }
    }

    /**
     * Finishes first and then applies the back transition; a failure inside the transition helper
     * is ignored.
     */
    @Override
    public void onBackPressed() {
        finish();
        try {
            ActivityHelper.applyBackTransition(this);
        } catch (Exception e) {
        }
    }


    /**
     * Builds the screen in one pass: reads settings and session, sizes and creates passenger rows,
     * computes leg totals and fare strings, fills contact fields from the session, and wires the
     * buttons. If a 10-character phone and a name are present at the end, it starts the coupon
     * chain at once, and later edits of the phone restart it. The passenger input arrays used by
     * the listeners exist only when appConfig[13] is not "0".
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_payment_selection_v);
        // From here on, uncaught exceptions in threads without their own handler go to
        // CrashReporter with this activity's tag.
        Thread.setDefaultUncaughtExceptionHandler(new CrashReporter(this, activityTag));
        session = new JourneySession(this);
        // The settings string needs at least 18 comma-separated entries, since index 17 is read
        // below and split drops trailing empty entries.
        appConfig = session.getAppConfig().split(",");
        // Any value other than "0" turns per-passenger rows on.
        if (appConfig[13].equals("0")) {
            askPassengerDetails = 0;
        } else {
            askPassengerDetails = 1;
        }
        onwardPassengerLayout = findViewById(R.id.ll_passenger_detail);
        returnPassengerLayout = findViewById(R.id.ll_passenger_detail_r);

        // Row heights of the passenger fields depend on the screen diagonal in inches
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Diagonal in inches from pixel size over dots per inch: 1080 by 1920 pixels at 440 dpi
        // gives about 2.45 and 4.36 inches and a diagonal just over 5.0, so the 120-pixel rows are
        // used.
        double diagonalInches = Math.sqrt(Math.pow(metrics.widthPixels / (double) metrics.xdpi, 2.0)
                + Math.pow(metrics.heightPixels / (double) metrics.ydpi, 2.0));
        if (diagonalInches <= 4.0) {
            // Heights are in pixels, and width 0 with a weight splits each row 4:2:3:2 between
            // name, age, gender and seat.
            nameParams = new LinearLayout.LayoutParams(0, 60, 4.0F);
            ageParams = new LinearLayout.LayoutParams(0, 60, 2.0F);
            genderParams = new LinearLayout.LayoutParams(0, 60, 3.0F);
            seatParams = new LinearLayout.LayoutParams(0, 60, 2.0F);
        } else if (diagonalInches <= 5.0) {
            nameParams = new LinearLayout.LayoutParams(0, 80, 4.0F);
            ageParams = new LinearLayout.LayoutParams(0, 80, 2.0F);
            genderParams = new LinearLayout.LayoutParams(0, 80, 3.0F);
            seatParams = new LinearLayout.LayoutParams(0, 80, 2.0F);
        } else if (diagonalInches <= 6.0) {
            nameParams = new LinearLayout.LayoutParams(0, 120, 4.0F);
            ageParams = new LinearLayout.LayoutParams(0, 120, 2.0F);
            genderParams = new LinearLayout.LayoutParams(0, 120, 3.0F);
            seatParams = new LinearLayout.LayoutParams(0, 120, 2.0F);
        } else {
            // Above six inches the rows drop back to 80 pixels and the age, gender and seat cells
            // get a 4-pixel left margin.
            nameParams = new LinearLayout.LayoutParams(0, 80, 4.0F);
            ageParams = new LinearLayout.LayoutParams(0, 80, 2.0F);
            genderParams = new LinearLayout.LayoutParams(0, 80, 3.0F);
            seatParams = new LinearLayout.LayoutParams(0, 80, 2.0F);
            ageParams.setMargins(4, 0, 0, 0);
            genderParams.setMargins(4, 0, 0, 0);
            seatParams.setMargins(4, 0, 0, 0);
        }
        // One adapter shared by every gender spinner, with its own drop-down layout.
        genderAdapter = new ArrayAdapter<>(this, R.layout.item_genderspiner, genderOptions);
        genderAdapter.setDropDownViewResource(R.layout.autocomplete_items);
        onwardData = new OnwardBookingData(this);
        returnData = new ReturnBookingData(this);
        intentExtras = getIntent().getExtras();
        bookingDate = new Date();
        // Formats bookingDate as year-month-day for the card booking request.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // Offer defaults that coupon replies replace with the server's id and discount.
        offerId = 0;
        offerAmount = 0.0;
        offerCategory = "General";
        session.loadUserData();
        onwardPassengerTitle = findViewById(R.id.txtPassengerDetailOnward);
        returnPassengerTitle = findViewById(R.id.txtPassengerDetailReturn);
        networkChecker = new NetworkChecker(this);
        // The toolbar back image behaves like onBackPressed.
        findViewById(R.id.img_action_back).setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint("InlinedApi")
            public void onClick(View view) {
                finish();
                try {
                    ActivityHelper.applyBackTransition(PaymentSelectionActivityV3.this);
                } catch (Exception e) {
                }
            }
        });
        ((TextView) findViewById(R.id.txt_toolbar_title)).setText(getString(R.string.paymentselectionTitle));
        walletBalanceView = findViewById(R.id.txt_wallet_balance);
        nameInput = findViewById(R.id.et_Pay_PassengerName);
        phoneNumberInput = findViewById(R.id.et_Pay_PhoneNo);
        emailInput = findViewById(R.id.et_Pay_EmailID);
        amountView = findViewById(R.id.tv_Pay_Amount);
        viewInfoButton = findViewById(R.id.btn_Pay_ViewInfo);
        termsLinkText = findViewById(R.id.btn_Pay_Terms);
        // Underlined link text built from HTML; a click opens TermsConditionActivity.
        termsLinkText.setText(Html.fromHtml("<u><font color='#575757'>Terms and Conditions</font></u>."),
                TextView.BufferType.SPANNABLE);
        payNowButton = findViewById(R.id.btn_Pay_Paynow);
        cancelButton = findViewById(R.id.btn_Pay_Cancel);
        termsCheckBox = findViewById(R.id.chk_Pay_AcceptTerms);
        totalAmountLabel = findViewById(R.id.tv_ticket_amount);
        totalAmountView = findViewById(R.id.tv_ticket_amount_rs);
        discountLabel = findViewById(R.id.tv_discount_amount);
        gstLabel = findViewById(R.id.tv_servicetax_amount);
        gstView = findViewById(R.id.tv_servicetax_amount_rs);
        discountAmountView = findViewById(R.id.tv_discount_amount_rs);
        couponCodeInput = findViewById(R.id.et_coupon_code);
        applyCouponButton = findViewById(R.id.btn_redeem_code);
        couponCodeLabel = findViewById(R.id.tv_coupon_code);
        redeemButton = findViewById(R.id.btn_redeem);
        discardReturnButton = findViewById(R.id.btn_discardReturnTrip);
        passengerDetailTitle = findViewById(R.id.txtPassengerDetail);
        surchargeAmountView = findViewById(R.id.tv_surcharge_amount_rs);
        surchargeLayout = findViewById(R.id.ll_surcharge);
        redeemCardButton = findViewById(R.id.btnReedemCard);
        cardDetailLayout = findViewById(R.id.ll_carddetail);
        cardNoInput = findViewById(R.id.txtCardNo);
        generateOtpButton = findViewById(R.id.btnGenerateOtp);
        otpInput = findViewById(R.id.txtOtp);
        discardCardButton = findViewById(R.id.btnDiscardCard);
        bookCardButton = findViewById(R.id.btnBookCard);
        // Company id from the session, sent with coupon, block and login requests.
        companyId = session.getCompanyId();
        // Any trip type other than 2 is treated as one-way here.
        if (session.getTripType() == 2) {
            journeyType = 2;
        } else {
            journeyType = 1;
        }
        // Before Gingerbread the id is 16 characters drawn at random from lower-case letters and
        // digits, new on each creation; from Gingerbread on it is ANDROID_ID.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            char[] chars = "abcdefghijklmnopqrstuvwxyz0123456789".toCharArray();
            StringBuilder builder = new StringBuilder();
            Random random = new Random();
            for (int i = 0; i < 16; i++) {
                builder.append(chars[random.nextInt(chars.length)]);
            }
            deviceId = builder.toString();
        } else {
            deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        // When appConfig[17] is "1", the wallet request runs on the thread pool, beside the coupon
        // chain, which goes through the serial executor used by execute().
        if (appConfig[17].equals("1")) {
            walletBalanceView.setVisibility(View.VISIBLE);
            new PaymentTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                    "ITSWalletDetails", requestBuilder.buildWalletDetailsRequest(610, session.getUserPhone(),
                            session.getUserEmail(), ServiceKeys.APP_KEY));
        } else {
            walletBalanceView.setVisibility(View.GONE);
        }
        // Opens the card fields after checking a 10-character mobile and an email against the
        // looser pattern, then reapplies couponCode, whatever earlier coupon or Pay Now actions
        // left in it. couponFlag and payNowFlag are left as they are, so the reply shows the
        // coupon message or goes on to payment only if an earlier action set them.
        redeemCardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                email = emailInput.getText().toString().trim();
                mobile = phoneNumberInput.getText().toString().trim();
                discardCardButton.setVisibility(View.VISIBLE);
                // The length test accepts any ten characters, digits or not.
                if (mobile != null && mobile.length() > 0 && mobile.length() == 10) {
                    if (contactNumber == null || contactNumber.length() <= 0) {
                        contactNumber = mobile;
                    }
                    if (email != null && email.length() > 0
                            && email.matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9]+\\.+[a-z.A-Z0-9]+")) {
                        otpInput.setVisibility(View.GONE);
                        cardDetailLayout.setVisibility(View.VISIBLE);
                        // Pay Now stays disabled while the card fields are open; the coupon reply
                        // re-enables it when the total is positive.
                        payNowButton.setEnabled(false);
                        redeemCardButton.setVisibility(View.GONE);
                        cardRedeemMode = 0;
                        try {
                            progressDialog = new ProgressDialog(PaymentSelectionActivityV3.this);
                            progressDialog.setIndeterminate(true);
                            progressDialog.setMessage("Loading...");
                            progressDialog.setCancelable(false);
                            progressDialog.show();
                        } catch (Exception e) {
                        }
                        new PaymentTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                "ApplyDiscountCoupon",
                                requestBuilder.buildDiscountCouponRequest(companyId, couponCode,
                                        emailInput.getText().toString(), onwardTripId, returnTripId, journeyType,
                                        phoneNumberInput.getText().toString(), onwardPassengerCount, onwardFare,
                                        onwardRouteTimeId, returnRouteTimeId, contactNumber, returnPassengerCount,
                                        returnFare, "", "", onwardSeatFareDetails, returnSeatFareDetails,
                                        Double.parseDouble(onwardSeatDiscount), Double.parseDouble(returnSeatDiscount),
                                        onwardSeatDiscountIds, returnSeatDiscountIds));
                        // A sent request ends the click; falling through means the email failed
                        // the pattern.
                        return;
                    }
                    emailInput.setError(getString(R.string.PleaseEnterValidEmailAddress));
                } else {
                    phoneNumberInput.setError(getString(R.string.PleaseEnterValidMobileNumber));
                }
            }
        });
        // Closes the card fields and clears card state after the same mobile and email checks,
        // then calls validateAndSubmit so default-coupon fares are fetched again. The redeem and
        // discard buttons are switched before the checks, so a failed check leaves the card fields
        // open with the redeem button shown again.
        discardCardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                redeemCardButton.setVisibility(View.VISIBLE);
                discardCardButton.setVisibility(View.GONE);
                email = emailInput.getText().toString().trim();
                mobile = phoneNumberInput.getText().toString().trim();
                int messageId;
                if (mobile != null && mobile.length() > 0 && mobile.length() == 10) {
                    if (contactNumber == null || contactNumber.length() <= 0) {
                        contactNumber = mobile;
                    }
                    if (email != null && email.length() > 0
                            && email.matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9]+\\.+[a-z.A-Z0-9]+")) {
                        generateOtpButton.setEnabled(true);
                        generateOtpButton.setText(getString(R.string.generateotp));
                        cardNoInput.setText("");
                        otpInput.setText("");
                        // Clearing cardValidated means the card booking refuses until a new card
                        // check returns an IsValid of 1.
                        cardValidated = 0;
                        payNowButton.setVisibility(View.VISIBLE);
                        bookCardButton.setVisibility(View.GONE);
                        otpInput.setVisibility(View.GONE);
                        cardDetailLayout.setVisibility(View.GONE);
                        cardNoInput.setText("");
                        otpInput.setText("");
                        payNowButton.setEnabled(false);
                        cardRedeemMode = 1;
                        validateAndSubmit();
                        return;
                    }
                    messageId = R.string.PleaseEnterValidEmailAddress;
                } else {
                    messageId = R.string.PleaseEnterValidMobileNumber;
                }
                Toast.makeText(getApplicationContext(), messageId, Toast.LENGTH_LONG).show();
            }
        });
        // Two modes chosen by the button text. After a successful card check the text is
        // resend_otp, so a click asks for the OTP again; otherwise the click checks the card,
        // whose reply returns the OTP the booking must match. Both modes require a name, an email,
        // a 10-digit mobile and a card number.
        generateOtpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cardNumber = "";
                passengerName = "";
                Toast toast;
                // Compared ignoring case with the same resource that the card check reply sets as
                // the button text.
                if (generateOtpButton.getText().toString().equalsIgnoreCase(getString(R.string.resend_otp))) {
                    if (phoneNumberInput.getText().toString().length() <= 0) {
                        // The session values fill mobile and email, but the checks below read the
                        // input fields themselves.
                        mobile = session.getUserPhone();
                    } else {
                        mobile = phoneNumberInput.getText().toString();
                    }
                    if (emailInput.getText().toString().length() <= 0) {
                        email = session.getUserEmail();
                    } else {
                        email = emailInput.getText().toString();
                    }
                    if (nameInput.getText().toString().trim().length() > 0) {
                        if (nameInput.getText().toString().trim().length() <= 0) {
                            toast = Toast.makeText(getApplicationContext(), R.string.enterlastname, Toast.LENGTH_LONG);
                        } else if (emailInput.getText().toString().length() <= 0) {
                            toast = Toast.makeText(getApplicationContext(), R.string.enteremail, Toast.LENGTH_LONG);
                        } else if (phoneNumberInput.getText().toString().length() <= 0) {
                            toast = Toast.makeText(getApplicationContext(), R.string.entermobileno, Toast.LENGTH_LONG);
                        } else if (!emailInput.getText().toString()
                                .matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9]+\\.+[a-z.A-Z0-9]+")) {
                            toast = Toast.makeText(getApplicationContext(), R.string.PleaseEnterValidEmailAddress,
                                    Toast.LENGTH_LONG);
                        } else if (phoneNumberInput.getText().toString().matches("^[0-9]{10}$")) {
                            if (cardNoInput.getText().toString().trim().length() <= 0) {
                                cardNoInput.setError(getString(R.string.entervalidcardno));
                                return;
                            }
                            // Disabled until the reply; the resend reply does not re-enable it,
                            // while the discard button does.
                            generateOtpButton.setEnabled(false);
                            try {
                                progressDialog = new ProgressDialog(PaymentSelectionActivityV3.this);
                                progressDialog.setIndeterminate(true);
                                progressDialog.setMessage("Sending info...");
                                progressDialog.setCancelable(false);
                                progressDialog.show();
                            } catch (Exception e) {
                            }
                            new PaymentTask().execute("GetCardCustomerResendOTP",
                                    requestBuilder.buildResendOtpRequest(cardNoInput.getText().toString().trim(),
                                            emailInput.getText().toString(), phoneNumberInput.getText().toString()));
                            return;
                        } else {
                            toast = Toast.makeText(getApplicationContext(), R.string.PleaseEnterValidMobileNumber,
                                    Toast.LENGTH_LONG);
                        }
                    } else {
                        toast = Toast.makeText(getApplicationContext(), R.string.enterfirstname, Toast.LENGTH_LONG);
                    }
                } else {
                    if (phoneNumberInput.getText().toString().length() <= 0) {
                        mobile = session.getUserPhone();
                    } else {
                        mobile = phoneNumberInput.getText().toString();
                    }
                    if (emailInput.getText().toString().length() <= 0) {
                        email = session.getUserEmail();
                    } else {
                        email = emailInput.getText().toString();
                    }
                    if (nameInput.getText().toString().trim().length() > 0) {
                        if (nameInput.getText().toString().trim().length() <= 0) {
                            toast = Toast.makeText(getApplicationContext(), R.string.enterlastname, Toast.LENGTH_LONG);
                        } else if (emailInput.getText().toString().length() <= 0) {
                            toast = Toast.makeText(getApplicationContext(), R.string.enteremail, Toast.LENGTH_LONG);
                        } else if (phoneNumberInput.getText().toString().length() <= 0) {
                            toast = Toast.makeText(getApplicationContext(), R.string.entermobileno, Toast.LENGTH_LONG);
                        } else if (!emailInput.getText().toString()
                                .matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9]+\\.+[a-z.A-Z0-9]+")) {
                            toast = Toast.makeText(getApplicationContext(), R.string.PleaseEnterValidEmailAddress,
                                    Toast.LENGTH_LONG);
                        } else if (phoneNumberInput.getText().toString().matches("^[0-9]{10}$")) {
                            if (cardNoInput.getText().toString().trim().length() <= 0) {
                                cardNoInput.setError(getString(R.string.entervalidcardno));
                                return;
                            }
                            // Card number and name are captured now for the booking that follows.
                            cardNumber = cardNoInput.getText().toString();
                            passengerName = nameInput.getText().toString();
                            // Pay Now is hidden and the book button shown before the reply, so
                            // after a failed check the book button stays; it refuses while
                            // cardValidated is 0.
                            otpInput.setVisibility(View.VISIBLE);
                            payNowButton.setVisibility(View.GONE);
                            bookCardButton.setVisibility(View.VISIBLE);
                            // Every card field is cleared before the check because
                            // parseCardResponse leaves fields untouched when their tags are
                            // missing, so a failed or partial reply cannot leave values from an
                            // earlier card.
                            cardId = "";
                            validCardNo = "";
                            expectedOtp = "";
                            cardValidated = 0;
                            isPrepaidCard = 0;
                            cardBaseFare = "";
                            cardServiceTax = "";
                            cardRoundUp = "";
                            cardPayableAmount = "";
                            cardOriginalAmount = "";
                            cardDiscount = "";
                            cardNetAmount = "";
                            cardMessage = "";
                            try {
                                progressDialog = new ProgressDialog(PaymentSelectionActivityV3.this);
                                progressDialog.setIndeterminate(true);
                                progressDialog.setMessage("Sending info...");
                                progressDialog.setCancelable(false);
                                progressDialog.show();
                            } catch (Exception e) {
                            }
                            // The card check sends the onward passenger count and seat details
                            // with baseFareTotal and totalAmount; its reply sets cardValidated,
                            // the card number to match and the OTP.
                            new PaymentTask().execute("B2C_CheckValidConfirmPass",
                                    requestBuilder.buildCheckValidPassRequest(onwardRouteTimeId, cardNumber,
                                            passengerName, phoneNumberInput.getText().toString(),
                                            emailInput.getText().toString(), onwardData.getPassengerCount(),
                                            onwardData.getSeatDetails(), baseFareTotal, totalAmount));
                            return;
                        } else {
                            toast = Toast.makeText(getApplicationContext(), R.string.PleaseEnterValidMobileNumber,
                                    Toast.LENGTH_LONG);
                        }
                    } else {
                        toast = Toast.makeText(getApplicationContext(), R.string.enterfirstname, Toast.LENGTH_LONG);
                    }
                }
                toast.show();
            }
        });
        // Books against the checked card. After appConfig[5], the terms, filled fields, a 10-digit
        // mobile and the looser email pattern, the typed card number must equal validCardNo and
        // the OTP must equal expectedOtp, both ignoring case, and cardValidated must be 1. A round
        // trip sends both legs and splits the amount with the pass balance; a one-way trip sends
        // the onward leg with the card net amount and the whole balance.
        bookCardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stays "0" unless the pass balance covers the whole amount.
                String remainingBalance = "0";
                if (appConfig[5].equals("0")) {
                    startActivity(new Intent(PaymentSelectionActivityV3.this, DisabledActivity.class));
                    return;
                }
                Toast toast;
                // Checks run in order, terms first, and the first failure toasts its message.
                if (!termsCheckBox.isChecked()) {
                    toast = Toast.makeText(PaymentSelectionActivityV3.this, R.string.PleasAgreeTotandc,
                            Toast.LENGTH_SHORT);
                } else if (nameInput.getText().toString().trim().length() > 0
                        && nameInput.getText().toString().trim().length() > 0
                        && phoneNumberInput.getText().toString().length() > 0
                        && emailInput.getText().toString().length() > 0) {
                    if (!phoneNumberInput.getText().toString().matches("^[0-9]{10}$")) {
                        toast = Toast.makeText(getApplicationContext(), R.string.PleaseEnterValidMobileNumber,
                                Toast.LENGTH_LONG);
                    } else if (emailInput.getText().toString()
                            .matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9]+\\.+[a-z.A-Z0-9]+")) {
                        if (!nameInput.getText().toString().equals("") && !nameInput.getText().toString().equals("")) {
                            // An empty card number and one that differs from the checked card show
                            // the same error.
                            if (cardNoInput.getText().toString().trim().length() <= 0
                                    || !cardNoInput.getText().toString().trim().equalsIgnoreCase(validCardNo)) {
                                cardNoInput.setError(getString(R.string.entervalidcardno));
                            } else if (otpInput.getText().toString().trim().length() <= 0) {
                                otpInput.setError(getString(R.string.enterOTPno));
                            } else if (otpInput.getText().toString().trim().equalsIgnoreCase(expectedOtp)) {
                                // With cardValidated other than 1, the click reaches the return
                                // below without a message.
                                if (cardValidated == 1) {
                                    if (journeyType == 2) {
                                        cardNumber = cardNoInput.getText().toString();
                                        passengerName = nameInput.getText().toString();
                                        // Pass result fields are cleared because
                                        // parseOrderResponse keeps old values for missing tags;
                                        // otherwise a status of 1 from an earlier reply would
                                        // count as success.
                                        passOrderId = "";
                                        passOrderStatus = "";
                                        passRedirectUrl = "";
                                        passBookingStatus = 0;
                                        passMessage = "";
                                        try {
                                            progressDialog = new ProgressDialog(PaymentSelectionActivityV3.this);
                                            progressDialog.setIndeterminate(true);
                                            progressDialog.setMessage("Sending info...");
                                            progressDialog.setCancelable(false);
                                            progressDialog.show();
                                        } catch (Exception e) {
                                        }
                                        // The pass balance covers the amount up to its value; the rest stays on the pass
                                        String passAmount;
                                        // Example: with totalAmount 900 and a balance of "1000",
                                        // passAmount is "900.0" and remainingBalance "100.0"; with
                                        // totalAmount 1200 the pass covers "1000" and
                                        // remainingBalance stays "0".
                                        if (totalAmount > Double.parseDouble(passBalance)) {
                                            passAmount = passBalance;
                                        } else {
                                            passAmount = String.valueOf(totalAmount);
                                            remainingBalance = String.valueOf(Double.parseDouble(passBalance) - totalAmount);
                                        }
                                        // One call carries both legs: onward fields first, then
                                        // card fields, then the return leg's fields in nearly the
                                        // reverse order of the onward ones, so argument positions
                                        // must match buildConfirmPassBookingRequest exactly. The
                                        // constant arguments are passed as they stand.
                                        new PaymentTask().execute("B2C_ConfirmPassBookingV2",
                                                requestBuilder.buildConfirmPassBookingRequest("192.168.2.1", offerId,
                                                        offerCode, offerAmount, offerCategory, totalAmount, totalDiscount,
                                                        "1", 0, 0, 610,
                                                        onwardData.getFromCityId(), onwardData.getFromCityName(),
                                                        onwardData.getToCityId(), onwardData.getToCityName(),
                                                        onwardData.getCompanyId(), onwardData.getArrangementId(),
                                                        onwardData.getRouteId(), onwardData.getRouteName(),
                                                        onwardData.getRouteTime(), onwardData.getRouteTimeId(),
                                                        onwardData.getDepartureTime(),
                                                        onwardDateParts[2] + "-" + onwardDateParts[1] + "-"
                                                                + onwardDateParts[0],
                                                        onwardData.getPickupTime(), onwardData.getPickupAddress(),
                                                        onwardData.getFromCityName() + " To " + onwardData.getToCityName(),
                                                        onwardData.getPickupId(), onwardData.getPickupName(),
                                                        onwardData.getDropName(), onwardData.getSeatDetails(),
                                                        onwardData.getSeatDetails(), onwardData.getDropAddress(),
                                                        onwardData.getDropTime(), onwardData.getBusTypeId(),
                                                        onwardData.getBusTypeName(), onwardData.getTotalAmount(),
                                                        onwardData.getPassengerCount(), onwardData.getSeaterCount(),
                                                        onwardData.getSleeperCount(), onwardData.getSemiSleeperCount(),
                                                        onwardData.getSeaterFare(), onwardData.getSleeperFare(),
                                                        onwardData.getSemiSleeperFare(),
                                                        dateFormat.format(bookingDate), onwardData.getTotalAmount(),
                                                        onwardDiscount, "", nameInput.getText().toString(),
                                                        emailInput.getText().toString(), nameInput.getText().toString(),
                                                        0, contactNumber, phoneNumberInput.getText().toString(),
                                                        onwardBaseFare, onwardGst, onwardData.getReportingTime(),
                                                        contactNumber, onwardData.getDropName(), "", deviceId,
                                                        onwardGst, onwardSeatFareList, onwardBaseFareList,
                                                        onwardServiceTaxList, onwardRoundUpList, onwardTaxWithoutRoundUp,
                                                        onwardRoundUp, onwardSeatString, session.getUserTypeId(),
                                                        session.getUserId(), validCardNo, cardId, isPrepaidCard,
                                                        cardBaseFare, cardServiceTax, cardRoundUp, String.valueOf(totalAmount),
                                                        passAmount, onwardData.getTotalAmount(), passMessage,
                                                        expectedOtp, cardPayableAmount, cardOriginalAmount, cardDiscount,
                                                        nameInput.getText().toString(), emailInput.getText().toString(),
                                                        returnSeatString, returnRoundUp, returnTaxWithoutRoundUp,
                                                        returnRoundUpList, returnServiceTaxList, returnBaseFareList,
                                                        returnSeatFareList, returnGst, deviceId, "",
                                                        returnData.getDropName(), contactNumber, returnGst,
                                                        cardRoundUp, cardServiceTax, cardBaseFare, isPrepaidCard, passMessage,
                                                        expectedOtp, cardOriginalAmount, cardPayableAmount, cardDiscount,
                                                        String.valueOf(totalAmount), remainingBalance,
                                                        returnData.getTotalAmount(), cardId, validCardNo,
                                                        returnBaseFare, returnDiscount, returnData.getTotalAmount(),
                                                        returnData.getSemiSleeperFare(), returnData.getSleeperFare(),
                                                        returnData.getSeaterFare(), returnData.getSemiSleeperCount(),
                                                        returnData.getSleeperCount(), returnData.getSeaterCount(),
                                                        returnData.getPassengerCount(), returnData.getTotalAmount(),
                                                        returnData.getBusTypeName(), returnData.getBusTypeId(),
                                                        returnData.getDropTime(), returnData.getDropAddress(),
                                                        returnData.getSeatDetails(), returnData.getSeatDetails(),
                                                        returnData.getPickupName(), returnData.getPickupId(),
                                                        returnData.getFromCityName() + " To " + returnData.getToCityName(),
                                                        returnData.getPickupAddress(), returnData.getPickupTime(),
                                                        returnDateParts[2] + "-" + returnDateParts[1] + "-"
                                                                + returnDateParts[0],
                                                        returnData.getDepartureTime(), returnData.getRouteTimeId(),
                                                        returnData.getRouteTime(), returnData.getRouteName(),
                                                        returnData.getRouteId(), returnData.getArrangementId(),
                                                        returnData.getCompanyId(), returnData.getToCityName(),
                                                        returnData.getToCityId(), returnData.getFromCityName(),
                                                        returnData.getFromCityId(), 610, 0, session.getUserId(),
                                                        Integer.parseInt(session.getUserId()), 0, "1", totalDiscount,
                                                        totalAmount, offerCategory, offerAmount, offerCode, offerId,
                                                        phoneNumberInput.getText().toString(),
                                                        phoneNumberInput.getText().toString()));
                                        return;
                                    }
                                    // One-way card booking: unlike the round-trip call, it sends
                                    // the onward seat fare details, totalAmount as the leg amount,
                                    // cardNetAmount and the whole passBalance, with no split.
                                    cardNumber = cardNoInput.getText().toString();
                                    passengerName = nameInput.getText().toString();
                                    passOrderId = "";
                                    passOrderStatus = "";
                                    passRedirectUrl = "";
                                    passBookingStatus = 0;
                                    passMessage = "";
                                    try {
                                        progressDialog = new ProgressDialog(PaymentSelectionActivityV3.this);
                                        progressDialog.setIndeterminate(true);
                                        progressDialog.setMessage("Sending info...");
                                        progressDialog.setCancelable(false);
                                        progressDialog.show();
                                    } catch (Exception e) {
                                    }
                                    new PaymentTask().execute("B2C_ConfirmPassBookingV2",
                                            requestBuilder.buildConfirmPassBookingRequest("192.168.2.1", offerId,
                                                    offerCode, offerAmount, offerCategory, totalAmount, totalDiscount,
                                                    "1", 0, 0, 610,
                                                    onwardData.getFromCityId(), onwardData.getFromCityName(),
                                                    onwardData.getToCityId(), onwardData.getToCityName(),
                                                    onwardData.getCompanyId(), onwardData.getArrangementId(),
                                                    onwardData.getRouteId(), onwardData.getRouteName(),
                                                    onwardData.getRouteTime(), onwardData.getRouteTimeId(),
                                                    onwardData.getDepartureTime(),
                                                    onwardDateParts[2] + "-" + onwardDateParts[1] + "-"
                                                            + onwardDateParts[0],
                                                    onwardData.getPickupTime(), onwardData.getPickupAddress(),
                                                    onwardData.getFromCityName() + " To " + onwardData.getToCityName(),
                                                    onwardData.getPickupId(), onwardData.getPickupName(),
                                                    onwardData.getSeatFareDetails(), onwardData.getSeatDetails(),
                                                    onwardData.getSeatDetails(), onwardData.getDropAddress(),
                                                    onwardData.getDropTime(), onwardData.getBusTypeId(),
                                                    onwardData.getBusTypeName(), totalAmount,
                                                    onwardData.getPassengerCount(), onwardData.getSeaterCount(),
                                                    onwardData.getSleeperCount(), onwardData.getSemiSleeperCount(),
                                                    onwardData.getSeaterFare(), onwardData.getSleeperFare(),
                                                    onwardData.getSemiSleeperFare(), dateFormat.format(bookingDate),
                                                    onwardData.getTotalAmount(), onwardDiscount, "",
                                                    nameInput.getText().toString(), emailInput.getText().toString(),
                                                    nameInput.getText().toString(), 0, contactNumber,
                                                    phoneNumberInput.getText().toString(), onwardBaseFare,
                                                    onwardGst, onwardData.getReportingTime(), contactNumber,
                                                    onwardData.getDropName(), "", deviceId, onwardGst,
                                                    onwardSeatFareList, onwardBaseFareList, onwardServiceTaxList,
                                                    onwardRoundUpList, onwardTaxWithoutRoundUp, onwardRoundUp,
                                                    onwardSeatString, session.getUserTypeId(), session.getUserId(),
                                                    validCardNo, cardId, isPrepaidCard, cardBaseFare, cardServiceTax,
                                                    cardRoundUp, cardNetAmount, passBalance,
                                                    String.valueOf(totalAmount), passMessage, expectedOtp,
                                                    cardPayableAmount, cardOriginalAmount, cardDiscount));
                                }
                            } else {
                                // Reached when the trimmed typed OTP differs from expectedOtp,
                                // ignoring case.
                                otpInput.setError(getString(R.string.validOTPno));
                            }
                            return;
                        }
                        toast = Toast.makeText(getApplicationContext(), R.string.fillallthefields, Toast.LENGTH_LONG);
                    } else {
                        toast = Toast.makeText(getApplicationContext(), R.string.PleaseEnterValidEmailAddress,
                                Toast.LENGTH_LONG);
                    }
                } else {
                    toast = Toast.makeText(getApplicationContext(), R.string.fillallthefields, Toast.LENGTH_LONG);
                }
                toast.show();
            }
        });
        // Round trip: totals, surcharge, passenger rows for both legs and fare strings come from
        // both booking data objects.
        if (session.getTripType() == 2) {
            discardReturnButton.setVisibility(View.VISIBLE);
            tripCount = 2;
            // Text forms of each leg's seat discount and ids, sent with every coupon request.
            onwardSeatDiscount = String.valueOf(onwardData.getSeatDiscount());
            onwardSeatDiscountIds = String.valueOf(onwardData.getSeatDiscountIds());
            returnSeatDiscount = String.valueOf(returnData.getSeatDiscount());
            returnSeatDiscountIds = String.valueOf(returnData.getSeatDiscountIds());
            onwardTripId = onwardData.getTripId();
            returnTripId = returnData.getTripId();
            onwardRouteTimeId = onwardData.getRouteTimeId();
            returnRouteTimeId = returnData.getRouteTimeId();
            // Example: onward total "500" and return total "450" give totalAmount 950.0 before any
            // coupon.
            totalAmount = Double.parseDouble(onwardData.getTotalAmount()) + Double.parseDouble(returnData.getTotalAmount());
            onwardPassengerCount = onwardData.getPassengerCount();
            returnPassengerCount = returnData.getPassengerCount();
            onwardAmount = Double.parseDouble(onwardData.getTotalAmount());
            returnAmount = Double.parseDouble(returnData.getTotalAmount());
            onwardFare = onwardAmount;
            returnFare = returnAmount;
            onwardDateParts = session.getOnwardDate().split("-");
            returnDateParts = session.getReturnDate().split("-");
            // Dates reversed for the coupon request, as described for onwardDateParts.
            onwardDateText = onwardDateParts[2] + "-" + onwardDateParts[1] + "-" + onwardDateParts[0];
            returnDateText = returnDateParts[2] + "-" + returnDateParts[1] + "-" + returnDateParts[0];
            // The surcharge is shown only when the session flag is "1" and both legs carry a
            // non-empty value other than "0": onward "20" and return "30" show 50.0 and add it to
            // the amount, while a "0" on either leg leaves surchargeTotal at 0.0.
            if (session.getSurchargeFlag().equals("1")) {
                if (onwardData.getSurcharge() != null && !onwardData.getSurcharge().equals("")
                        && !onwardData.getSurcharge().equals("0") && returnData.getSurcharge() != null
                        && !returnData.getSurcharge().equals("") && !returnData.getSurcharge().equals("0")) {
                    surchargeLayout.setVisibility(View.VISIBLE);
                    surchargeTotal = Double.parseDouble(onwardData.getSurcharge())
                            + Double.parseDouble(returnData.getSurcharge());
                    surchargeAmountView.setText("" + surchargeTotal);
                    amountView.setText("" + (totalAmount + surchargeTotal));
                } else {
                    amountView.setText("" + totalAmount);
                }
            } else {
                amountView.setText("" + totalAmount);
            }
            // Base fare of both legs, sent with the card check until a coupon reply replaces it.
            baseFareTotal = Double.parseDouble(onwardData.getBaseFare()) + Double.parseDouble(returnData.getBaseFare());
            // Seat strings start as each leg's drop name and are replaced by SeatStringPara when a
            // coupon reply has it.
            onwardSeatString = onwardData.getDropName();
            onwardSeatFareDetails = onwardData.getSeatFareDetails();
            returnSeatString = returnData.getDropName();
            returnSeatFareDetails = returnData.getSeatFareDetails();
            // One row per passenger on each leg; each seat label is the first comma field of a
            // '|'-separated seat entry, so the seat details need at least as many entries as the
            // passenger count.
            if (askPassengerDetails == 1) {
                onwardPassengerTitle.setVisibility(View.VISIBLE);
                returnPassengerTitle.setVisibility(View.VISIBLE);
                passengerDetailTitle.setVisibility(View.VISIBLE);
                onwardPassengerLayout.setVisibility(View.VISIBLE);
                onwardRows = new LinearLayout[onwardData.getPassengerCount()];
                onwardNameInputs = new EditText[onwardData.getPassengerCount()];
                onwardAgeInputs = new EditText[onwardData.getPassengerCount()];
                onwardGenderSpinners = new Spinner[onwardData.getPassengerCount()];
                onwardSeatInputs = new EditText[onwardData.getPassengerCount()];
                String[] onwardSeats = onwardData.getSeatDetails().split("\\|");
                for (int i = 0; i < onwardData.getPassengerCount(); i++) {
                    String[] seatInfo = onwardSeats[i].split(",");
                    onwardRows[i] = new LinearLayout(context);
                    // Each row gets its own params with a 2-pixel top gap, while the cell params
                    // are shared objects.
                    LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    rowParams.setMargins(0, 2, 0, 0);
                    onwardRows[i].setLayoutParams(rowParams);
                    onwardRows[i].setOrientation(LinearLayout.HORIZONTAL);
                    onwardNameInputs[i] = new EditText(context);
                    onwardNameInputs[i].setLayoutParams(nameParams);
                    onwardNameInputs[i].setHint("Name");
                    onwardNameInputs[i].setSingleLine(true);
                    // Names take letters, digits and spaces, up to 30 characters.
                    onwardNameInputs[i].setFilters(new InputFilter[]{alphanumericFilter, new InputFilter.LengthFilter(30)});
                    // setTextAlignment exists from Jelly Bean MR1; older releases centre through
                    // gravity.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        onwardNameInputs[i].setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    } else {
                        onwardNameInputs[i].setGravity(Gravity.CENTER);
                    }
                    onwardNameInputs[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0F);
                    onwardNameInputs[i].setBackgroundColor(getResources().getColor(android.R.color.white));
                    // Only the first onward name is prefilled, from the session user name.
                    if (session.getUserName().length() > 0 && i == 0) {
                        onwardNameInputs[0].setText(session.getUserName());
                    }
                    onwardRows[i].addView(onwardNameInputs[i]);
                    onwardAgeInputs[i] = new EditText(context);
                    onwardAgeInputs[i].setLayoutParams(ageParams);
                    onwardAgeInputs[i].setHint("Age");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        onwardAgeInputs[i].setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    } else {
                        onwardAgeInputs[i].setGravity(Gravity.CENTER);
                    }
                    onwardAgeInputs[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0F);
                    // Ages take up to three digits, with a numeric keyboard.
                    onwardAgeInputs[i].setFilters(new InputFilter[]{digitFilter, new InputFilter.LengthFilter(3)});
                    onwardAgeInputs[i].setInputType(InputType.TYPE_CLASS_NUMBER);
                    onwardAgeInputs[i].setBackgroundColor(getResources().getColor(android.R.color.white));
                    onwardRows[i].addView(onwardAgeInputs[i]);
                    onwardGenderSpinners[i] = new Spinner(context);
                    onwardGenderSpinners[i].setLayoutParams(genderParams);
                    onwardGenderSpinners[i].setBackgroundColor(getResources().getColor(android.R.color.white));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        onwardGenderSpinners[i].setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    } else {
                        onwardGenderSpinners[i].setGravity(Gravity.CENTER);
                    }
                    onwardGenderSpinners[i].setAdapter(genderAdapter);
                    onwardRows[i].addView(onwardGenderSpinners[i]);
                    onwardSeatInputs[i] = new EditText(context);
                    onwardSeatInputs[i].setLayoutParams(seatParams);
                    onwardSeatInputs[i].setText(seatInfo[0]);
                    // Seat cells show the seat label and cannot take focus, so the label cannot be
                    // edited.
                    onwardSeatInputs[i].setFocusable(false);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        onwardSeatInputs[i].setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    } else {
                        onwardSeatInputs[i].setGravity(Gravity.CENTER);
                    }
                    onwardSeatInputs[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0F);
                    onwardSeatInputs[i].setFilters(new InputFilter[]{alphanumericFilter, new InputFilter.LengthFilter(4)});
                    onwardSeatInputs[i].setBackgroundColor(getResources().getColor(android.R.color.white));
                    onwardRows[i].addView(onwardSeatInputs[i]);
                    onwardPassengerLayout.addView(onwardRows[i]);
                }
                // Return rows are built the same way, without any prefilled name.
                returnPassengerLayout.setVisibility(View.VISIBLE);
                returnRows = new LinearLayout[returnData.getPassengerCount()];
                returnNameInputs = new EditText[returnData.getPassengerCount()];
                returnAgeInputs = new EditText[returnData.getPassengerCount()];
                returnGenderSpinners = new Spinner[returnData.getPassengerCount()];
                returnSeatInputs = new EditText[returnData.getPassengerCount()];
                String[] returnSeats = returnData.getSeatDetails().split("\\|");
                for (int i = 0; i < returnData.getPassengerCount(); i++) {
                    String[] seatInfo = returnSeats[i].split(",");
                    returnRows[i] = new LinearLayout(context);
                    LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    rowParams.setMargins(0, 2, 0, 0);
                    returnRows[i].setLayoutParams(rowParams);
                    returnRows[i].setOrientation(LinearLayout.HORIZONTAL);
                    returnNameInputs[i] = new EditText(context);
                    returnNameInputs[i].setLayoutParams(nameParams);
                    returnNameInputs[i].setHint("Name");
                    returnNameInputs[i].setSingleLine(true);
                    returnNameInputs[i].setFilters(new InputFilter[]{alphanumericFilter, new InputFilter.LengthFilter(30)});
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        returnNameInputs[i].setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    } else {
                        returnNameInputs[i].setGravity(Gravity.CENTER);
                    }
                    returnNameInputs[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0F);
                    returnNameInputs[i].setBackgroundColor(getResources().getColor(android.R.color.white));
                    returnRows[i].addView(returnNameInputs[i]);
                    returnAgeInputs[i] = new EditText(context);
                    returnAgeInputs[i].setLayoutParams(ageParams);
                    returnAgeInputs[i].setHint("Age");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        returnAgeInputs[i].setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    } else {
                        returnAgeInputs[i].setGravity(Gravity.CENTER);
                    }
                    returnAgeInputs[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0F);
                    returnAgeInputs[i].setFilters(new InputFilter[]{digitFilter, new InputFilter.LengthFilter(3)});
                    returnAgeInputs[i].setInputType(InputType.TYPE_CLASS_NUMBER);
                    returnAgeInputs[i].setBackgroundColor(getResources().getColor(android.R.color.white));
                    returnRows[i].addView(returnAgeInputs[i]);
                    returnGenderSpinners[i] = new Spinner(context);
                    returnGenderSpinners[i].setLayoutParams(genderParams);
                    returnGenderSpinners[i].setBackgroundColor(getResources().getColor(android.R.color.white));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        returnGenderSpinners[i].setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    } else {
                        returnGenderSpinners[i].setGravity(Gravity.CENTER);
                    }
                    returnGenderSpinners[i].setAdapter(genderAdapter);
                    returnRows[i].addView(returnGenderSpinners[i]);
                    returnSeatInputs[i] = new EditText(context);
                    returnSeatInputs[i].setLayoutParams(seatParams);
                    returnSeatInputs[i].setText(seatInfo[0]);
                    returnSeatInputs[i].setFocusable(false);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        returnSeatInputs[i].setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    } else {
                        returnSeatInputs[i].setGravity(Gravity.CENTER);
                    }
                    returnSeatInputs[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0F);
                    returnSeatInputs[i].setFilters(new InputFilter[]{alphanumericFilter, new InputFilter.LengthFilter(4)});
                    returnSeatInputs[i].setBackgroundColor(getResources().getColor(android.R.color.white));
                    returnRows[i].addView(returnSeatInputs[i]);
                    returnPassengerLayout.addView(returnRows[i]);
                }
            }
            // Each entry: seat details, base fare, tax and their sum; entries joined with '*'
            String[] returnSeats = returnData.getSeatDetails().split("\\|");
            // substring(1) drops the first character of each list before splitting, and index i of
            // fares and taxes must match seat i. Example: seats "A1|A2", base ",500,500" and tax
            // ",25,25" give "A1,500,25,525.0*A2,500,25,525.0".
            String[] returnBaseFares = returnData.getBaseFareList().substring(1).split(",");
            String[] returnTaxes = returnData.getTaxList().substring(1).split(",");
            for (int i = 0; i < returnSeats.length; i++) {
                // Double addition, so each sum prints with a decimal point, as in 525.0.
                double seatTotal = Double.valueOf(returnBaseFares[i]) + Double.valueOf(returnTaxes[i]);
                if (i == 0) {
                    returnSeatFareList = returnSeats[i] + "," + returnBaseFares[i] + "," + returnTaxes[i] + "," + seatTotal;
                } else {
                    returnSeatFareList = returnSeatFareList + "*" + returnSeats[i] + "," + returnBaseFares[i] + ","
                            + returnTaxes[i] + "," + seatTotal;
                }
            }
            // Same build for the onward leg.
            String[] onwardSeats = onwardData.getSeatDetails().split("\\|");
            String[] onwardBaseFares = onwardData.getBaseFareList().substring(1).split(",");
            String[] onwardTaxes = onwardData.getTaxList().substring(1).split(",");
            for (int i = 0; i < onwardSeats.length; i++) {
                double seatTotal = Double.valueOf(onwardBaseFares[i]) + Double.valueOf(onwardTaxes[i]);
                if (i == 0) {
                    onwardSeatFareList = onwardSeats[i] + "," + onwardBaseFares[i] + "," + onwardTaxes[i] + "," + seatTotal;
                } else {
                    onwardSeatFareList = onwardSeatFareList + "*" + onwardSeats[i] + "," + onwardBaseFares[i] + ","
                            + onwardTaxes[i] + "," + seatTotal;
                }
            }
        } else {
            // One-way: return values are zeroed or emptied so the coupon and booking requests can
            // send them unchanged.
            tripCount = 1;
            onwardTripId = onwardData.getTripId();
            returnTripId = 0;
            onwardRouteTimeId = onwardData.getRouteTimeId();
            returnRouteTimeId = "";
            onwardSeatString = onwardData.getDropName();
            // Parsed with Double.parseDouble in every coupon request, so it must stay numeric
            // text.
            returnSeatDiscount = "0.0";
            returnSeatDiscountIds = "0";
            returnSeatString = "";
            returnSeatFareDetails = "";
            onwardSeatFareDetails = onwardData.getSeatFareDetails();
            onwardAmount = Double.parseDouble(onwardData.getTotalAmount());
            onwardFare = onwardAmount;
            returnAmount = 0.0;
            returnFare = 0.0;
            onwardDateParts = session.getOnwardDate().split("-");
            onwardDateText = onwardDateParts[2] + "-" + onwardDateParts[1] + "-" + onwardDateParts[0];
            returnDateText = "";
            totalAmount = Double.parseDouble(onwardData.getTotalAmount());
            onwardPassengerCount = onwardData.getPassengerCount();
            onwardSeatDiscount = String.valueOf(onwardData.getSeatDiscount());
            onwardSeatDiscountIds = String.valueOf(onwardData.getSeatDiscountIds());
            baseFareTotal = Double.parseDouble(onwardData.getBaseFare());
            // Surcharge shown only when the flag is "1" and the onward value is non-empty and not
            // "0".
            if (session.getSurchargeFlag().equals("1")) {
                if (onwardData.getSurcharge() != null && !onwardData.getSurcharge().equals("")
                        && !onwardData.getSurcharge().equals("0")) {
                    surchargeLayout.setVisibility(View.VISIBLE);
                    surchargeTotal = Double.parseDouble(onwardData.getSurcharge());
                    surchargeAmountView.setText("" + surchargeTotal);
                    amountView.setText("" + (totalAmount + surchargeTotal));
                } else {
                    amountView.setText("" + totalAmount);
                }
            } else {
                amountView.setText("" + totalAmount);
            }
            // Same onward rows as the round trip, without the return section.
            if (askPassengerDetails == 1) {
                passengerDetailTitle.setVisibility(View.VISIBLE);
                onwardPassengerLayout.setVisibility(View.VISIBLE);
                onwardRows = new LinearLayout[onwardData.getPassengerCount()];
                onwardNameInputs = new EditText[onwardData.getPassengerCount()];
                onwardAgeInputs = new EditText[onwardData.getPassengerCount()];
                onwardGenderSpinners = new Spinner[onwardData.getPassengerCount()];
                onwardSeatInputs = new EditText[onwardData.getPassengerCount()];
                String[] onwardSeats = onwardData.getSeatDetails().split("\\|");
                for (int i = 0; i < onwardData.getPassengerCount(); i++) {
                    String[] seatInfo = onwardSeats[i].split(",");
                    onwardRows[i] = new LinearLayout(context);
                    LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    rowParams.setMargins(0, 2, 0, 0);
                    onwardRows[i].setLayoutParams(rowParams);
                    onwardRows[i].setOrientation(LinearLayout.HORIZONTAL);
                    onwardNameInputs[i] = new EditText(context);
                    onwardNameInputs[i].setLayoutParams(nameParams);
                    onwardNameInputs[i].setHint("Name");
                    onwardNameInputs[i].setSingleLine(true);
                    onwardNameInputs[i].setFilters(new InputFilter[]{alphanumericFilter, new InputFilter.LengthFilter(30)});
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        onwardNameInputs[i].setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    } else {
                        onwardNameInputs[i].setGravity(Gravity.CENTER);
                    }
                    onwardNameInputs[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0F);
                    onwardNameInputs[i].setBackgroundColor(getResources().getColor(android.R.color.white));
                    if (session.getUserName().length() > 0 && i == 0) {
                        onwardNameInputs[0].setText(session.getUserName());
                    }
                    onwardRows[i].addView(onwardNameInputs[i]);
                    onwardAgeInputs[i] = new EditText(context);
                    onwardAgeInputs[i].setLayoutParams(ageParams);
                    onwardAgeInputs[i].setHint("Age");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        onwardAgeInputs[i].setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    } else {
                        onwardAgeInputs[i].setGravity(Gravity.CENTER);
                    }
                    onwardAgeInputs[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0F);
                    onwardAgeInputs[i].setFilters(new InputFilter[]{digitFilter, new InputFilter.LengthFilter(3)});
                    onwardAgeInputs[i].setInputType(InputType.TYPE_CLASS_NUMBER);
                    onwardAgeInputs[i].setBackgroundColor(getResources().getColor(android.R.color.white));
                    onwardRows[i].addView(onwardAgeInputs[i]);
                    onwardGenderSpinners[i] = new Spinner(context);
                    onwardGenderSpinners[i].setLayoutParams(genderParams);
                    onwardGenderSpinners[i].setBackgroundColor(getResources().getColor(android.R.color.white));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        onwardGenderSpinners[i].setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    } else {
                        onwardGenderSpinners[i].setGravity(Gravity.CENTER);
                    }
                    onwardGenderSpinners[i].setAdapter(genderAdapter);
                    onwardRows[i].addView(onwardGenderSpinners[i]);
                    onwardSeatInputs[i] = new EditText(context);
                    onwardSeatInputs[i].setLayoutParams(seatParams);
                    onwardSeatInputs[i].setText(seatInfo[0]);
                    onwardSeatInputs[i].setFocusable(false);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        onwardSeatInputs[i].setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    } else {
                        onwardSeatInputs[i].setGravity(Gravity.CENTER);
                    }
                    onwardSeatInputs[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0F);
                    onwardSeatInputs[i].setFilters(new InputFilter[]{alphanumericFilter, new InputFilter.LengthFilter(4)});
                    onwardSeatInputs[i].setBackgroundColor(getResources().getColor(android.R.color.white));
                    onwardRows[i].addView(onwardSeatInputs[i]);
                    onwardPassengerLayout.addView(onwardRows[i]);
                }
            }
            // onwardSeatFareList is built as in the round-trip case.
            String[] onwardSeats = onwardData.getSeatDetails().split("\\|");
            String[] onwardBaseFares = onwardData.getBaseFareList().substring(1).split(",");
            String[] onwardTaxes = onwardData.getTaxList().substring(1).split(",");
            for (int i = 0; i < onwardSeats.length; i++) {
                double seatTotal = Double.valueOf(onwardBaseFares[i]) + Double.valueOf(onwardTaxes[i]);
                if (i == 0) {
                    onwardSeatFareList = onwardSeats[i] + "," + onwardBaseFares[i] + "," + onwardTaxes[i] + "," + seatTotal;
                } else {
                    onwardSeatFareList = onwardSeatFareList + "*" + onwardSeats[i] + "," + onwardBaseFares[i] + ","
                            + onwardTaxes[i] + "," + seatTotal;
                }
            }
        }
        // Set before the phone TextWatcher is added, so this prefill does not start a submit
        // through the watcher.
        phoneNumberInput.setText(session.getUserPhone());
        emailInput.setText(session.getUserEmail());
        if (askPassengerDetails == 0) {
            nameInput.setVisibility(View.VISIBLE);
        }
        if (session.getUserName().length() > 0) {
            nameInput.setText(session.getUserName());
        }
        // When phone, email or name is still empty and the session has a profile, all three are
        // replaced by the profile values, including fields that were already filled.
        if ((phoneNumberInput.getText().toString().length() <= 0 || emailInput.getText().toString().length() <= 0
                || nameInput.getText().toString().length() <= 0) && session.hasProfile()) {
            phoneNumberInput.setText(session.getProfilePhone());
            nameInput.setText(session.getProfileName());
            emailInput.setText(session.getProfileEmail());
        }
        // A 10-character phone starts the coupon chain right away. With passenger rows on, the
        // first onward row's name must be filled and is copied into the contact name first.
        if (phoneNumberInput.getText().toString() != null && phoneNumberInput.getText().toString().length() > 0
                && phoneNumberInput.getText().toString().length() == 10) {
            boolean nameEntered;
            if (askPassengerDetails == 1) {
                nameEntered = onwardNameInputs[0].getText().toString().length() > 0;
                if (nameEntered) {
                    nameInput.setText(onwardNameInputs[0].getText().toString());
                }
            } else {
                nameEntered = nameInput.getText().toString().length() > 0;
            }
            if (nameEntered) {
                validateAndSubmit();
            } else {
                MessageHelper.showMessage(this, getString(R.string.PleaseEnterName));
            }
        }
        // Cursor to the end of the prefilled name.
        nameInput.setSelection(nameInput.getText().length());
        termsLinkText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(), TermsConditionActivity.class));
            }
        });
        // Each time the trimmed phone text reaches ten characters, the keyboard is hidden and,
        // with a network and a name, the coupon chain restarts. The empty-text resets done on
        // failure have length 0, so they do not trigger it.
        phoneNumberInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.toString().trim().length() == 10) {
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(phoneNumberInput.getWindowToken(), 0);
                    String message;
                    if (networkChecker.isConnected()) {
                        if (askPassengerDetails == 1) {
                            // With rows on, the contact name is taken from the first onward
                            // passenger row.
                            if (onwardNameInputs[0].getText().toString().length() > 0) {
                                nameInput.setText(onwardNameInputs[0].getText().toString());
                                validateAndSubmit();
                                return;
                            }
                            message = getString(R.string.PleaseEnterName);
                        } else {
                            if (nameInput.getText().toString().length() > 0) {
                                validateAndSubmit();
                                return;
                            }
                            message = getString(R.string.PleaseEnterName);
                        }
                    } else {
                        // Without a network only a message is shown and no request starts.
                        message = getString(R.string.checkyournetConnction);
                    }
                    MessageHelper.showMessage(PaymentSelectionActivityV3.this, message);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
            }
        });
        // Shows leg details from the booking data before any coupon; with the surcharge flag on,
        // each leg total adds that leg's surcharge, which must then be numeric text.
        viewInfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (session.getTripType() == 2) {
                    String[] onwardSeats = onwardData.getSeatDetails().split("\\|");
                    String onwardSeatList = "";
                    // The seat list keeps the first comma field of each seat entry, joined with
                    // '|', so "A1,x|A2,y" becomes "A1|A2".
                    for (int i = 0; i < onwardSeats.length; i++) {
                        String[] seatInfo = onwardSeats[i].split(",");
                        if (i == 0) {
                            onwardSeatList = seatInfo[0];
                        } else {
                            onwardSeatList = onwardSeatList + "|" + seatInfo[0];
                        }
                    }
                    String[] returnSeats = returnData.getSeatDetails().split("\\|");
                    String returnSeatList = "";
                    for (int i = 0; i < returnSeats.length; i++) {
                        String[] seatInfo = returnSeats[i].split(",");
                        if (i == 0) {
                            returnSeatList = seatInfo[0];
                        } else {
                            returnSeatList = returnSeatList + "|" + seatInfo[0];
                        }
                    }
                    StringBuilder onwardBuilder = new StringBuilder();
                    onwardBuilder.append("\t*Onward Journey*\n\n");
                    onwardBuilder.append(session.getFromCity());
                    onwardBuilder.append(" To ");
                    onwardBuilder.append(session.getToCity());
                    onwardBuilder.append("\nJourney Date: \t");
                    onwardBuilder.append(session.getOnwardDate());
                    onwardBuilder.append("\nDeparture Time: \t");
                    onwardBuilder.append(onwardData.getDepartureTime());
                    onwardBuilder.append("\nArrival Time: \t");
                    onwardBuilder.append(onwardData.getArrivalTime());
                    onwardBuilder.append("\nTotal Passenger: \t");
                    onwardBuilder.append(onwardData.getPassengerCount());
                    onwardBuilder.append("\nSeat List: \t");
                    onwardBuilder.append(onwardSeatList);
                    onwardBuilder.append("\nBase Fare: \t");
                    onwardBuilder.append(onwardData.getBaseFare());
                    onwardBuilder.append("\nGST: \t");
                    onwardBuilder.append(onwardData.getGst());
                    if (session.getSurchargeFlag().equals("1")) {
                        onwardBuilder.append("\nSurcharge: \t");
                        onwardBuilder.append(onwardData.getSurcharge());
                        onwardBuilder.append("\nTotal Amount: \t");
                        // Example: total "500" and surcharge "20" show 520.0.
                        onwardBuilder.append(Double.parseDouble(onwardData.getTotalAmount())
                                + Double.parseDouble(onwardData.getSurcharge()));
                    } else {
                        onwardBuilder.append("\nTotal Amount: \t");
                        onwardBuilder.append(onwardData.getTotalAmount());
                    }
                    String onwardSummary = onwardBuilder.toString();
                    StringBuilder returnBuilder = new StringBuilder();
                    returnBuilder.append("\t*Return Journey*\n\n");
                    returnBuilder.append(session.getToCity());
                    returnBuilder.append(" To ");
                    returnBuilder.append(session.getFromCity());
                    returnBuilder.append("\nJourney Date: \t");
                    returnBuilder.append(session.getReturnDate());
                    returnBuilder.append("\nDeparture Time: \t");
                    returnBuilder.append(returnData.getDepartureTime());
                    returnBuilder.append("\nArrival Time: \t");
                    returnBuilder.append(returnData.getArrivalTime());
                    returnBuilder.append("\nTotal Passenger: \t");
                    returnBuilder.append(returnData.getPassengerCount());
                    returnBuilder.append("\nSeat List: \t");
                    returnBuilder.append(returnSeatList);
                    returnBuilder.append("\nBase Fare: \t");
                    returnBuilder.append(returnData.getBaseFare());
                    returnBuilder.append("\nGST: \t");
                    returnBuilder.append(returnData.getGst());
                    if (session.getSurchargeFlag().equals("1")) {
                        returnBuilder.append("\nSurcharge: \t");
                        returnBuilder.append(returnData.getSurcharge());
                        returnBuilder.append("\nTotal Amount: \t");
                        returnBuilder.append(Double.parseDouble(returnData.getTotalAmount())
                                + Double.parseDouble(returnData.getSurcharge()));
                    } else {
                        returnBuilder.append("\nTotal Amount: \t");
                        returnBuilder.append(returnData.getTotalAmount());
                    }
                    String returnSummary = returnBuilder.toString();
                    try {
                        final Dialog infoDialog = new Dialog(PaymentSelectionActivityV3.this);
                        infoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        infoDialog.setCancelable(true);
                        infoDialog.setContentView(R.layout.journeyinfo_dialog);
                        TextView seatDetailView = infoDialog.findViewById(R.id.txt_seat_detail);
                        TextView okButton = infoDialog.findViewById(R.id.btn_dialog_ok);
                        seatDetailView.setText(onwardSummary + "\n\n" + returnSummary);
                        okButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                infoDialog.cancel();
                            }
                        });
                        if (infoDialog.getWindow() != null) {
                            infoDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        }
                        infoDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        // Not shown once the activity is finishing, so no dialog is attached to a
                        // closing window.
                        if (!isFinishing()) {
                            infoDialog.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    String[] onwardSeats = onwardData.getSeatDetails().split("\\|");
                    String onwardSeatList = "";
                    for (int i = 0; i < onwardSeats.length; i++) {
                        String[] seatInfo = onwardSeats[i].split(",");
                        if (i == 0) {
                            onwardSeatList = seatInfo[0];
                        } else {
                            onwardSeatList = onwardSeatList + "|" + seatInfo[0];
                        }
                    }
                    StringBuilder onwardBuilder = new StringBuilder();
                    onwardBuilder.append("\t*Onward Journey*\n\n");
                    onwardBuilder.append(session.getFromCity());
                    onwardBuilder.append(" To ");
                    onwardBuilder.append(session.getToCity());
                    onwardBuilder.append("\nJourney Date: \t");
                    onwardBuilder.append(session.getOnwardDate());
                    onwardBuilder.append("\nDeparture Time: \t");
                    onwardBuilder.append(onwardData.getDepartureTime());
                    onwardBuilder.append("\nArrival Time: \t");
                    onwardBuilder.append(onwardData.getArrivalTime());
                    onwardBuilder.append("\nTotal Passenger: \t");
                    onwardBuilder.append(onwardData.getPassengerCount());
                    onwardBuilder.append("\nSeat List: \t");
                    onwardBuilder.append(onwardSeatList);
                    onwardBuilder.append("\nBase Fare: \t");
                    onwardBuilder.append(onwardData.getBaseFare());
                    onwardBuilder.append("\nGST: \t");
                    onwardBuilder.append(onwardData.getGst());
                    if (session.getSurchargeFlag().equals("1")) {
                        onwardBuilder.append("\nSurcharge: \t");
                        onwardBuilder.append(onwardData.getSurcharge());
                        onwardBuilder.append("\nTotal Amount: \t");
                        onwardBuilder.append(Double.parseDouble(onwardData.getTotalAmount())
                                + Double.parseDouble(onwardData.getSurcharge()));
                    } else {
                        onwardBuilder.append("\nTotal Amount: \t");
                        onwardBuilder.append(onwardData.getTotalAmount());
                    }
                    String onwardSummary = onwardBuilder.toString();
                    try {
                        final Dialog infoDialog = new Dialog(PaymentSelectionActivityV3.this);
                        infoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        infoDialog.setCancelable(true);
                        infoDialog.setContentView(R.layout.journeyinfo_dialog);
                        TextView seatDetailView = infoDialog.findViewById(R.id.txt_seat_detail);
                        TextView okButton = infoDialog.findViewById(R.id.btn_dialog_ok);
                        seatDetailView.setText(onwardSummary);
                        okButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                infoDialog.cancel();
                            }
                        });
                        if (infoDialog.getWindow() != null) {
                            infoDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        }
                        infoDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        if (!isFinishing()) {
                            infoDialog.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // Asks before dropping the return leg; on yes the session trip type becomes 0 and
        // PaymentSelectionActivityV2 replaces this screen.
        discardReturnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmDialog = new Dialog(PaymentSelectionActivityV3.this);
                confirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                confirmDialog.setContentView(R.layout.exitdialog);
                confirmDialog.setCancelable(false);
                ((TextView) confirmDialog.findViewById(R.id.txtTitle))
                        .setText(getResources().getString(R.string.discardreturntripdialog));
                Button positiveButton = confirmDialog.findViewById(R.id.btnPositive);
                Button negativeButton = confirmDialog.findViewById(R.id.btnNegative);
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        confirmDialog.cancel();
                        // Trip type 0 is stored before PaymentSelectionActivityV2 starts, and
                        // finish removes this screen from the back stack.
                        session.setTripType(0);
                        startActivity(new Intent(getApplicationContext(), PaymentSelectionActivityV2.class));
                        finish();
                        try {
                            ActivityHelper.applyForwardAnimation(PaymentSelectionActivityV3.this);
                        } catch (Exception e) {
                        }
                    }
                });
                negativeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        confirmDialog.cancel();
                    }
                });
                confirmDialog.show();
            }
        });
        // Reveals the coupon field and its apply button and moves focus to the field.
        redeemButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                couponCodeInput.setVisibility(View.VISIBLE);
                applyCouponButton.setVisibility(View.VISIBLE);
                redeemButton.setVisibility(View.GONE);
                couponCodeLabel.setText(R.string.RedeemYourCouponCode);
                couponCodeInput.requestFocus();
            }
        });
        // Applies a typed coupon: after checks on the code, email and a 10-digit mobile, it sets
        // couponFlag 1 and payNowFlag 0, so the reply shows couponMessage and stops before
        // payment.
        applyCouponButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Session fallbacks go into passengerName, mobile and email, while the checks
                // below read the input fields.
                if (nameInput.getText().toString().length() <= 0) {
                    passengerName = session.getUserName();
                } else {
                    passengerName = nameInput.getText().toString();
                }
                if (phoneNumberInput.getText().toString().length() <= 0) {
                    mobile = session.getUserPhone();
                } else {
                    mobile = phoneNumberInput.getText().toString();
                }
                if (emailInput.getText().toString().length() <= 0) {
                    email = session.getUserEmail();
                } else {
                    email = emailInput.getText().toString();
                }
                int messageId;
                // Checks run in this order and the first failure shows its message; the mobile
                // needs exactly ten digits and the email the looser pattern.
                if (couponCodeInput.getText().toString().trim().length() <= 0) {
                    messageId = R.string.enterCouponCode;
                } else if (phoneNumberInput.getText().toString().length() <= 0
                        && emailInput.getText().toString().length() <= 0) {
                    messageId = R.string.FillDetails;
                } else if (emailInput.getText().toString().length() <= 0) {
                    messageId = R.string.enterEmail;
                } else if (phoneNumberInput.getText().toString().length() <= 0) {
                    messageId = R.string.enterMobail;
                } else if (!phoneNumberInput.getText().toString().matches("^[0-9]{10}$")) {
                    messageId = R.string.validMobileNo;
                } else if (emailInput.getText().toString()
                        .matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9]+\\.+[a-z.A-Z0-9]+")) {
                    // With no network nothing is sent and the flags stay as they were.
                    if (!networkChecker.isConnected()) {
                        MessageHelper.showMessage(PaymentSelectionActivityV3.this,
                                getString(R.string.checkyournetConnction));
                        return;
                    }
                    payNowButton.setEnabled(false);
                    couponFlag = 1;
                    payNowFlag = 0;
                    try {
                        progressDialog = new ProgressDialog(PaymentSelectionActivityV3.this);
                        progressDialog.setIndeterminate(true);
                        progressDialog.setMessage(getString(R.string.LoadingPleaseWait));
                        progressDialog.setCancelable(false);
                        progressDialog.show();
                    } catch (Exception e) {
                    }
                    // The trimmed code is kept in couponCode; the reply later sets offerCode from
                    // the server's CouponCode.
                    couponCode = couponCodeInput.getText().toString().trim();
                    new PaymentTask().execute("ApplyDiscountCoupon",
                            requestBuilder.buildDiscountCouponRequest(companyId, couponCode,
                                    emailInput.getText().toString(), onwardTripId, returnTripId, journeyType,
                                    phoneNumberInput.getText().toString(), onwardPassengerCount, onwardFare,
                                    onwardRouteTimeId, returnRouteTimeId, contactNumber, returnPassengerCount,
                                    returnFare, "", "", onwardSeatFareDetails, returnSeatFareDetails,
                                    Double.parseDouble(onwardSeatDiscount), Double.parseDouble(returnSeatDiscount),
                                    onwardSeatDiscountIds, returnSeatDiscountIds));
                    return;
                } else {
                    messageId = R.string.validEmail;
                }
                MessageHelper.showMessage(PaymentSelectionActivityV3.this, getString(messageId));
            }
        });
        // Pay Now: checks the network, the passenger rows and the contact fields, rebuilds the
        // seat and gender strings, and on success sets payNowFlag 1 and restarts the coupon chain,
        // whose ApplyDiscountCoupon reply then shows the payment summary.
        payNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!networkChecker.isConnected()) {
                    MessageHelper.showMessage(PaymentSelectionActivityV3.this, getString(R.string.checkyournetConnction));
                    return;
                }
                // With rows on, names, ages and seat strings are rebuilt on every press.
                if (askPassengerDetails == 1) {
                    // Collect the comma-separated names and ages; stop at the first empty field
                    boolean roundTrip = session.getTripType() == 2;
                    for (int i = 0; i < onwardData.getPassengerCount(); i++) {
                        if (onwardNameInputs[i].getText().toString().trim().length() <= 0) {
                            MessageHelper.showMessage(PaymentSelectionActivityV3.this, getString(R.string.validName));
                            return;
                        }
                        if (onwardAgeInputs[i].getText().toString().trim().length() <= 0) {
                            MessageHelper.showMessage(PaymentSelectionActivityV3.this, getString(R.string.validAge));
                            return;
                        }
                        // Names and ages are joined in row order: rows A/30 and B/8 give "A,B" and
                        // "30,8".
                        if (i == 0) {
                            onwardAges = onwardAgeInputs[i].getText().toString();
                            onwardNames = onwardNameInputs[i].getText().toString();
                        } else {
                            onwardAges = onwardAges + "," + onwardAgeInputs[i].getText().toString();
                            onwardNames = onwardNames + "," + onwardNameInputs[i].getText().toString();
                        }
                    }
                    // Return rows are checked only on a round trip.
                    if (roundTrip) {
                        for (int i = 0; i < returnData.getPassengerCount(); i++) {
                            if (returnNameInputs[i].getText().toString().trim().length() <= 0) {
                                MessageHelper.showMessage(PaymentSelectionActivityV3.this, getString(R.string.validName));
                                return;
                            }
                            if (returnAgeInputs[i].getText().toString().trim().length() <= 0) {
                                MessageHelper.showMessage(PaymentSelectionActivityV3.this, getString(R.string.validAge));
                                return;
                            }
                            if (i == 0) {
                                returnAges = returnAgeInputs[i].getText().toString();
                                returnNames = returnNameInputs[i].getText().toString();
                            } else {
                                returnAges = returnAges + "," + returnAgeInputs[i].getText().toString();
                                returnNames = returnNames + "," + returnNameInputs[i].getText().toString();
                            }
                        }
                    }
                    // Cleared first so that strings from an earlier press do not remain, for
                    // example return strings on a one-way trip.
                    onwardSeatFareDetails = "";
                    returnSeatFareDetails = "";
                    onwardSeatGenders = "";
                    returnSeatGenders = "";
                    onwardSeatNumbers = "";
                    returnSeatNumbers = "";
                    // Seat details with the chosen gender: "seat,gender,base fare,tax,total" joined with '#'
                    if (session.getTripType() == 2) {
                        String[] onwardSeats = onwardData.getSeatDetails().split("\\|");
                        String[] onwardBaseFares = onwardData.getBaseFareList().substring(1).split(",");
                        String[] onwardTaxes = onwardData.getTaxList().substring(1).split(",");
                        // The onward loop runs over seat entries and the return loop below over
                        // the passenger count; each index needs a spinner, a base fare and a tax.
                        for (int i = 0; i < onwardSeats.length; i++) {
                            double seatTotal = Double.valueOf(onwardBaseFares[i]) + Double.valueOf(onwardTaxes[i]);
                            String[] seatInfo = onwardSeats[i].split(",");
                            if (i == 0) {
                                // Example: seat "A1", gender "F", base "500" and tax "25" give
                                // "A1,F,500,25,525.0", later entries follow a '#', and
                                // onwardSeatGenders holds "A1,F" pairs joined with '|'.
                                onwardSeatFareDetails = seatInfo[0] + ","
                                        + onwardGenderSpinners[i].getSelectedItem().toString() + ","
                                        + onwardBaseFares[i] + "," + onwardTaxes[i] + "," + seatTotal;
                                onwardSeatGenders = seatInfo[0] + ","
                                        + onwardGenderSpinners[i].getSelectedItem().toString();
                                onwardSeatNumbers = onwardGenderSpinners[i].getSelectedItem().toString();
                            } else {
                                onwardSeatFareDetails = onwardSeatFareDetails + "#" + seatInfo[0] + ","
                                        + onwardGenderSpinners[i].getSelectedItem().toString() + ","
                                        + onwardBaseFares[i] + "," + onwardTaxes[i] + "," + seatTotal;
                                onwardSeatGenders = onwardSeatGenders + "|" + seatInfo[0] + ","
                                        + onwardGenderSpinners[i].getSelectedItem().toString();
                                onwardSeatNumbers = onwardSeatNumbers + ","
                                        + onwardGenderSpinners[i].getSelectedItem().toString();
                            }
                        }
                        String[] returnSeats = returnData.getSeatDetails().split("\\|");
                        String[] returnBaseFares = returnData.getBaseFareList().substring(1).split(",");
                        String[] returnTaxes = returnData.getTaxList().substring(1).split(",");
                        for (int i = 0; i < returnData.getPassengerCount(); i++) {
                            double seatTotal = Double.valueOf(returnBaseFares[i]) + Double.valueOf(returnTaxes[i]);
                            String[] seatInfo = returnSeats[i].split(",");
                            if (i == 0) {
                                returnSeatFareDetails = seatInfo[0] + ","
                                        + returnGenderSpinners[i].getSelectedItem().toString() + ","
                                        + returnBaseFares[i] + "," + returnTaxes[i] + "," + seatTotal;
                                returnSeatGenders = seatInfo[0] + ","
                                        + returnGenderSpinners[i].getSelectedItem().toString();
                                returnSeatNumbers = returnGenderSpinners[i].getSelectedItem().toString();
                            } else {
                                returnSeatFareDetails = returnSeatFareDetails + "#" + seatInfo[0] + ","
                                        + returnGenderSpinners[i].getSelectedItem().toString() + ","
                                        + returnBaseFares[i] + "," + returnTaxes[i] + "," + seatTotal;
                                returnSeatGenders = returnSeatGenders + "|" + seatInfo[0] + ","
                                        + returnGenderSpinners[i].getSelectedItem().toString();
                                returnSeatNumbers = returnSeatNumbers + ","
                                        + returnGenderSpinners[i].getSelectedItem().toString();
                            }
                        }
                    } else {
                        // One-way: return strings stay empty and the onward loop runs over the
                        // passenger count, so seat details, fare lists and spinners need that many
                        // entries.
                        returnSeatFareDetails = "";
                        String[] onwardSeats = onwardData.getSeatDetails().split("\\|");
                        String[] onwardBaseFares = onwardData.getBaseFareList().substring(1).split(",");
                        String[] onwardTaxes = onwardData.getTaxList().substring(1).split(",");
                        for (int i = 0; i < onwardData.getPassengerCount(); i++) {
                            double seatTotal = Double.valueOf(onwardBaseFares[i]) + Double.valueOf(onwardTaxes[i]);
                            String[] seatInfo = onwardSeats[i].split(",");
                            if (i == 0) {
                                onwardSeatFareDetails = seatInfo[0] + ","
                                        + onwardGenderSpinners[i].getSelectedItem().toString() + ","
                                        + onwardBaseFares[i] + "," + onwardTaxes[i] + "," + seatTotal;
                                onwardSeatGenders = seatInfo[0] + ","
                                        + onwardGenderSpinners[i].getSelectedItem().toString();
                                onwardSeatNumbers = onwardGenderSpinners[i].getSelectedItem().toString();
                            } else {
                                onwardSeatFareDetails = onwardSeatFareDetails + "#" + seatInfo[0] + ","
                                        + onwardGenderSpinners[i].getSelectedItem().toString() + ","
                                        + onwardBaseFares[i] + "," + onwardTaxes[i] + "," + seatTotal;
                                onwardSeatGenders = onwardSeatGenders + "|" + seatInfo[0] + ","
                                        + onwardGenderSpinners[i].getSelectedItem().toString();
                                onwardSeatNumbers = onwardSeatNumbers + ","
                                        + onwardGenderSpinners[i].getSelectedItem().toString();
                            }
                        }
                    }
                }
                // appConfig[5] equal to "0" sends the user to DisabledActivity after the passenger
                // strings were built but before any request.
                if (appConfig[5].equals("0")) {
                    startActivity(new Intent(getApplicationContext(), DisabledActivity.class));
                    return;
                }
                int messageId;
                // The contact name must be filled even with rows on; onCreate and the phone
                // watcher copy the first passenger name into it.
                if (nameInput.getText().toString().length() > 0 && phoneNumberInput.getText().toString().length() > 0
                        && emailInput.getText().toString().length() > 0) {
                    // Uses the stricter email pattern, the same one validateAndSubmit checks.
                    if (!emailInput.getText().toString().matches(
                            "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$")) {
                        emailInput.setError(getString(R.string.validEmail));
                        return;
                    }
                    if (!phoneNumberInput.getText().toString().matches("^[0-9]{10}$")) {
                        phoneNumberInput.setError(getString(R.string.validMobileNo));
                        return;
                    }
                    // Terms are checked last, after the email and mobile patterns.
                    if (termsCheckBox.isChecked()) {
                        payNowFlag = 1;
                        payNowButton.setEnabled(false);
                        // couponCode takes the typed code or, if empty, offerCode; the chain
                        // started next sends offerCode from the default coupon.
                        if (couponCodeInput.getText().toString().trim().length() > 0) {
                            couponCode = couponCodeInput.getText().toString().trim();
                        } else {
                            couponCode = offerCode;
                        }
                        // Re-fetches the default coupon with payNowFlag already 1, so the fresh
                        // fares lead straight to the summary.
                        validateAndSubmit();
                        return;
                    }
                    messageId = R.string.agreeTandC;
                } else {
                    messageId = R.string.fillDetails;
                }
                MessageHelper.showMessage(PaymentSelectionActivityV3.this, getString(messageId));
            }
        });
        // Confirms cancelling; yes resets the trip type and starts NavigationDrawerActivity as a
        // new task.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmDialog = new Dialog(PaymentSelectionActivityV3.this);
                confirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                confirmDialog.setContentView(R.layout.exitdialog);
                confirmDialog.setCancelable(false);
                ((TextView) confirmDialog.findViewById(R.id.txtTitle))
                        .setText(getResources().getString(R.string.canceltransaction));
                Button positiveButton = confirmDialog.findViewById(R.id.btnPositive);
                Button negativeButton = confirmDialog.findViewById(R.id.btnNegative);
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        confirmDialog.cancel();
                        // The new-task and clear-task flags remove this and the earlier screens of
                        // the task.
                        session.setTripType(0);
                        Intent intent = new Intent(getApplicationContext(), NavigationDrawerActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    }
                });
                negativeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        confirmDialog.cancel();
                    }
                });
                confirmDialog.show();
            }
        });
    }

    /**
     * Each resume checks appConfig[1] as read in onCreate; "0" opens DisabledActivity and finishes
     * this screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (appConfig[1].equals("0")) {
            startActivity(new Intent(getApplicationContext(), DisabledActivity.class));
            finish();
        }
    }

    /**
     * Runs one SOAP call by method name and envelope on a background thread and keeps the name; it
     * defines no onPostExecute, so the result is not handled in this class.
     */
    public class ServiceCallTask extends AsyncTask<String, Void, String> {
        String methodName;

        @Override
        protected String doInBackground(String... params) {
            methodName = params[0];
            return apiClient.callService(params[0], params[1]);
        }
    }

    /**
     * Runs one SOAP call, params[0] being the method name and params[1] the envelope. Each
     * response is handled under the name it was sent with, which this task keeps.
     */
    public class PaymentTask extends AsyncTask<String, Void, String> {
        String requestName;

        @Override
        protected String doInBackground(String... params) {
            // Stored on the task for onPostExecute of the same task object.
            requestName = params[0];
            return apiClient.callService(requestName, params[1]);
        }

        /**
         * Runs on the main thread and picks a branch by requestName; branches parse the reply into
         * fields, update views and often start the next request, so the order of calls in the
         * booking flow is set here.
         */
        @Override
        protected void onPostExecute(String result) {
            // An empty result counts as failure for every request: both flags and progress are
            // reset, coupon calls clear the phone, and the internet error screen opens.
            if (result.equals("")) {
                payNowFlag = 0;
                couponFlag = 0;
                try {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                }
                // Clearing the phone makes the user retype it, and reaching ten characters again
                // restarts the coupon chain through the watcher.
                if (requestName.equals("FetchDefaultDiscountCoupon") || requestName.equals("ApplyDiscountCoupon")) {
                    phoneNumberInput.setText("");
                    phoneNumberInput.setError("Something Went Wrong,Please Re-Enter Mobile No");
                    phoneNumberInput.requestFocus();
                }
                // The error screen gets "PaymentSelectionActivity" as its caller extra; this
                // screen is not finished.
                Intent intent = new Intent(PaymentSelectionActivityV3.this, InternetErrorActivity.class);
                intent.putExtra("caller", "PaymentSelectionActivity");
                startActivity(intent);
                return;
            }
            // Default coupon reply: keeps the code as offerCode, rebuilds the per-seat fare and
            // seat and gender strings, and applies the code. The progress dialog from
            // validateAndSubmit stays up until ApplyDiscountCoupon returns.
            if (requestName.equals("FetchDefaultDiscountCoupon")) {
                parseCouponCode(result, "DefaultDiscountCoupon");
                try {
                    // Acts as a non-empty test; a null code throws on equals and the catch empties
                    // both.
                    if (!defaultCouponCode.equals("") && (defaultCouponCode != null || defaultCouponCode.length() > 0)) {
                        offerCode = defaultCouponCode;
                    } else {
                        offerCode = "";
                        defaultCouponCode = "";
                    }
                } catch (Exception e) {
                    offerCode = "";
                    defaultCouponCode = "";
                }
                // Cleared and rebuilt here because this branch also runs after onCreate, the phone
                // watcher and the discard-card button, not only after Pay Now.
                onwardPassengerFares = "";
                returnPassengerFares = "";
                onwardSeatList = "";
                returnSeatList = "";
                // With rows on, the strings combine seat, chosen gender, base fare, tax and sum;
                // with rows off, the booking data's own strings are used and names and ages are
                // emptied.
                if (askPassengerDetails == 1) {
                    if (session.getTripType() == 2) {
                        String[] onwardSeats = onwardData.getSeatDetails().split("\\|");
                        String[] onwardBaseFares = onwardData.getBaseFareList().substring(1).split(",");
                        String[] onwardTaxes = onwardData.getTaxList().substring(1).split(",");
                        for (int i = 0; i < onwardSeats.length; i++) {
                            double fare = Double.valueOf(onwardBaseFares[i]) + Double.valueOf(onwardTaxes[i]);
                            String[] seatDetails = onwardSeats[i].split(",");
                            if (i == 0) {
                                // Same entry format Pay Now builds, such as "A1,F,500,25,525.0";
                                // onwardSeatList gets "A1,F" pairs joined with '|'.
                                onwardPassengerFares = seatDetails[0] + "," + onwardGenderSpinners[i].getSelectedItem().toString()
                                        + "," + onwardBaseFares[i] + "," + onwardTaxes[i] + "," + fare;
                                onwardSeatList = seatDetails[0] + "," + onwardGenderSpinners[i].getSelectedItem().toString();
                            } else {
                                onwardPassengerFares = onwardPassengerFares + "#" + seatDetails[0] + ","
                                        + onwardGenderSpinners[i].getSelectedItem().toString() + "," + onwardBaseFares[i] + ","
                                        + onwardTaxes[i] + "," + fare;
                                onwardSeatList = onwardSeatList + "|" + seatDetails[0] + ","
                                        + onwardGenderSpinners[i].getSelectedItem().toString();
                            }
                        }
                        String[] returnSeats = returnData.getSeatDetails().split("\\|");
                        String[] returnBaseFares = returnData.getBaseFareList().substring(1).split(",");
                        String[] returnTaxes = returnData.getTaxList().substring(1).split(",");
                        for (int i = 0; i < returnData.getPassengerCount(); i++) {
                            double fare = Double.valueOf(returnBaseFares[i]) + Double.valueOf(returnTaxes[i]);
                            String[] seatDetails = returnSeats[i].split(",");
                            if (i == 0) {
                                returnPassengerFares = seatDetails[0] + "," + returnGenderSpinners[i].getSelectedItem().toString()
                                        + "," + returnBaseFares[i] + "," + returnTaxes[i] + "," + fare;
                                returnSeatList = seatDetails[0] + "," + returnGenderSpinners[i].getSelectedItem().toString();
                            } else {
                                returnPassengerFares = returnPassengerFares + "#" + seatDetails[0] + ","
                                        + returnGenderSpinners[i].getSelectedItem().toString() + "," + returnBaseFares[i] + ","
                                        + returnTaxes[i] + "," + fare;
                                returnSeatList = returnSeatList + "|" + seatDetails[0] + ","
                                        + returnGenderSpinners[i].getSelectedItem().toString();
                            }
                        }
                    } else {
                        returnPassengerFares = "";
                        String[] onwardSeats = onwardData.getSeatDetails().split("\\|");
                        String[] onwardBaseFares = onwardData.getBaseFareList().substring(1).split(",");
                        String[] onwardTaxes = onwardData.getTaxList().substring(1).split(",");
                        for (int i = 0; i < onwardData.getPassengerCount(); i++) {
                            double fare = Double.valueOf(onwardBaseFares[i]) + Double.valueOf(onwardTaxes[i]);
                            String[] seatDetails = onwardSeats[i].split(",");
                            if (i == 0) {
                                onwardPassengerFares = seatDetails[0] + "," + onwardGenderSpinners[i].getSelectedItem().toString()
                                        + "," + onwardBaseFares[i] + "," + onwardTaxes[i] + "," + fare;
                                onwardSeatList = seatDetails[0] + "," + onwardGenderSpinners[i].getSelectedItem().toString();
                            } else {
                                onwardPassengerFares = onwardPassengerFares + "#" + seatDetails[0] + ","
                                        + onwardGenderSpinners[i].getSelectedItem().toString() + "," + onwardBaseFares[i] + ","
                                        + onwardTaxes[i] + "," + fare;
                                onwardSeatList = onwardSeatList + "|" + seatDetails[0] + ","
                                        + onwardGenderSpinners[i].getSelectedItem().toString();
                            }
                        }
                    }
                } else if (session.getTripType() == 2) {
                    // Rows off on a round trip: the booking data strings are used as they are for
                    // both legs.
                    onwardPassengerFares = onwardData.getSeatFareDetails();
                    returnPassengerFares = returnData.getSeatFareDetails();
                    onwardSeatList = onwardData.getSeatDetails();
                    returnSeatList = returnData.getSeatDetails();
                    onwardAges = "";
                    returnAges = "";
                    onwardNames = "";
                    returnNames = "";
                    onwardSeatNumbers = onwardData.getSeatNumbers();
                    returnSeatNumbers = returnData.getSeatNumbers();
                } else {
                    // Rows off on a one-way trip: only onward strings are set and the return ones
                    // emptied.
                    onwardPassengerFares = onwardData.getSeatFareDetails();
                    returnPassengerFares = "";
                    onwardSeatList = onwardData.getSeatDetails();
                    returnSeatList = "";
                    onwardAges = "";
                    returnAges = "";
                    onwardNames = "";
                    returnNames = "";
                    onwardSeatNumbers = onwardData.getSeatNumbers();
                    returnSeatNumbers = "";
                }
                // Sends offerCode rather than couponCode, so this call applies the default code or
                // none; payNowFlag and couponFlag decide what its reply does next.
                new PaymentTask().execute("ApplyDiscountCoupon", requestBuilder.buildDiscountCouponRequest(companyId,
                        offerCode, emailInput.getText().toString(), onwardTripId, returnTripId, journeyType,
                        phoneNumberInput.getText().toString(), onwardPassengerCount, onwardFare, onwardRouteTimeId,
                        returnRouteTimeId, contactNumber, returnPassengerCount, returnFare, "", "", onwardPassengerFares,
                        returnPassengerFares, Double.parseDouble(onwardSeatDiscount),
                        Double.parseDouble(returnSeatDiscount), onwardSeatDiscountIds, returnSeatDiscountIds));
            } else if (requestName.equals("ApplyDiscountCoupon")) {
                // Coupon reply: resets totals, takes each element's fares for its leg, and updates
                // amount, discount, GST and the Pay Now button; then it shows the coupon message
                // if couponFlag is 1, or the payment summary if payNowFlag is 1 and the total is
                // positive.
                try {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                }
                // Uses the same element tag as the default coupon reply.
                parseCouponList(result, "DefaultDiscountCoupon");
                // onwardBaseFare, returnBaseFare and the round-up, tax and list fields are not
                // among these resets, so a leg absent from the reply keeps its earlier values.
                totalAmount = 0.0;
                couponAmount = 0.0;
                onwardDiscount = 0.0;
                returnDiscount = 0.0;
                onwardTotalAmount = 0.0;
                returnTotalAmount = 0.0;
                onwardGst = 0.0;
                returnGst = 0.0;
                baseFareTotal = 0.0;
                // offerCode and offerId are set inside the loop, so a reply with no elements
                // leaves them as they were; an element whose JourneyType is neither 1 nor 2 is
                // skipped.
                for (int i = 0; i < journeyTypes.length; i++) {
                    offerCode = defaultCouponCode;
                    offerId = defaultCouponId;
                    seatCategory = "General";
                    // With two elements of type 1, the later one wins.
                    if (journeyTypes[i] == 1) {
                        onwardBaseFare = baseFares[i];
                        onwardGst = gstAmounts[i];
                        onwardTaxWithoutRoundUp = taxWithoutRoundUp[i];
                        onwardTotalAmount = totalAmounts[i];
                        onwardDiscount = discountAmounts[i];
                        onwardRoundUp = roundUpAmounts[i];
                        onwardBaseFareList = baseFareLists[i];
                        onwardServiceTaxList = serviceTaxLists[i];
                        onwardRoundUpList = roundUpLists[i];
                        onwardSeatString = seatStrings[i];
                    } else if (journeyTypes[i] == 2) {
                        returnBaseFare = baseFares[i];
                        returnTaxWithoutRoundUp = taxWithoutRoundUp[i];
                        returnGst = gstAmounts[i];
                        returnTotalAmount = totalAmounts[i];
                        returnDiscount = discountAmounts[i];
                        returnRoundUp = roundUpAmounts[i];
                        returnBaseFareList = baseFareLists[i];
                        returnServiceTaxList = serviceTaxLists[i];
                        returnRoundUpList = roundUpLists[i];
                        returnSeatString = seatStrings[i];
                    }
                }
                // Example: onward 475 and return 450 give totalAmount 925.0; discounts 25 and 0
                // give totalDiscount 25.0.
                totalAmount = onwardTotalAmount + returnTotalAmount;
                totalDiscount = onwardDiscount + returnDiscount;
                totalDiscount = DesStringDecryptor.roundToTwoPlaces(totalDiscount);
                totalGst = onwardGst + returnGst;
                totalGst = DesStringDecryptor.roundToTwoPlaces(totalGst);
                baseFareTotal = onwardBaseFare + returnBaseFare;
                // offerAmount follows the discount and is sent with card bookings.
                offerAmount = totalDiscount;
                // && binds before ||, so the pre-discount total shows when base fare and discount
                // are both positive, or whenever GST is positive. Example: base 950 with discount
                // 50 shows 1000.0.
                if (baseFareTotal > 0.0 && totalDiscount > 0.0 || totalGst > 0.0) {
                    totalAmountLabel.setVisibility(View.VISIBLE);
                    totalAmountView.setVisibility(View.VISIBLE);
                    totalAmountLabel.setText("Total Amount : ");
                    totalAmountView.setText(String.valueOf(baseFareTotal + totalDiscount));
                } else {
                    totalAmountLabel.setVisibility(View.GONE);
                    totalAmountView.setVisibility(View.GONE);
                }
                // surchargeTotal is 0.0 unless onCreate set it, so the flag alone adds nothing.
                if (session.getSurchargeFlag().equals("1")) {
                    amountView.setText("" + (totalAmount + surchargeTotal));
                } else {
                    amountView.setText(String.valueOf(totalAmount));
                }
                if (totalDiscount > 0.0) {
                    discountLabel.setVisibility(View.VISIBLE);
                    discountAmountView.setVisibility(View.VISIBLE);
                    discountAmountView.setText(String.valueOf(totalDiscount));
                } else {
                    discountLabel.setVisibility(View.GONE);
                    discountAmountView.setVisibility(View.GONE);
                }
                // A total of 0 or less counts as a failed fare: the phone is cleared for re-entry,
                // payment is called off and Pay Now stays disabled from the request.
                if (totalAmount <= 0.0) {
                    phoneNumberInput.setError(getString(R.string.pleaseReentermobilenumber));
                    phoneNumberInput.setText("");
                    phoneNumberInput.requestFocus();
                    payNowFlag = 0;
                } else {
                    payNowButton.setEnabled(true);
                }
                // GST row shown only when the rounded total GST is positive.
                if (totalGst > 0.0) {
                    gstLabel.setVisibility(View.VISIBLE);
                    gstView.setVisibility(View.VISIBLE);
                    gstView.setText(String.valueOf(totalGst));
                } else {
                    gstLabel.setVisibility(View.GONE);
                    gstView.setVisibility(View.GONE);
                }
                // Only a typed coupon shows its message; OK sets couponFlag back to 0.
                if (couponFlag == 1) {
                    try {
                        dialog = new Dialog(PaymentSelectionActivityV3.this);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.exitdialog);
                        dialog.setCancelable(false);
                        ((TextView) dialog.findViewById(R.id.txtTitle)).setText(couponMessage);
                        Button positiveButton = dialog.findViewById(R.id.btnPositive);
                        positiveButton.setText("OK");
                        positiveButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.cancel();
                                couponFlag = 0;
                            }
                        });
                        dialog.findViewById(R.id.btnNegative).setVisibility(View.GONE);
                        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                        dialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Pay Now is enabled just above whenever the total is positive, so in effect this
                // needs a positive total and payNowFlag 1. blockIndex is reset so the coming block
                // replies fill the onward slot first.
                if (totalAmount > 0.0 && payNowButton.isEnabled() && payNowFlag == 1) {
                    blockIndex = 0;
                    passengerName = nameInput.getText().toString();
                    passengerMobile = phoneNumberInput.getText().toString();
                    // A session contact number, when set, is sent instead of the mobile field.
                    if (session.getContactNumber().equals("")) {
                        contactNumber = phoneNumberInput.getText().toString();
                    } else {
                        contactNumber = session.getContactNumber();
                    }
                    passengerEmail = emailInput.getText().toString();
                    // A round trip builds two text blocks and one alert whose Pay Now blocks both
                    // legs; a one-way trip builds one block and blocks the onward leg.
                    if (session.getTripType() == 2) {
                        boolean withSurcharge = session.getSurchargeFlag().equals("1");
                        StringBuilder onwardDetails = new StringBuilder();
                        // Each leg's base fare adds back that leg's discount when any discount
                        // exists, and only the return block ends with the total discount and total
                        // payable.
                        onwardDetails.append(totalDiscount > 0.0 ? "\n\n\t*Onward Journey*\n\n" : "\t*Onward Journey*\n\n");
                        onwardDetails.append(session.getFromCity());
                        onwardDetails.append(" To ");
                        onwardDetails.append(session.getToCity());
                        onwardDetails.append("\nJourney Date: \t");
                        onwardDetails.append(session.getOnwardDate());
                        onwardDetails.append("\nDeparture Time: \t");
                        onwardDetails.append(onwardData.getDepartureTime());
                        onwardDetails.append("\nArrival Time: \t");
                        onwardDetails.append(onwardData.getArrivalTime());
                        onwardDetails.append("\nTotal Passenger: \t");
                        onwardDetails.append(onwardData.getPassengerCount());
                        onwardDetails.append("\nSeat List: \t");
                        onwardDetails.append(onwardSeatList);
                        onwardDetails.append("\nBase Fare: \t");
                        // Example: onward base 475 with onward discount 25 shows 500.0.
                        onwardDetails.append(totalDiscount > 0.0 ? onwardBaseFare + onwardDiscount : onwardBaseFare);
                        onwardDetails.append("\nGST: \t");
                        onwardDetails.append(onwardGst);
                        if (withSurcharge) {
                            onwardDetails.append("\nSurcharge: \t");
                            onwardDetails.append(onwardData.getSurcharge());
                            onwardDetails.append("\nTotal Amount: \t");
                            // The surcharge must be numeric text here when the flag is on.
                            onwardDetails.append(onwardTotalAmount + Double.parseDouble(onwardData.getSurcharge()));
                        } else {
                            onwardDetails.append("\nTotal Amount: \t");
                            onwardDetails.append(onwardTotalAmount);
                        }
                        String onwardText = onwardDetails.toString();

                        StringBuilder returnDetails = new StringBuilder();
                        returnDetails.append("\t*Return Journey*\n\n");
                        returnDetails.append(session.getToCity());
                        returnDetails.append(" To ");
                        returnDetails.append(session.getFromCity());
                        returnDetails.append("\nJourney Date: \t");
                        returnDetails.append(session.getReturnDate());
                        returnDetails.append("\nDeparture Time: \t");
                        returnDetails.append(returnData.getDepartureTime());
                        returnDetails.append("\nArrival Time: \t");
                        returnDetails.append(returnData.getArrivalTime());
                        returnDetails.append("\nTotal Passenger: \t");
                        returnDetails.append(returnData.getPassengerCount());
                        returnDetails.append("\nSeat List: \t");
                        returnDetails.append(returnSeatList);
                        returnDetails.append("\nBase Fare: \t");
                        returnDetails.append(totalDiscount > 0.0 ? returnBaseFare + returnDiscount : returnBaseFare);
                        returnDetails.append("\nGST: \t");
                        returnDetails.append(returnGst);
                        if (withSurcharge) {
                            returnDetails.append("\nSurcharge: \t");
                            returnDetails.append(returnData.getSurcharge());
                            if (totalDiscount > 0.0) {
                                returnDetails.append("\n\nTotal Discount Amount: \t");
                                returnDetails.append(totalDiscount);
                            }
                            returnDetails.append("\nTotal Amount: \t");
                            returnDetails.append(returnTotalAmount + Double.parseDouble(returnData.getSurcharge()));
                            returnDetails.append("\n\nTotal Payable Amount : \t");
                            // Example: totalAmount 925.0 with surchargeTotal 50.0 shows 975.0.
                            returnDetails.append(totalAmount + surchargeTotal);
                        } else {
                            returnDetails.append("\nTotal Amount: \t");
                            returnDetails.append(returnTotalAmount);
                            if (totalDiscount > 0.0) {
                                returnDetails.append("\n\nTotal Discount Amount: \t");
                                returnDetails.append(totalDiscount);
                            }
                            returnDetails.append("\n\nTotal Payable Amount : \t");
                            returnDetails.append(totalAmount);
                        }
                        String returnText = returnDetails.toString();
                        try {
                            AlertDialog.Builder builder = new AlertDialog.Builder(PaymentSelectionActivityV3.this);
                            builder.setMessage(onwardText + "\n\n" + returnText).setCancelable(false)
                                    .setPositiveButton("Pay Now", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int which) {
                                    dialogInterface.cancel();
                                    // The network is checked again when Pay Now is pressed in the
                                    // summary; without one nothing is blocked and payNowFlag stays
                                    // 1.
                                    if (!networkChecker.isConnected()) {
                                        MessageHelper.showMessage(PaymentSelectionActivityV3.this,
                                                "Check your network connection !");
                                        return;
                                    }
                                    // Both block ids are cleared so the block branch can tell
                                    // which replies have arrived.
                                    onwardBlockId = null;
                                    returnBlockId = null;
                                    try {
                                        progressDialog = new ProgressDialog(PaymentSelectionActivityV3.this);
                                        progressDialog.setIndeterminate(true);
                                        progressDialog.setMessage(getString(R.string.loading));
                                        progressDialog.setCancelable(false);
                                        progressDialog.show();
                                    } catch (Exception e) {
                                    }
                                    // A block is requested for each leg whose booking data has a
                                    // block id, and both requests carry the combined totalAmount.
                                    // Through execute they run one after another, onward first.
                                    if (onwardData.getBlockId() != null) {
                                        new PaymentTask().execute("BlockSeatV2", requestBuilder.buildBlockSeatEnvelope(companyId,
                                                onwardData.getBlockKey(), nameInput.getText().toString(), "0",
                                                onwardSeatList, emailInput.getText().toString(),
                                                phoneNumberInput.getText().toString(), onwardData.getPickupId(),
                                                totalAmount, onwardData.getPassengerCount()));
                                    }
                                    if (returnData.getBlockId() != null) {
                                        new PaymentTask().execute("BlockSeatV2", requestBuilder.buildBlockSeatEnvelope(companyId,
                                                returnData.getBlockKey(), nameInput.getText().toString(), "0",
                                                returnSeatList, emailInput.getText().toString(),
                                                phoneNumberInput.getText().toString(), returnData.getPickupId(),
                                                totalAmount, returnData.getPassengerCount()));
                                    }
                                }
                            });
                            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int which) {
                                    dialogInterface.cancel();
                                    // Cancel calls payment off; the coupon fares stay and Pay Now
                                    // stays enabled.
                                    payNowFlag = 0;
                                }
                            });
                            AlertDialog alert = builder.create();
                            alert.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                            alert.show();
                            // Returning here skips the code after the try; if building the dialog
                            // throws, the branch ends with payNowFlag still 1.
                            return;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // One-way summary: the base fare adds back totalDiscount, and the total
                        // adds the onward surcharge when the flag is on.
                        boolean withSurcharge = session.getSurchargeFlag().equals("1");
                        StringBuilder onwardDetails = new StringBuilder();
                        onwardDetails.append("\t*Onward Journey*\n\n");
                        onwardDetails.append(session.getFromCity());
                        onwardDetails.append(" To ");
                        onwardDetails.append(session.getToCity());
                        onwardDetails.append("\nJourney Date: \t");
                        onwardDetails.append(session.getOnwardDate());
                        onwardDetails.append("\nDeparture Time: \t");
                        onwardDetails.append(onwardData.getDepartureTime());
                        onwardDetails.append("\nArrival Time: \t");
                        onwardDetails.append(onwardData.getArrivalTime());
                        onwardDetails.append("\nTotal Passenger: \t");
                        onwardDetails.append(onwardData.getPassengerCount());
                        onwardDetails.append("\nSeat List: \t");
                        onwardDetails.append(onwardSeatList);
                        onwardDetails.append("\nBase Fare: \t");
                        // Example: base 950 and discount 50 show 1000.0.
                        onwardDetails.append(totalDiscount > 0.0 ? onwardBaseFare + totalDiscount : onwardBaseFare);
                        onwardDetails.append("\nGST: \t");
                        onwardDetails.append(onwardGst);
                        if (withSurcharge) {
                            onwardDetails.append("\nSurcharge: \t");
                            onwardDetails.append(onwardData.getSurcharge());
                        }
                        if (totalDiscount > 0.0) {
                            onwardDetails.append("\nTotal Discount Amount: \t");
                            onwardDetails.append(totalDiscount);
                        }
                        onwardDetails.append("\nTotal Amount: \t");
                        if (withSurcharge) {
                            // The onward surcharge alone, which equals surchargeTotal on a one-way
                            // trip whenever it is numeric.
                            onwardDetails.append(totalAmount + Double.parseDouble(onwardData.getSurcharge()));
                        } else {
                            onwardDetails.append(totalAmount);
                        }
                        String onwardText = onwardDetails.toString();
                        try {
                            AlertDialog.Builder builder = new AlertDialog.Builder(PaymentSelectionActivityV3.this);
                            builder.setMessage(onwardText).setCancelable(false)
                                    .setPositiveButton("Pay Now", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int which) {
                                    dialogInterface.cancel();
                                    if (!networkChecker.isConnected()) {
                                        MessageHelper.showMessage(PaymentSelectionActivityV3.this,
                                                getString(R.string.checkyournetConnction));
                                        return;
                                    }
                                    onwardBlockId = null;
                                    returnBlockId = null;
                                    try {
                                        progressDialog = new ProgressDialog(PaymentSelectionActivityV3.this);
                                        progressDialog.setIndeterminate(true);
                                        progressDialog.setMessage("Loading...");
                                        progressDialog.setCancelable(false);
                                        progressDialog.show();
                                    } catch (Exception e) {
                                    }
                                    // The onward block is requested only when the booking data has
                                    // a block id.
                                    if (onwardData.getBlockId() != null) {
                                        new PaymentTask().execute("BlockSeatV2", requestBuilder.buildBlockSeatEnvelope(companyId,
                                                onwardData.getBlockKey(), nameInput.getText().toString(), "0",
                                                onwardSeatList, emailInput.getText().toString(),
                                                phoneNumberInput.getText().toString(), onwardData.getPickupId(),
                                                totalAmount, onwardData.getPassengerCount()));
                                    }
                                }
                            });
                            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int which) {
                                    dialogInterface.cancel();
                                    payNowFlag = 0;
                                }
                            });
                            AlertDialog alert = builder.create();
                            alert.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                            alert.show();
                            return;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else if (requestName.equals("BlockSeatV2")) {
                // Seat block reply: parseBlockResponse fills the slot chosen by blockIndex, then
                // the leg states decide whether to wait, show the block message, or insert the
                // booking. While no reply so far carried a Status tag, blockStatus stays null and
                // only progress is dismissed.
                parseBlockResponse(result, "ITSBlockSeatV2");
                try {
                    // Progress is dismissed on the first of two round-trip replies, before the
                    // second arrives.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                }
                if (blockStatus != null) {
                    passengerName = nameInput.getText().toString();
                    passengerMobile = phoneNumberInput.getText().toString();
                    if (session.getContactNumber().equals("")) {
                        contactNumber = phoneNumberInput.getText().toString();
                    } else {
                        contactNumber = session.getContactNumber();
                    }
                    passengerEmail = emailInput.getText().toString();
                    // A round trip needs both replies before inserting the booking.
                    if (session.getTripType() == 2) {
                        // After the first reply: an onward id of "0" with no return reply yet is a
                        // failed block, and the message dialog below is shown.
                        if (onwardBlockStatus != null && onwardBlockStatus.length() > 0 && onwardBlockId != null
                                && onwardBlockId.length() > 0 && onwardBlockId.equals("0")
                                && returnBlockId == null) {
                            payNowFlag = 0;
                            if (onwardBlockId.equals("0")) {
                                blockStatus = onwardBlockStatus;
                            }
                        } else {
                            // Waits silently while the return reply is missing, and ignores it
                            // when the onward block failed or had no id, so after an onward
                            // failure the second reply does nothing.
                            if (returnBlockStatus == null || returnBlockStatus.length() <= 0 || returnBlockId == null
                                    || returnBlockId.length() <= 0 || onwardBlockId == null
                                    || onwardBlockId.equals("0")) {
                                return;
                            }
                            // onwardBlockId is non-null and not "0" here, so this is true exactly
                            // when the return id is not "0"; blockIndex 2 confirms both replies
                            // were counted.
                            if (!returnBlockId.equals("0") || onwardBlockId.equals("0")) {
                                if (blockIndex == 2) {
                                    cardNumber = cardNoInput.getText().toString();
                                    passengerName = nameInput.getText().toString();
                                    // Pass fields are cleared so the insert reply is read fresh.
                                    passOrderId = "";
                                    passOrderStatus = "";
                                    passRedirectUrl = "";
                                    passBookingStatus = 0;
                                    passMessage = "";
                                    try {
                                        progressDialog = new ProgressDialog(PaymentSelectionActivityV3.this);
                                        progressDialog.setIndeterminate(true);
                                        progressDialog.setMessage("Sending info...");
                                        progressDialog.setCancelable(false);
                                        progressDialog.show();
                                    } catch (Exception e) {
                                    }
                                    // The envelope repeats one long field list per leg: names,
                                    // fares, seats, ages and block keys. '&' in drop, route and
                                    // pickup names becomes "&amp;", so "A & B" is sent as "A &amp;
                                    // B"; the constant strings are passed as they stand.
                                    new PaymentTask().execute("Insert_ConfirmPassBooking",
                                            requestBuilder.buildReturnConfirmPassBookingEnvelope(session.getServiceId(),
                                            offerCode, offerId, emailInput.getText().toString().trim(),
                                            phoneNumberInput.getText().toString().trim(), nameInput.getText().toString(),
                                            totalAmount, totalDiscount, phoneNumberInput.getText().toString().trim(),
                                            String.valueOf(surchargeTotal), onwardNames,
                                            onwardData.getCompanyId(), onwardData.getCompanyName(),
                                            onwardBaseFare, onwardBaseFareList, onwardData.getBusTypeId(),
                                            onwardData.getBusTypeName(), onwardData.getDepartureTime(),
                                            totalDiscount, onwardPassengerFares, onwardData.getDropPointId(),
                                            onwardData.getDropName().replaceAll("&", "&amp;"),
                                            onwardData.getDropTime(), session.getFromCityId(),
                                            session.getFromCity(), onwardSeatString, onwardData.getRouteId(),
                                            onwardDateParts[2] + "-" + onwardDateParts[1] + "-" + onwardDateParts[0],
                                            onwardData.getRouteName().replaceAll("&", "&amp;"), onwardFare,
                                            onwardTotalAmount, onwardAges, onwardData.getPickupId(),
                                            onwardData.getPickupName().replaceAll("&", "&amp;"),
                                            onwardData.getPickupTime(), onwardData.getBlockKey(),
                                            onwardRoundUpList, onwardData.getDestinationId(),
                                            onwardData.getServiceNumber(), onwardData.getSeatsOnBus(),
                                            onwardTaxWithoutRoundUp, onwardRoundUp, onwardData.getSeatLabels(),
                                            onwardSeatNumbers, onwardData.getBlockId(), onwardSeatList, onwardGst,
                                            onwardServiceTaxList, onwardSeatDiscount, onwardSeatDiscountIds,
                                            session.getFromCity() + " To " + session.getToCity(),
                                            onwardData.getSurcharge(), session.getToCityId(), session.getToCity(),
                                            onwardData.getPassengerCount(),
                                            Double.parseDouble(onwardData.getAdultFare()),
                                            onwardData.getAdultCount(),
                                            Double.parseDouble(onwardData.getChildFare()),
                                            onwardData.getChildCount(),
                                            Double.parseDouble(onwardData.getSeniorFare()),
                                            onwardData.getSeniorCount(), String.valueOf(onwardBaseFare),
                                            String.valueOf(onwardRoundUp), String.valueOf(onwardGst),
                                            String.valueOf(totalAmount), "0", "1", "123", "1",
                                            String.valueOf(totalAmount), String.valueOf(totalAmount),
                                            session.getContactEmail(), session.getContactNumber(), "0", "0", "0", "0",
                                            String.valueOf(totalAmount),
                                            String.valueOf(onwardData.getBookingTypeId()), "", "", "0",
                                            returnNames, returnData.getCompanyId(),
                                            returnData.getCompanyName(), returnBaseFare, returnBaseFareList,
                                            returnData.getBusTypeId(), returnData.getBusTypeName(),
                                            returnData.getDepartureTime(), totalDiscount, returnPassengerFares,
                                            returnData.getDropPointId(),
                                            returnData.getDropName().replaceAll("&", "&amp;"),
                                            returnData.getDropTime(), session.getToCityId(),
                                            session.getToCity(), returnSeatString, returnData.getRouteId(),
                                            returnDateParts[2] + "-" + returnDateParts[1] + "-" + returnDateParts[0],
                                            returnData.getRouteName().replaceAll("&", "&amp;"), returnFare,
                                            returnTotalAmount, returnAges, returnData.getPickupId(),
                                            returnData.getPickupName().replaceAll("&", "&amp;"),
                                            returnData.getPickupTime(), returnData.getBlockKey(),
                                            returnRoundUpList, returnData.getDestinationId(),
                                            returnData.getServiceNumber(), returnData.getSeatsOnBus(),
                                            returnTaxWithoutRoundUp, returnRoundUp, returnData.getSeatLabels(),
                                            returnSeatNumbers, returnData.getBlockId(), returnSeatList, returnGst,
                                            returnServiceTaxList, returnSeatDiscount, returnSeatDiscountIds,
                                            session.getToCity() + " To " + session.getFromCity(),
                                            returnData.getSurcharge(), session.getFromCityId(),
                                            session.getFromCity(), returnData.getPassengerCount(),
                                            Double.parseDouble(returnData.getAdultFare()),
                                            returnData.getAdultCount(),
                                            Double.parseDouble(returnData.getChildFare()),
                                            returnData.getChildCount(),
                                            Double.parseDouble(returnData.getSeniorFare()),
                                            returnData.getSeniorCount(), String.valueOf(returnBaseFare),
                                            String.valueOf(returnRoundUp), String.valueOf(returnGst),
                                            String.valueOf(totalAmount), "0", "1", "123", "1",
                                            String.valueOf(totalAmount), String.valueOf(totalAmount),
                                            session.getContactEmail(), session.getContactNumber(), "0", "0", "0", "0",
                                            String.valueOf(totalAmount),
                                            String.valueOf(returnData.getBookingTypeId()), "", "", "0"));
                                }
                                return;
                            }
                            // Return id "0": the return block failed, so payment is called off and
                            // the return status kept.
                            payNowFlag = 0;
                            if (returnBlockId.equals("0")) {
                                blockStatus = returnBlockStatus;
                            }
                        }
                        // Failure dialog titled with the block message, without a negative button.
                        dialog = new Dialog(PaymentSelectionActivityV3.this);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.exitdialog);
                        dialog.setCancelable(false);
                        ((TextView) dialog.findViewById(R.id.txtTitle)).setText(blockErrorMessage);
                        dialog.findViewById(R.id.btnNegative).setVisibility(View.GONE);
                        Button positiveButton = dialog.findViewById(R.id.btnPositive);
                        positiveButton.setText("OK");
                        positiveButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.cancel();
                                // OK sends the user to NavigationDrawerActivity as a new task,
                                // dropping this booking.
                                Intent intent = new Intent(PaymentSelectionActivityV3.this, NavigationDrawerActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                                finish();
                            }
                        });
                    } else {
                        // One-way: waits silently while the onward status or id is empty.
                        if (onwardBlockStatus == null || onwardBlockStatus.length() <= 0 || onwardBlockId == null
                                || onwardBlockId.length() <= 0) {
                            return;
                        }
                        // A non-"0" id is a successful block and the booking insert follows.
                        if (!onwardBlockId.equals("0")) {
                            cardNumber = cardNoInput.getText().toString();
                            passengerName = nameInput.getText().toString();
                            passOrderId = "";
                            passOrderStatus = "";
                            passRedirectUrl = "";
                            passBookingStatus = 0;
                            passMessage = "";
                            try {
                                progressDialog = new ProgressDialog(PaymentSelectionActivityV3.this);
                                progressDialog.setIndeterminate(true);
                                progressDialog.setMessage("Sending info...");
                                progressDialog.setCancelable(false);
                                progressDialog.show();
                            } catch (Exception e) {
                            }
                            // One-way envelope with the same onward fields as the round-trip one,
                            // including the "&amp;" escaping.
                            new PaymentTask().execute("Insert_ConfirmPassBooking",
                                    requestBuilder.buildConfirmPassBookingEnvelope(session.getServiceId(), offerCode,
                                    offerId, emailInput.getText().toString().trim(),
                                    phoneNumberInput.getText().toString().trim(), nameInput.getText().toString(),
                                    totalAmount, totalDiscount, phoneNumberInput.getText().toString().trim(),
                                    String.valueOf(surchargeTotal), onwardNames, onwardData.getCompanyId(),
                                    onwardData.getCompanyName(), onwardBaseFare, onwardBaseFareList,
                                    onwardData.getBusTypeId(), onwardData.getBusTypeName(),
                                    onwardData.getDepartureTime(), totalDiscount, onwardPassengerFares,
                                    onwardData.getDropPointId(),
                                    onwardData.getDropName().replaceAll("&", "&amp;"),
                                    onwardData.getDropTime(), session.getFromCityId(), session.getFromCity(),
                                    onwardSeatString, onwardData.getRouteId(),
                                    onwardDateParts[2] + "-" + onwardDateParts[1] + "-" + onwardDateParts[0],
                                    onwardData.getRouteName().replaceAll("&", "&amp;"), onwardFare,
                                    onwardTotalAmount, onwardAges, onwardData.getPickupId(),
                                    onwardData.getPickupName().replaceAll("&", "&amp;"),
                                    onwardData.getPickupTime(), onwardData.getBlockKey(), onwardRoundUpList,
                                    onwardData.getDestinationId(), onwardData.getServiceNumber(),
                                    onwardData.getSeatsOnBus(), onwardTaxWithoutRoundUp, onwardRoundUp,
                                    onwardData.getSeatLabels(), onwardSeatNumbers, onwardData.getBlockId(),
                                    onwardSeatList, onwardGst, onwardServiceTaxList, onwardSeatDiscount,
                                    onwardSeatDiscountIds, session.getFromCity() + " To " + session.getToCity(),
                                    onwardData.getSurcharge(), session.getToCityId(), session.getToCity(),
                                    onwardData.getPassengerCount(), Double.parseDouble(onwardData.getAdultFare()),
                                    onwardData.getAdultCount(), Double.parseDouble(onwardData.getChildFare()),
                                    onwardData.getChildCount(), Double.parseDouble(onwardData.getSeniorFare()),
                                    onwardData.getSeniorCount(), String.valueOf(onwardBaseFare),
                                    String.valueOf(onwardRoundUp), String.valueOf(onwardGst),
                                    String.valueOf(totalAmount), "0", "1", "123", "1", String.valueOf(totalAmount),
                                    String.valueOf(totalAmount), session.getContactEmail(),
                                    session.getContactNumber(), "0", "0", "0", "0", String.valueOf(totalAmount),
                                    String.valueOf(onwardData.getBookingTypeId()), "", "", "0"));
                            return;
                        }
                        // Id "0": payment is called off and the block message is shown.
                        payNowFlag = 0;
                        blockStatus = onwardBlockStatus;
                        dialog = new Dialog(PaymentSelectionActivityV3.this);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.exitdialog);
                        dialog.setCancelable(false);
                        ((TextView) dialog.findViewById(R.id.txtTitle)).setText(blockErrorMessage);
                        dialog.findViewById(R.id.btnNegative).setVisibility(View.GONE);
                        Button positiveButton = dialog.findViewById(R.id.btnPositive);
                        positiveButton.setText("OK");
                        positiveButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.cancel();
                                Intent intent = new Intent(PaymentSelectionActivityV3.this, NavigationDrawerActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                                finish();
                            }
                        });
                        try {
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        } catch (Exception e) {
                        }
                    }
                    // Shared by both failure dialogs above; the paths that wait or insert return
                    // before this point.
                    dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                    dialog.show();
                }
            } else if (requestName.equals("Insert_Order")) {
                // Order reply: a non-empty order number other than "0" and a non-empty PGURL open
                // the payment activity, after a login request when the user is not logged in;
                // otherwise orderErrorMessage is shown.
                parsePaymentResponse(result, "Insert_Order");
                try {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                }
                // Both the order number and the PGURL must be present for success.
                if (orderId != null && !orderId.equals("0") && orderId.length() > 0
                        && paymentUrl != null && paymentUrl.length() > 0) {
                    try {
                        if (!session.isLoggedIn()) {
                            // The login runs in the background with the returned password; its
                            // branch updates the session if the status is "1" and the customer id
                            // positive.
                            new PaymentTask().execute("MyBookingLogin", requestBuilder.buildMyBookingLoginEnvelope(companyId,
                                    emailInput.getText().toString().trim(), password));
                        }
                        // The payment activity gets the MD5 of the order number joined with "|610"
                        // as ORDER_ID and the plain number as EcommerceOrderId.
                        String orderReference = orderId + "|610";
                        String hashedOrderId = md5Hash(orderReference);
                        // The contact fields are saved to the session as guest details before
                        // leaving.
                        session.setGuestDetails(false, nameInput.getText().toString(),
                                phoneNumberInput.getText().toString(), emailInput.getText().toString());
                        Intent intent = new Intent(getApplicationContext(), PayCCAvenueActivity.class);
                        intent.putExtra("RedirectURL", paymentUrl);
                        intent.putExtra("ORDER_ID", hashedOrderId);
                        intent.putExtra("EcommerceOrderId", orderId);
                        intent.putExtra("IsReturnTrip", session.getTripType());
                        // A round trip adds return-leg amount, seat count, route, bus type and
                        // destination-seat extras next to the onward ones.
                        if (session.getTripType() == 2) {
                            intent.putExtra("OnwardTotalPayableAmount", String.valueOf(onwardTotalAmount));
                            intent.putExtra("OnwardTotalSeat", onwardData.getPassengerCount());
                            intent.putExtra("OnwardProduct",
                                    onwardData.getFromCityName() + " To " + onwardData.getToCityName());
                            intent.putExtra("OnwardCategory", String.valueOf(onwardData.getBusTypeId()));
                            intent.putExtra("OnwardProductSKU", String.valueOf(onwardData.getDestinationId())
                                    + " - " + String.valueOf(onwardData.getSeatsOnBus()));
                            intent.putExtra("ReturnTotalPayableAmount", String.valueOf(returnTotalAmount));
                            intent.putExtra("ReturnTotalSeat", returnData.getPassengerCount());
                            intent.putExtra("ReturnProduct",
                                    returnData.getFromCityName() + " To " + returnData.getToCityName());
                            intent.putExtra("ReturnCategory", String.valueOf(returnData.getBusTypeId()));
                            intent.putExtra("ReturnProductSKU", String.valueOf(returnData.getDestinationId())
                                    + " - " + String.valueOf(returnData.getSeatsOnBus()));
                        } else {
                            intent.putExtra("OnwardTotalPayableAmount", String.valueOf(onwardTotalAmount));
                            intent.putExtra("OnwardTotalSeat", onwardData.getPassengerCount());
                            intent.putExtra("OnwardProduct",
                                    onwardData.getFromCityName() + " To " + onwardData.getToCityName());
                            intent.putExtra("OnwardCategory", String.valueOf(onwardData.getBusTypeId()));
                            intent.putExtra("OnwardProductSKU", String.valueOf(onwardData.getDestinationId())
                                    + " - " + String.valueOf(onwardData.getSeatsOnBus()));
                        }
                        // A failure anywhere in this block is swallowed, leaving the screen as it
                        // is.
                        startActivity(intent);
                        ActivityHelper.clearBackStack(PaymentSelectionActivityV3.this);
                    } catch (Exception e) {
                    }
                    return;
                }
                // Failed order: payment is called off and the server message shown in an alert.
                payNowFlag = 0;
                AlertDialog.Builder builder = new AlertDialog.Builder(PaymentSelectionActivityV3.this);
                builder.setMessage(orderErrorMessage).setTitle(getString(R.string.alert)).setCancelable(false);
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.cancel();
                    }
                });
                AlertDialog alert = builder.create();
                alert.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                alert.show();
            } else if (requestName.equals("GetCardCustomerResendOTP")) {
                try {
                    // The resend reply dismisses progress and toasts its message; the OTP button
                    // stays disabled.
                    progressDialog.dismiss();
                } catch (Exception e) {
                }
                parseStatusMessage(result, "ResendOTP");
                Toast.makeText(PaymentSelectionActivityV3.this, "" + resendOtpMessage, Toast.LENGTH_LONG).show();
            } else if (requestName.equals("B2C_CheckValidConfirmPass")) {
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {
                }
                // Card check reply: a cardValidated of 0 marks the card field with the server
                // message or a default; otherwise the OTP field gets focus and the button switches
                // to resend mode, disabled.
                parseCardResponse(result, "CheckValidConfirmPass");
                // 0 covers both an IsValid of 0 and a reply without a usable IsValid, since the
                // field was reset to 0 before the check.
                if (cardValidated == 0) {
                    try {
                        cardNoInput.requestFocus();
                        if (cardMessage != null && cardMessage.length() > 0) {
                            cardNoInput.setError(cardMessage);
                        } else {
                            cardNoInput.setError(getString(R.string.invalidcardno));
                        }
                    } catch (Exception e) {
                    }
                    return;
                }
                // A valid card moves focus to the OTP, which the book button checks.
                otpInput.requestFocus();
                generateOtpButton.setText(getString(R.string.resend_otp));
                generateOtpButton.setEnabled(false);
            } else if (requestName.equals("B2C_ConfirmPassBookingV2")) {
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {
                }
                // Card booking reply: status 1 with an order number opens the payment activity
                // with the hashed order and PGURL, then this screen finishes; otherwise the
                // message or "Try Again !" is toasted.
                parseOrderResponse(result, "ConfirmPassBooking");
                // The fields were reset before the request, so missing tags count as failure.
                if (passBookingStatus != 1 || passOrderId == null || passOrderId.length() <= 0) {
                    if (passMessage != null && passMessage.length() > 0) {
                        Toast.makeText(PaymentSelectionActivityV3.this, passMessage, Toast.LENGTH_LONG).show();
                        return;
                    }
                    Toast.makeText(PaymentSelectionActivityV3.this, "Try Again !", Toast.LENGTH_LONG).show();
                    return;
                }
                String hashedOrderId = md5Hash(passOrderId + "|610");
                try {
                    Intent intent = new Intent(PaymentSelectionActivityV3.this, PayCCAvenueActivity.class);
                    intent.putExtra("ORDER_ID", hashedOrderId);
                    intent.putExtra("RedirectURL", passRedirectUrl);
                    // If starting the activity throws, the screen stays open.
                    startActivity(intent);
                } catch (Exception e) {
                    return;
                }
                try {
                    finish();
                } catch (Exception e) {
                }
            } else if (requestName.equals("Insert_ConfirmPassBooking")) {
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {
                }
                // Booking insert reply, read under the Insert_Order_Card tag: same success rule as
                // the card booking, but failure shows an alert rather than a toast.
                parseOrderResponse(result, "Insert_Order_Card");
                if (passBookingStatus != 1 || passOrderId == null || passOrderId.length() <= 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(PaymentSelectionActivityV3.this);
                    builder.setTitle("Booking");
                    if (passMessage != null && passMessage.length() > 0) {
                        builder.setMessage(passMessage);
                    } else {
                        builder.setMessage("Try Again !");
                    }
                    builder.setCancelable(false);
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            dialogInterface.cancel();
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                    alert.show();
                    return;
                }
                // Hashed the same way as the card booking before the payment activity opens.
                String hashedOrderId = md5Hash(passOrderId + "|610");
                try {
                    Intent intent = new Intent(PaymentSelectionActivityV3.this, PayCCAvenueActivity.class);
                    intent.putExtra("ORDER_ID", hashedOrderId);
                    intent.putExtra("RedirectURL", passRedirectUrl);
                    startActivity(intent);
                } catch (Exception e) {
                    return;
                }
                try {
                    finish();
                } catch (Exception e) {
                }
            } else if (requestName.equals("MyBookingLogin")) {
                // Both parsers read the same reply, customer details from LoginDetails and the
                // status from StatusMessage elements.
                parseCustomerDetails(result, "LoginDetails");
                parseStatusResponse(result, "StatusMessage");
                // Both conditions are needed; otherwise the session is left as it was.
                if (loginStatus.equals("1") && loginCustomerId > 0) {
                    session.setLoginDetails(true, loginName, loginMobile, loginEmail);
                    session.setCustomerId(loginCustomerId);
                    session.setPassword(password);
                    session.setLoggedIn(true);
                }
            } else if (requestName.equals("ITSWalletDetails")) {
                try {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                }
                // Wallet reply: any progress is dismissed and the balance label updated.
                loadWalletBalance(result, "ITSWalletTranscationDetail");
            }
        }
    }
}
