package com.galnofen.yadavbusservices.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.galnofen.yadavbusservices.R;

import app.model.ProfileRecord;
import app.common.base.session.JourneySession;
import app.common.base.session.OnwardBookingData;
import app.common.base.session.ReturnBookingData;
import app.soap.request.ApiClient;
import app.soap.request.SoapRequestBuilder;
import app.common.base.util.ActivityHelper;
import app.common.base.util.MessageHelper;
import app.common.base.util.NetworkChecker;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Booking payment screen. Each parse method reads a SOAP response string into fields. Every tag is
 * read in its own try, so a missing or malformed tag leaves that field as it was and does not stop
 * the remaining tags from being read.
 */
public class PaymentSelectionActivityV3 extends AppCompatActivity {

    private String emailId;
    String returnDate;
    private String pendingCardName;
    TextView totalFareView;
    private String blockMessage;
    private int cardPromoType;
    private String nameText;
    TextView discountView;
    private String pendingCardCode;
    private String[] onwardDateParts;
    private String firstBlockStatus;
    private String baseFare;
    private String secondBlockStatus;
    private String cardSeatRef;
    private double baseFareTotal;
    private String firstBlockId;
    private String pendingCardNumber;
    private double staxTotal;
    private String secondBlockId;
    private LinearLayout seatLayout;
    private String cardPayableAmount;
    private double serviceTotal;
    private LinearLayout couponLayout;
    private String cardOriginalAmount;
    private double payableTotal;
    String onwardOperatorId;
    private String discountRechargeWise;
    private double discountTotal;
    String dropPoint;
    ArrayAdapter<String> couponAdapter;
    private double roundUpSum;
    int journeyType;
    LinearLayout.LayoutParams rowParams;
    private String cclBalance;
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
    private int couponIdValue;
    String onwardDropoff;
    Button cancelButton;
    private Button payButton;
    private String paymentType;
    Button discardCardButton;
    private Button continueButton;
    private String serviceId;
    LinearLayout cardContainer;
    LinearLayout returnPassengerDetailLayout;
    private Button helpButton;
    private int[] journeyTypes;
    TextView walletLabel;
    EditText cardNameInput;
    private Button backButton;
    private double[] baseFares;
    TextView walletBalanceView;
    EditText cardOtpInput;
    private EditText mobileInput;
    private double[] staxWithoutRoundUp;
    List<ProfileRecord> walletTransactions;
    private int customerId;
    private EditText nameInput;
    private double[] staxTotals;
    private String customerName;
    private EditText emailInput;
    private double[] payableAmounts;
    private String customerMobile;
    private CheckBox termsCheckBox;
    private double[] discounts;
    private LinearLayout[] onwardPassengerRows;
    private String customerEmail;
    private TextView termsView;
    private double[] roundUpAmounts;
    EditText[] nameInputs;
    private String statusCodeText;
    private TextView couponLabel;
    private String[] baseFareLists;
    EditText[] ageInputs;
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
    private String cardOtp;
    private ReturnBookingData returnBookingData;
    String couponMsg;
    private String passengerType;
    double fareAmount;
    String deviceId;
    private String dropStop;
    private String[] configValues;
    private String returnWalletAmount;
    private Button cancelfreeCardButton;
    private String[] passengerAges;
    private int seatCount;
    private String cardOtpSentTo;
    private String orderNumber;
    private int returnSeatCount;
    private int cardAttempts;
    private String busId;
    private int childCount;
    private String cardBookingRef;
    private String returnJourneyDate;
    String onwardDateDisplay;
    private String returnAmountValue;
    SoapRequestBuilder parser = new SoapRequestBuilder();
    ApiClient apiClient = new ApiClient();
    private String contactNumber = "";
    private String onwardPassengerList = "";
    private String pgMessage = "";
    private String pgStatusMessage = "";
    String couponCode = "";
    private String onwardPassengerSummary = "";
    private String returnPassengerSummary = "";
    private int onwardPassengerCountValue = 0;
    private int adultCount = 0;
    private double cardTotal = 0.0;
    private double roundUpTotal = 0.0;
    int blockIndex = 0;
    private String onwardNames = "";
    private String returnNames = "";
    private String onwardAges = "";
    private String returnAges = "";
    String[] genderOptions = {"M", "F"};
    private int showPassengerDetails = 0;
    private final Context context = this;
    // Accepts only letters, digits and spaces.
    InputFilter alphanumericFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            for (; start < end; start++) {
                if (!Pattern.compile("[ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890 ]*")
                        .matcher(String.valueOf(source.charAt(start))).matches()) {
                    return "";
                }
            }
            return null;
        }
    };
    // Accepts only digits.
    InputFilter digitFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            for (; start < end; start++) {
                if (!Pattern.compile("[1234567890]").matcher(String.valueOf(source.charAt(start))).matches()) {
                    return "";
                }
            }
            return null;
        }
    };
    private int payNowFlag = 0;
    private int couponFlag = 0;
    private String lastError = "";
    private String errorMessage = "";
    String activityTag = "PaymentSelection Activity";
    private String cardNumber2 = "";
    private String cardId = "";
    private int otpStage = 0;
    private String bookingReference = "";
    private String lastStatusMessage = "";
    String cardNumber = "";

    /**
     * Returns the MD5 of s's bytes, encoded with the platform default charset, as 32 lowercase hex
     * characters. Returns null if MD5 is unavailable.
     */
    public String md5Hash(String s) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(s.getBytes());
            byte[] digestData = digest.digest();
            StringBuffer md5Hex = new StringBuffer();
            for (int i = 0; i < digestData.length; i++) {
                // The 0xff mask stops sign extension, so byte -1 becomes "ff" rather than
                // "ffffffff". The padding loop turns 0x0a into "0a", so every byte contributes
                // exactly two characters.
                String hex = Integer.toHexString(0xff & digestData[i]);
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
     * tag is missing, couponCode keeps its previous value, which starts as "".
     */
    public void parseCouponCode(String matchingNode, String eachChildNode) {

        NodeList listNode = apiClient.parseDocument(matchingNode).getElementsByTagName(eachChildNode);

        if (listNode.getLength() > 0) {

            for (int n = 0; n <= listNode.getLength(); n++) {
                Element element = (Element) listNode.item(n);
                if (element != null) {

                    try {
                        couponCode = element.getElementsByTagName("CouponCode").item(0).getTextContent();
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * Reads BlockID, Status and Message from each matching element. A missing tag keeps the
     * field's previous value.
     */
    public void parseBlockResponse(String matchingNode, String eachChildNode) {

        NodeList listNode = apiClient.parseDocument(matchingNode).getElementsByTagName(eachChildNode);

        if (listNode.getLength() > 0) {

            for (int n = 0; n <= listNode.getLength(); n++) {
                Element element = (Element) listNode.item(n);
                if (element != null) {

                    try {
                        blockId = element.getElementsByTagName("BlockID").item(0).getTextContent();
                    } catch (Exception e) {
                    }

                    try {
                        blockStatus = element.getElementsByTagName("Status").item(0).getTextContent();
                    } catch (Exception e) {
                    }

                    try {
                        blockMessage = element.getElementsByTagName("Message").item(0).getTextContent();
                    } catch (Exception e) {
                    }

                    // Within one call every matching element overwrites blockId and blockStatus,
                    // so with several elements only the last one is copied into the first or
                    // second slot.
                    if (blockIndex == 0) {
                        firstBlockStatus = blockStatus;
                        firstBlockId = blockId;
                    } else if (blockIndex == 1) {
                        secondBlockStatus = blockStatus;
                        secondBlockId = blockId;
                    }


                }
            }
        }
        // Advances once per call, even when the response has no matching element. The first call
        // therefore fills the first block fields, the second call fills the second, and from the
        // third call on only blockId and blockStatus change.
        blockIndex++;
    }

    public void parseCouponList(String matchingNode, String eachChildNode) {

        NodeList listNode = apiClient.parseDocument(matchingNode).getElementsByTagName(eachChildNode);

        // All arrays are reallocated to the node count on every call, so an empty response leaves
        // zero-length arrays. Element n fills index n, and a missing or unparseable tag leaves 0
        // for numbers and null for strings at that index.
        journeyTypes = new int[listNode.getLength()];
        baseFares = new double[listNode.getLength()];
        staxWithoutRoundUp = new double[listNode.getLength()];
        staxTotals = new double[listNode.getLength()];
        payableAmounts = new double[listNode.getLength()];
        discounts = new double[listNode.getLength()];
        roundUpAmounts = new double[listNode.getLength()];
        baseFareLists = new String[listNode.getLength()];
        serviceTaxLists = new String[listNode.getLength()];
        roundUpLists = new String[listNode.getLength()];
        seatStrings = new String[listNode.getLength()];

        discountStatuses = new int[listNode.getLength()];

        if (listNode.getLength() > 0) {
            for (int n = 0; n <= listNode.getLength(); n++) {
                Element element = (Element) listNode.item(n);
                if (element != null) {

                    try {
                        journeyTypes[n] = Integer.parseInt(element.getElementsByTagName("JourneyType").item(0).getTextContent());
                    } catch (Exception e) {
                    }

                    // couponIdValue, couponCode and couponMsg are single fields, so the last
                    // element wins. A missing tag keeps the value from an earlier element or an
                    // earlier call.
                    try {
                        couponIdValue = Integer.parseInt(element.getElementsByTagName("CouponId").item(0).getTextContent());
                    } catch (Exception e) {
                    }

                    try {
                        couponCode = element.getElementsByTagName("CouponCode").item(0).getTextContent();
                    } catch (Exception e) {
                    }

                    try {
                        baseFares[n] = Double.valueOf(element.getElementsByTagName("TotalBaseFare").item(0).getTextContent());
                    } catch (Exception e) {
                    }

                    try {
                        staxWithoutRoundUp[n] = Double.valueOf(element.getElementsByTagName("TotalStaxWithOutRoundUp").item(0).getTextContent());
                    } catch (Exception e) {
                    }

                    try {
                        staxTotals[n] = Double.valueOf(element.getElementsByTagName("TotalStax").item(0).getTextContent());
                    } catch (Exception e) {
                    }

                    try {
                        payableAmounts[n] = Double.valueOf(element.getElementsByTagName("Totalpayableamount").item(0).getTextContent());
                    } catch (Exception e) {
                    }

                    try {
                        discounts[n] = Double.valueOf(element.getElementsByTagName("TotalDiscount").item(0).getTextContent());
                    } catch (Exception e) {
                    }

                    try {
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
                        couponMsg = element.getElementsByTagName("CouponMsg").item(0).getTextContent();
                    } catch (Exception e) {
                    }

                    try {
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
     * Field names do not follow the tags here. ServiceTax goes into pendingCardCode, RoundUP into
     * cardSeatRef, TotalNetAmount into pendingCardNumber and StatusMsg into bookingReference.
     * IsValid is parsed into otpStage and IsPrepaidCard into cardPromoType, and a non-number
     * leaves either unchanged.
     */
    public void parseCardResponse(String matchingNode, String eachChildNode) {

        NodeList listNode = apiClient.parseDocument(matchingNode).getElementsByTagName(eachChildNode);

        for (int n = 0; n <= listNode.getLength(); n++) {
            Element element = (Element) listNode.item(n);


            try {
                cardNumber2 = element.getElementsByTagName("CardNo").item(0).getTextContent();
            } catch (Exception e) {
            }

            try {
                cardId = element.getElementsByTagName("CardID").item(0).getTextContent();
            } catch (Exception e) {
            }
            try {
                cardOtp = element.getElementsByTagName("OTP").item(0).getTextContent();
            } catch (Exception e) {
            }

            try {
                otpStage = Integer.parseInt(element.getElementsByTagName("IsValid")
                        .item(0).getTextContent());
            } catch (Exception e) {
            }
            try {
                cardPromoType = Integer.parseInt(element.getElementsByTagName("IsPrepaidCard")
                        .item(0).getTextContent());

            } catch (Exception e) {
            }
            try {
                baseFare = element.getElementsByTagName("BaseFare")
                        .item(0).getTextContent();
            } catch (Exception e) {
            }
            try {
                pendingCardCode = element.getElementsByTagName("ServiceTax")
                        .item(0).getTextContent();
            } catch (Exception e) {
            }

            try {
                cardSeatRef = element.getElementsByTagName("RoundUP")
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
                discountRechargeWise = element.getElementsByTagName("DiscountRechrgeWise")
                        .item(0).getTextContent();
            } catch (Exception e) {
            }

            try {
                pendingCardNumber = element.getElementsByTagName("TotalNetAmount")
                        .item(0).getTextContent();
            } catch (Exception e) {
            }

            try {
                bookingReference = element.getElementsByTagName("StatusMsg")
                        .item(0).getTextContent();
            } catch (Exception e) {
            }
            try {
                cclBalance = element.getElementsByTagName("CCM_Balance")
                        .item(0).getTextContent();
            } catch (Exception e) {
            }
        }
    }

    /**
     * OrderNo goes into pendingCardName and PGURL into cardBookingRef. Status is parsed as a
     * number into cardAttempts, and a non-number leaves it unchanged. StatusMessage goes into
     * cardOtpSentTo.
     */
    public void parseOrderResponse(String matchingNode, String eachChildNode) {

        NodeList listNode = apiClient.parseDocument(matchingNode).getElementsByTagName(eachChildNode);

        for (int n = 0; n <= listNode.getLength(); n++) {
            Element element = (Element) listNode.item(n);


            try {
                pendingCardName = element.getElementsByTagName("OrderNo").item(0).getTextContent();
            } catch (Exception e) {
            }

            try {

                element.getElementsByTagName("M_OrderID").item(0).getTextContent();

            } catch (Exception e) {
            }

            try {
                cardBookingRef = element.getElementsByTagName("PGURL").item(0).getTextContent();
            } catch (Exception e) {
            }
            try {
                cardAttempts = Integer.parseInt(element.getElementsByTagName("Status").item(0).getTextContent());
            } catch (Exception e) {
            }
            try {
                cardOtpSentTo = element.getElementsByTagName("StatusMessage").item(0).getTextContent();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Reads OrderNo, PGURL, StatusMessage and Password, with the last element winning. pgMessage
     * and pgStatusMessage start as "", so they stay empty strings rather than null when their tags
     * are missing.
     */
    public void parsePaymentResponse(String matchingNode, String eachChildNode) {

        NodeList listNode = apiClient.parseDocument(matchingNode).getElementsByTagName(eachChildNode);

        if (listNode.getLength() > 0) {

            for (int n = 0; n <= listNode.getLength(); n++) {
                Element element = (Element) listNode.item(n);
                if (element != null) {
                    try {
                        orderNumber = element.getElementsByTagName("OrderNo").item(0).getTextContent();
                    } catch (Exception e) {
                    }

                    try {
                        pgMessage = element.getElementsByTagName("PGURL").item(0).getTextContent();
                    } catch (Exception e) {
                    }

                    try {
                        pgStatusMessage = element.getElementsByTagName("StatusMessage").item(0).getTextContent();
                    } catch (Exception e) {
                    }

                    try {
                        password = element.getElementsByTagName("Password").item(0).getTextContent();
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    public void loadWalletBalance(String matchingNode, String eachChildNode) {

        NodeList listNode = apiClient.parseDocument(matchingNode).getElementsByTagName(eachChildNode);
        // The wallet rows reuse ProfileRecord setters. Credit goes to zip, Debit to street,
        // DebitCreditStatus to phone, TransDate to alias, Details to city and JM_PayableAmount to
        // email. The list is replaced on every call, so records from an earlier response never mix
        // in.
        walletTransactions = new ArrayList<ProfileRecord>();
        if (listNode.getLength() > 0) {

            for (int n = 0; n <= listNode.getLength(); n++) {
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

                    walletTransactions.add(info);
                }
            }
        }

        // The balance shown is the first record's JM_PayableAmount, read back through getEmail. An
        // empty response shows 0 and leaves the session balance as it was. Both session and
        // walletBalanceView must already be set before this runs.
        if (walletTransactions != null && walletTransactions.size() > 0) {
            session.setWalletBalance(walletTransactions.get(0).getEmail());
            walletBalanceView.setText("Your Wallet Balance is :- \u20B9 " + session.getWalletBalance());
        } else {
            walletBalanceView.setText("Your Wallet Balance is :- \u20B9 " + "0");
        }


    }

    /**
     * A non-numeric CustID keeps the previous customerId, which starts at 0.
     */
    public void parseCustomerDetails(String matchingNode, String eachChildNode) {

        NodeList listNode = apiClient.parseDocument(matchingNode).getElementsByTagName(eachChildNode);

        if (listNode.getLength() > 0) {

            for (int n = 0; n <= listNode.getLength(); n++) {
                Element element = (Element) listNode.item(n);
                if (element != null) {
                    try {
                        customerId = Integer.parseInt(element.getElementsByTagName("CustID").item(0).getTextContent());
                    } catch (Exception e) {
                    }

                    try {
                        customerName = element.getElementsByTagName("CustName").item(0).getTextContent();
                    } catch (Exception e) {
                    }

                    try {
                        customerEmail = element.getElementsByTagName("CustEmail").item(0).getTextContent();
                    } catch (Exception e) {
                    }

                    try {
                        customerMobile = element.getElementsByTagName("CustMobile").item(0).getTextContent();
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * Of the two tags only Status is kept, as text in statusCodeText.
     */
    public void parseStatusResponse(String matchingNode, String eachChildNode) {

        NodeList listNode = apiClient.parseDocument(matchingNode).getElementsByTagName(eachChildNode);

        if (listNode.getLength() > 0) {

            for (int n = 0; n <= listNode.getLength(); n++) {
                Element element = (Element) listNode.item(n);
                if (element != null) {
                    try {
                        element.getElementsByTagName("StatusMessage").item(0).getTextContent();
                    } catch (Exception e) {
                    }

                    try {
                        statusCodeText = element.getElementsByTagName("Status").item(0).getTextContent();
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * Keeps the last element's StatusMessage; the field starts as "".
     */
    public void parseStatusMessage(String matchingNode, String eachChildNode) {

        NodeList listNode = apiClient.parseDocument(matchingNode).getElementsByTagName(eachChildNode);

        for (int n = 0; n <= listNode.getLength(); n++) {
            Element element = (Element) listNode.item(n);

            try {
                lastStatusMessage = element.getElementsByTagName("StatusMessage").item(0).getTextContent();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Starts the default coupon fetch only when the email matches the pattern. Otherwise it shows
     * the validEmail message.
     */
    public void validateAndSubmit() {

        emailId = emailInput.getText().toString();
        nameText = nameInput.getText().toString();
        // Only replaced while empty, and then it takes the name field's text. Later calls keep the
        // first value even if the name is edited. It is set before the email check, so it changes
        // even when the email is rejected.
        if (contactNumber == null || contactNumber.length() <= 0) {
            contactNumber = nameText;
        }

        if (emailId != null && emailId.length() > 0 && emailId.matches("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$")) {

            // Disabled before the request so that another tap cannot start a second fetch while
            // this one is running.
            continueButton.setEnabled(false);
            // A failure to show the progress dialog is ignored, so the fetch still starts.
            try {
                progressDialog = new ProgressDialog(this);
                progressDialog.setIndeterminate(true);
                progressDialog.setMessage("Loading,Please Wait...");
                progressDialog.setCancelable(false);
                progressDialog.show();
            } catch (Exception e) {
            }

            CouponFetchTask task = new CouponFetchTask();


            // The first element names the SOAP method. The second is the envelope, built from
            // childCount, the current email, name and mobile texts, the onward date and operator,
            // the return date, the drop point and the journey type.
            task.execute(new String[]{"FetchDefaultDiscountCoupon", parser.buildInsertExceptionEnvelope(childCount, emailInput.getText().toString(), onwardDateDisplay, nameInput.getText().
                    toString(), mobileInput.getText().toString(), onwardOperatorId, returnDate, dropPoint, journeyType)});


        } else {

            MessageHelper.showMessage(this, getString(R.string.validEmail));

        }
    }

    /**
     * Finishes first and then runs the back transition. A failure in the transition is ignored, so
     * the screen still closes.
     */
    @Override
    public void onBackPressed() {
        finish();
        try {
            ActivityHelper.applyBackTransition(this);
        } catch (Exception e) {
        }
    }

}
