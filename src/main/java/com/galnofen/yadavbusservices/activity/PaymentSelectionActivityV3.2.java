package com.galnofen.yadavbusservices.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.galnofen.yadavbusservices.R;

import app.core.common.data.JourneySession;
import app.core.common.data.OnwardBookingData;
import app.core.common.data.ReturnBookingData;
import app.soap.request.ApiClient;
import app.soap.request.SoapRequestBuilder;
import app.core.common.settings.service.soap.client.api.values.ServiceKeys;
import app.core.common.util.ActivityHelper;
import app.core.common.util.CrashReporter;
import app.core.common.util.MessageHelper;
import app.core.common.util.NetworkChecker;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class PaymentSelectionActivityV3 extends AppCompatActivity {
    private String email;
    String returnDateText;
    private String cardTicketNo;
    TextView serviceTaxAmountView;
    private int passId;
    private String mobile;
    TextView serviceTaxAmountRsView;
    private String passType;
    private String[] appConfig;
    private String passName;
    private String passValidity;
    private double onwardAmount;
    private String passRemark;
    private double returnAmount;
    private LinearLayout onwardPassengerLayout;
    private String passFromDate;
    private double totalAmount;
    private LinearLayout returnPassengerLayout;
    private String passToDate;
    private double payableAmount;
    String onwardRouteTimeId;
    private String passRoute;
    private double baseFareTotal;
    String returnRouteTimeId;
    ArrayAdapter<String> genderAdapter;
    private double offerAmount;
    int tripCount;
    LinearLayout.LayoutParams nameParams;
    private String passBalance;
    double onwardFare;
    String onwardDropName;
    LinearLayout.LayoutParams ageParams;
    private int cardRedeemMode;
    double returnFare;
    String returnDropName;
    LinearLayout.LayoutParams genderParams;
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
    private Button payNowButton;
    private String returnSeatGenders;
    LinearLayout surchargeLayout;
    LinearLayout cardDetailLayout;
    private Button cancelButton;
    TextView surchargeAmountView;
    EditText cardNoInput;
    private Button discardReturnButton;
    TextView walletBalanceView;
    EditText otpInput;
    private EditText nameInput;
    private EditText phoneNumberInput;
    private EditText emailInput;
    private CheckBox termsCheckBox;
    private LinearLayout[] onwardRows;
    private TextView amountView;
    EditText[] onwardNameInputs;
    private TextView termsLinkText;
    EditText[] onwardAgeInputs;
    private TextView ticketAmountRsView;
    Spinner[] onwardGenderSpinners;
    private TextView discountAmountRsView;
    private String[] optionValues;
    EditText[] onwardSeatInputs;
    private TextView ticketAmountView;
    LinearLayout[] returnRows;
    private TextView discountAmountView;
    EditText[] returnNameInputs;
    private ProgressDialog progressDialog;
    public double onwardDiscount;
    EditText[] returnAgeInputs;
    private Bundle intentExtras;
    public double onwardNetAmount;
    Spinner[] returnGenderSpinners;
    private Date bookingDate;
    public double onwardCouponValue;
    EditText[] returnSeatInputs;
    private SimpleDateFormat dateFormat;
    public String onwardCouponCode;
    private TextView passengerDetailTitle;
    public String onwardCouponId;
    private TextView onwardPassengerTitle;
    public String onwardCouponType;
    private TextView returnPassengerTitle;
    private EditText couponCodeInput;
    public double returnDiscount;
    private Button applyCouponButton;
    public double returnCouponValue;
    private TextView couponCodeLabel;
    public double onwardCouponTax;
    private NetworkChecker netWorkInfo;
    private Button redeemButton;
    public double returnNetAmount;
    private Dialog confirmDialog;
    public double returnCouponTax;
    private int journeyType;
    public String returnCouponType;
    public String returnCouponId;
    private double surchargeTotal;
    public String returnCouponCode;
    private JourneySession session;
    private String deviceId;
    public double couponTotal;
    private OnwardBookingData onwardData;
    private String returnSeatDiscount;
    private String expectedOtp;
    private ReturnBookingData returnData;
    private String returnSeatDiscountIds;
    double journeyFare;
    String couponCode;
    private String onwardSeatDiscountIds;
    private String[] onwardDateParts;
    private String onwardSeatDiscount;
    private Button discardCardButton;
    private String[] returnDateParts;
    private int onwardTripId;
    private String cardBookingId;
    private String remarks;
    private int returnTripId;
    private int cardBookingStatus;
    private String offerCategory;
    private int companyId;
    private String cardBookingMessage;
    private String passengerName;
    String onwardDateText;
    private String cardPnr;
    SoapRequestBuilder requestBuilder = new SoapRequestBuilder();
    ApiClient apiClient = new ApiClient();
    private String alternateMobile = "";
    private String offerCode = "";
    private String onwardSeatFareList = "";
    private String returnSeatFareList = "";
    private int onwardPassengerCount = 0;
    private int returnPassengerCount = 0;
    private double onwardServiceTax = 0.0;
    private double returnServiceTax = 0.0;
    private String onwardAges = "";
    private String returnAges = "";
    private String onwardNames = "";
    private String returnNames = "";
    String[] genderOptions = {"M", "F"};
    private int askPassengerDetails = 0;
    private final Context context = this;
    private int paymentRequested = 0;
    private int couponRequested = 0;
    private String onwardGenders = "";
    private String returnGenders = "";
    String activityTag = "PaymentSelection Activity";
    private String validCardNo = "";
    private String passHolderName = "";
    private int cardValidated = 0;
    private String cardMessage = "";
    String cardNumber = "";

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_payment_selection_v);
        Thread.setDefaultUncaughtExceptionHandler(new CrashReporter(this, activityTag));
        session = new JourneySession(this);
        appConfig = session.getAppConfig().split(",");
        if (appConfig[13].equals("0")) {
            askPassengerDetails = 0;
        } else {
            askPassengerDetails = 1;
        }
        onwardPassengerLayout = (LinearLayout) findViewById(R.id.ll_passenger_detail);
        returnPassengerLayout = (LinearLayout) findViewById(R.id.ll_passenger_detail_r);

        // Row heights of the passenger fields depend on the screen diagonal in inches
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        double diagonalInches = Math.sqrt(Math.pow(metrics.widthPixels / (double) metrics.xdpi, 2.0)
                + Math.pow(metrics.heightPixels / (double) metrics.ydpi, 2.0));
        if (diagonalInches <= 4.0) {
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
            nameParams = new LinearLayout.LayoutParams(0, 80, 4.0F);
            ageParams = new LinearLayout.LayoutParams(0, 80, 2.0F);
            genderParams = new LinearLayout.LayoutParams(0, 80, 3.0F);
            seatParams = new LinearLayout.LayoutParams(0, 80, 2.0F);
            ageParams.setMargins(4, 0, 0, 0);
            genderParams.setMargins(4, 0, 0, 0);
            seatParams.setMargins(4, 0, 0, 0);
        }
        genderAdapter = new ArrayAdapter<>(this, R.layout.item_genderspiner, genderOptions);
        genderAdapter.setDropDownViewResource(R.layout.autocomplete_items);
        onwardData = new OnwardBookingData(this);
        returnData = new ReturnBookingData(this);
        intentExtras = getIntent().getExtras();
        bookingDate = new Date();
        dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        offerId = 0;
        offerAmount = 0.0;
        offerCategory = "General";
        session.loadUserData();
        session.getUserId();
        onwardPassengerTitle = (TextView) findViewById(R.id.txtPassengerDetailOnward);
        returnPassengerTitle = (TextView) findViewById(R.id.txtPassengerDetailReturn);
        netWorkInfo = new NetworkChecker(this);
        ((ImageView) findViewById(R.id.img_action_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint("InlinedApi")
            public void onClick(View view) {
                finish();
                try {
                    ActivityHelper.applyBackAnimation(PaymentSelectionActivityV3.this);
                } catch (Exception e) {
                }
            }
        });
        ((TextView) findViewById(R.id.txt_toolbar_title)).setText(getString(R.string.paymentselectionTitle));
        walletBalanceView = (TextView) findViewById(R.id.txt_wallet_balance);
        findViewById(R.id.view_Pay_PassengerName);
        nameInput = (EditText) findViewById(R.id.et_Pay_PassengerName);
        phoneNumberInput = (EditText) findViewById(R.id.et_Pay_PhoneNo);
        emailInput = (EditText) findViewById(R.id.et_Pay_EmailID);
        amountView = (TextView) findViewById(R.id.tv_Pay_Amount);
        viewInfoButton = (Button) findViewById(R.id.btn_Pay_ViewInfo);
        termsLinkText = (TextView) findViewById(R.id.btn_Pay_Terms);
        termsLinkText.setText(Html.fromHtml("<u><font color='#575757'>Terms and Conditions</font></u>."),
                TextView.BufferType.SPANNABLE);
        payNowButton = (Button) findViewById(R.id.btn_Pay_Paynow);
        cancelButton = (Button) findViewById(R.id.btn_Pay_Cancel);
        termsCheckBox = (CheckBox) findViewById(R.id.chk_Pay_AcceptTerms);
        ticketAmountView = (TextView) findViewById(R.id.tv_ticket_amount);
        ticketAmountRsView = (TextView) findViewById(R.id.tv_ticket_amount_rs);
        discountAmountView = (TextView) findViewById(R.id.tv_discount_amount);
        serviceTaxAmountView = (TextView) findViewById(R.id.tv_servicetax_amount);
        serviceTaxAmountRsView = (TextView) findViewById(R.id.tv_servicetax_amount_rs);
        discountAmountRsView = (TextView) findViewById(R.id.tv_discount_amount_rs);
        couponCodeInput = (EditText) findViewById(R.id.et_coupon_code);
        applyCouponButton = (Button) findViewById(R.id.btn_redeem_code);
        findViewById(R.id.tv_coupon_code_add);
        couponCodeLabel = (TextView) findViewById(R.id.tv_coupon_code);
        redeemButton = (Button) findViewById(R.id.btn_redeem);
        discardReturnButton = (Button) findViewById(R.id.btn_discardReturnTrip);
        passengerDetailTitle = (TextView) findViewById(R.id.txtPassengerDetail);
        surchargeAmountView = (TextView) findViewById(R.id.tv_surcharge_amount_rs);
        surchargeLayout = (LinearLayout) findViewById(R.id.ll_surcharge);
        redeemCardButton = (Button) findViewById(R.id.btnReedemCard);
        findViewById(R.id.ll_cardno);
        cardDetailLayout = (LinearLayout) findViewById(R.id.ll_carddetail);
        cardNoInput = (EditText) findViewById(R.id.txtCardNo);
        generateOtpButton = (Button) findViewById(R.id.btnGenerateOtp);
        otpInput = (EditText) findViewById(R.id.txtOtp);
        discardCardButton = (Button) findViewById(R.id.btnDiscardCard);
        bookCardButton = (Button) findViewById(R.id.btnBookCard);
        companyId = session.getCompanyId();
        if (intentExtras != null) {
            intentExtras.getInt("JOURNEYID");
        }
        if (session.getTripType() == 2) {
            journeyType = 2;
        } else {
            session.getTripType();
            journeyType = 1;
        }
        String id;
        if (Build.VERSION.SDK_INT < 9) {
            char[] chars = "abcdefghijklmnopqrstuvwxyz0123456789".toCharArray();
            StringBuilder builder = new StringBuilder();
            Random random = new Random();
            for (int i = 0; i < 16; i++) {
                builder.append(chars[random.nextInt(chars.length)]);
            }
            id = builder.toString();
        } else {
            id = Settings.Secure.getString(getContentResolver(), "android_id");
        }
        deviceId = id;
        if (appConfig[17].equals("1")) {
            walletBalanceView.setVisibility(View.VISIBLE);
            new ServiceCallTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                    "ITSWalletDetails", requestBuilder.buildWalletDetailsRequest(610, session.getUserPhone(),
                            session.getUserEmail(), ServiceKeys.APP_KEY));
        } else {
            walletBalanceView.setVisibility(View.GONE);
        }
        redeemCardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                email = emailInput.getText().toString().trim();
                mobile = phoneNumberInput.getText().toString().trim();
                discardCardButton.setVisibility(View.VISIBLE);
                if (mobile != null && mobile.length() > 0 && mobile.length() == 10) {
                    if (alternateMobile == null || alternateMobile.length() <= 0) {
                        alternateMobile = mobile;
                    }
                    if (email != null && email.length() > 0
                            && email.matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9]+\\.+[a-z.A-Z0-9]+")) {
                        otpInput.setVisibility(View.GONE);
                        cardDetailLayout.setVisibility(View.VISIBLE);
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
                        new ServiceCallTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                "ApplyDiscountCoupon",
                                requestBuilder.buildDiscountCouponRequest(companyId, couponCode,
                                        emailInput.getText().toString(), onwardTripId, returnTripId, journeyType,
                                        phoneNumberInput.getText().toString(), onwardPassengerCount, onwardFare,
                                        onwardRouteTimeId, returnRouteTimeId, alternateMobile, returnPassengerCount,
                                        returnFare, "", "", onwardSeatFareDetails, returnSeatFareDetails,
                                        Double.parseDouble(onwardSeatDiscount), Double.parseDouble(returnSeatDiscount),
                                        onwardSeatDiscountIds, returnSeatDiscountIds));
                        return;
                    }
                    emailInput.setError(getString(R.string.PleaseEnterValidEmailAddress));
                } else {
                    phoneNumberInput.setError(getString(R.string.PleaseEnterValidMobileNumber));
                }
            }
        });
        discardCardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                redeemCardButton.setVisibility(View.VISIBLE);
                discardCardButton.setVisibility(View.GONE);
                email = emailInput.getText().toString().trim();
                mobile = phoneNumberInput.getText().toString().trim();
                int messageId;
                if (mobile != null && mobile.length() > 0 && mobile.length() == 10) {
                    if (alternateMobile == null || alternateMobile.length() <= 0) {
                        alternateMobile = mobile;
                    }
                    if (email != null && email.length() > 0
                            && email.matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9]+\\.+[a-z.A-Z0-9]+")) {
                        generateOtpButton.setEnabled(true);
                        generateOtpButton.setText(getString(R.string.generateotp));
                        cardNoInput.setText("");
                        otpInput.setText("");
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
        generateOtpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cardNumber = "";
                passengerName = "";
                Toast toast;
                if (generateOtpButton.getText().toString().equalsIgnoreCase(getString(R.string.resend_otp))) {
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
                            generateOtpButton.setEnabled(false);
                            try {
                                progressDialog = new ProgressDialog(PaymentSelectionActivityV3.this);
                                progressDialog.setIndeterminate(true);
                                progressDialog.setMessage("Sending info...");
                                progressDialog.setCancelable(false);
                                progressDialog.show();
                            } catch (Exception e) {
                            }
                            new ServiceCallTask().execute("GetCardCustomerResendOTP",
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
                            cardNumber = cardNoInput.getText().toString();
                            passengerName = nameInput.getText().toString() + nameInput.getText().toString();
                            otpInput.setVisibility(View.VISIBLE);
                            payNowButton.setVisibility(View.GONE);
                            bookCardButton.setVisibility(View.VISIBLE);
                            passHolderName = "";
                            validCardNo = "";
                            expectedOtp = "";
                            cardValidated = 0;
                            passId = 0;
                            passName = "";
                            passType = "";
                            passValidity = "";
                            passFromDate = "";
                            passToDate = "";
                            passRoute = "";
                            passRemark = "";
                            cardMessage = "";
                            try {
                                progressDialog = new ProgressDialog(PaymentSelectionActivityV3.this);
                                progressDialog.setIndeterminate(true);
                                progressDialog.setMessage("Sending info...");
                                progressDialog.setCancelable(false);
                                progressDialog.show();
                            } catch (Exception e) {
                            }
                            new ServiceCallTask().execute("B2C_CheckValidConfirmPass",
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
        bookCardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String remainingBalance = "0";
                if (appConfig[5].equals("0")) {
                    startActivity(new Intent(PaymentSelectionActivityV3.this, DisabledActivity.class));
                    return;
                }
                Toast toast;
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
                            if (cardNoInput.getText().toString().trim().length() <= 0
                                    || !cardNoInput.getText().toString().trim().equalsIgnoreCase(validCardNo)) {
                                cardNoInput.setError(getString(R.string.entervalidcardno));
                            } else if (otpInput.getText().toString().trim().length() <= 0) {
                                otpInput.setError(getString(R.string.enterOTPno));
                            } else if (otpInput.getText().toString().trim().equalsIgnoreCase(expectedOtp)) {
                                if (cardValidated == 1) {
                                    if (journeyType == 1) {
                                        cardNumber = cardNoInput.getText().toString();
                                        passengerName = nameInput.getText().toString() + nameInput.getText().toString();
                                        cardTicketNo = "";
                                        cardPnr = "";
                                        cardBookingMessage = "";
                                        cardBookingStatus = 0;
                                        cardBookingId = "";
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
                                        if (totalAmount > Double.parseDouble(passBalance)) {
                                            passAmount = passBalance;
                                        } else {
                                            passAmount = String.valueOf(totalAmount);
                                            remainingBalance = String.valueOf(Double.parseDouble(passBalance) - totalAmount);
                                        }
                                        new ServiceCallTask().execute("B2C_ConfirmPassBookingV2",
                                                requestBuilder.buildConfirmPassBookingRequest("192.168.2.1", offerId,
                                                        offerCode, offerAmount, offerCategory, totalAmount, couponTotal,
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
                                                        onwardServiceTax, "", nameInput.getText().toString(),
                                                        emailInput.getText().toString(), nameInput.getText().toString(),
                                                        0, alternateMobile, phoneNumberInput.getText().toString(),
                                                        onwardDiscount, onwardNetAmount, onwardData.getReportingTime(),
                                                        alternateMobile, onwardData.getDropName(), "", deviceId,
                                                        onwardNetAmount, onwardSeatFareList, onwardCouponCode,
                                                        onwardCouponId, onwardCouponType, onwardCouponTax,
                                                        onwardCouponValue, onwardDropName, session.getUserTypeId(),
                                                        session.getUserId(), validCardNo, passHolderName, passId,
                                                        passName, passType, passValidity, String.valueOf(totalAmount),
                                                        passAmount, onwardData.getTotalAmount(), cardBookingId,
                                                        expectedOtp, passFromDate, passToDate, passRoute,
                                                        nameInput.getText().toString(), emailInput.getText().toString(),
                                                        returnDropName, returnCouponTax, returnCouponValue,
                                                        returnCouponCode, returnCouponId, returnCouponType,
                                                        returnSeatFareList, returnNetAmount, deviceId, "",
                                                        returnData.getDropName(), alternateMobile, returnNetAmount,
                                                        passValidity, passType, passName, passId, cardBookingId,
                                                        expectedOtp, passToDate, passFromDate, passRoute,
                                                        String.valueOf(totalAmount), remainingBalance,
                                                        returnData.getTotalAmount(), passHolderName, validCardNo,
                                                        returnDiscount, returnServiceTax, returnData.getTotalAmount(),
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
                                                        onwardDateParts[2] + "-" + onwardDateParts[1] + "-"
                                                                + onwardDateParts[0],
                                                        returnData.getDepartureTime(), returnData.getRouteTimeId(),
                                                        returnData.getRouteTime(), returnData.getRouteName(),
                                                        returnData.getRouteId(), returnData.getArrangementId(),
                                                        returnData.getCompanyId(), returnData.getToCityName(),
                                                        returnData.getToCityId(), returnData.getFromCityName(),
                                                        returnData.getFromCityId(), 610, 0, session.getUserId(),
                                                        Integer.parseInt(session.getUserId()), 0, "1", couponTotal,
                                                        totalAmount, offerCategory, offerAmount, offerCode, offerId,
                                                        phoneNumberInput.getText().toString(),
                                                        phoneNumberInput.getText().toString()));
                                        return;
                                    }
                                    cardNumber = cardNoInput.getText().toString();
                                    passengerName = nameInput.getText().toString() + nameInput.getText().toString();
                                    cardTicketNo = "";
                                    cardPnr = "";
                                    cardBookingMessage = "";
                                    cardBookingStatus = 0;
                                    cardBookingId = "";
                                    try {
                                        progressDialog = new ProgressDialog(PaymentSelectionActivityV3.this);
                                        progressDialog.setIndeterminate(true);
                                        progressDialog.setMessage("Sending info...");
                                        progressDialog.setCancelable(false);
                                        progressDialog.show();
                                    } catch (Exception e) {
                                    }
                                    new ServiceCallTask().execute("B2C_ConfirmPassBookingV2",
                                            requestBuilder.buildConfirmPassBookingRequest("192.168.2.1", offerId,
                                                    offerCode, offerAmount, offerCategory, totalAmount, couponTotal,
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
                                                    onwardData.getTotalAmount(), onwardServiceTax, "",
                                                    nameInput.getText().toString(), emailInput.getText().toString(),
                                                    nameInput.getText().toString(), 0, alternateMobile,
                                                    phoneNumberInput.getText().toString(), onwardDiscount,
                                                    onwardNetAmount, onwardData.getReportingTime(), alternateMobile,
                                                    onwardData.getDropName(), "", deviceId, onwardNetAmount,
                                                    onwardSeatFareList, onwardCouponCode, onwardCouponId,
                                                    onwardCouponType, onwardCouponTax, onwardCouponValue,
                                                    onwardDropName, session.getUserTypeId(), session.getUserId(),
                                                    validCardNo, passHolderName, passId, passName, passType,
                                                    passValidity, passRemark, passBalance,
                                                    String.valueOf(totalAmount), cardBookingId, expectedOtp,
                                                    passFromDate, passToDate, passRoute));
                                }
                            } else {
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
        if (session.getTripType() == 2) {
            discardReturnButton.setVisibility(View.VISIBLE);
            tripCount = 2;
            onwardSeatDiscount = String.valueOf(onwardData.getSeatDiscount());
            onwardSeatDiscountIds = String.valueOf(onwardData.getSeatDiscountIds());
            returnSeatDiscount = String.valueOf(returnData.getSeatDiscount());
            returnSeatDiscountIds = String.valueOf(returnData.getSeatDiscountIds());
            onwardTripId = onwardData.getTripId();
            returnTripId = returnData.getTripId();
            onwardRouteTimeId = onwardData.getRouteTimeId();
            returnRouteTimeId = returnData.getRouteTimeId();
            totalAmount = Double.parseDouble(onwardData.getTotalAmount()) + Double.parseDouble(returnData.getTotalAmount());
            onwardPassengerCount = onwardData.getPassengerCount();
            returnPassengerCount = returnData.getPassengerCount();
            onwardAmount = Double.parseDouble(onwardData.getTotalAmount());
            returnAmount = Double.parseDouble(returnData.getTotalAmount());
            onwardFare = onwardAmount;
            returnFare = returnAmount;
            onwardDateParts = session.getOnwardDate().split("-");
            returnDateParts = session.getReturnDate().split("-");
            onwardDateText = onwardDateParts[2] + "-" + onwardDateParts[1] + "-" + onwardDateParts[0];
            returnDateText = returnDateParts[2] + "-" + returnDateParts[1] + "-" + returnDateParts[0];
            if (session.getSurchargeFlag().equals("1")) {
                if (onwardData.getSurcharge() != null && !onwardData.getSurcharge().equals("")
                        && !onwardData.getSurcharge().equals("0") && returnData.getSurcharge() != null
                        && !returnData.getSurcharge().equals("") && !returnData.getSurcharge().equals("0")) {
                    surchargeLayout.setVisibility(View.VISIBLE);
                    surchargeTotal = Double.parseDouble(onwardData.getSurcharge())
                            + Double.parseDouble(returnData.getSurcharge());
                    surchargeAmountView.setText("" + surchargeTotal);
                    amountView.setText("" + (totalAmount + surchargeTotal));
                }
            } else {
                amountView.setText("" + totalAmount);
            }
            baseFareTotal = Double.parseDouble(onwardData.getBaseFare()) + Double.parseDouble(returnData.getBaseFare());
            onwardDropName = onwardData.getDropName();
            onwardSeatFareDetails = onwardData.getSeatFareDetails();
            returnDropName = returnData.getDropName();
            returnSeatFareDetails = returnData.getSeatFareDetails();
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
                    LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    rowParams.setMargins(0, 2, 0, 0);
                    onwardRows[i].setLayoutParams(rowParams);
                    onwardRows[i].setOrientation(LinearLayout.HORIZONTAL);
                    onwardNameInputs[i] = new EditText(context);
                    onwardNameInputs[i].setLayoutParams(nameParams);
                    onwardNameInputs[i].setHint("Name");
                    onwardNameInputs[i].setSingleLine(true);
                    onwardNameInputs[i].setFilters(new InputFilter[]{alphaNumericFilter, new InputFilter.LengthFilter(30)});
                    if (Build.VERSION.SDK_INT >= 17) {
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
                    if (Build.VERSION.SDK_INT >= 17) {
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
                    if (Build.VERSION.SDK_INT >= 17) {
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
                    if (Build.VERSION.SDK_INT >= 17) {
                        onwardSeatInputs[i].setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    } else {
                        onwardSeatInputs[i].setGravity(Gravity.CENTER);
                    }
                    onwardSeatInputs[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0F);
                    onwardSeatInputs[i].setFilters(new InputFilter[]{alphaNumericFilter, new InputFilter.LengthFilter(4)});
                    onwardSeatInputs[i].setBackgroundColor(getResources().getColor(android.R.color.white));
                    onwardRows[i].addView(onwardSeatInputs[i]);
                    onwardPassengerLayout.addView(onwardRows[i]);
                }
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
                    returnNameInputs[i].setFilters(new InputFilter[]{alphaNumericFilter, new InputFilter.LengthFilter(30)});
                    if (Build.VERSION.SDK_INT >= 17) {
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
                    if (Build.VERSION.SDK_INT >= 17) {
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
                    if (Build.VERSION.SDK_INT >= 17) {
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
                    if (Build.VERSION.SDK_INT >= 17) {
                        returnSeatInputs[i].setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    } else {
                        returnSeatInputs[i].setGravity(Gravity.CENTER);
                    }
                    returnSeatInputs[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0F);
                    returnSeatInputs[i].setFilters(new InputFilter[]{alphaNumericFilter, new InputFilter.LengthFilter(4)});
                    returnSeatInputs[i].setBackgroundColor(getResources().getColor(android.R.color.white));
                    returnRows[i].addView(returnSeatInputs[i]);
                    returnPassengerLayout.addView(returnRows[i]);
                }
            }
            // Each entry: seat details, base fare, tax and their sum; entries joined with '*'
            String[] returnSeats = returnData.getSeatDetails().split("\\|");
            String[] returnBaseFares = returnData.getBaseFareList().substring(1).split(",");
            String[] returnTaxes = returnData.getTaxList().substring(1).split(",");
            for (int i = 0; i < returnSeats.length; i++) {
                double seatTotal = Double.valueOf(returnBaseFares[i]) + Double.valueOf(returnTaxes[i]);
                if (i == 0) {
                    returnSeatFareList = returnSeats[i] + "," + returnBaseFares[i] + "," + returnTaxes[i] + "," + seatTotal;
                } else {
                    returnSeatFareList = returnSeatFareList + "*" + returnSeats[i] + "," + returnBaseFares[i] + ","
                            + returnTaxes[i] + "," + seatTotal;
                }
            }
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
            tripCount = 1;
            onwardTripId = onwardData.getTripId();
            returnTripId = 0;
            onwardRouteTimeId = onwardData.getRouteTimeId();
            returnRouteTimeId = "";
            onwardDropName = onwardData.getDropName();
            returnSeatDiscount = "0.0";
            returnSeatDiscountIds = "0";
            returnDropName = "";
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
            if (session.getSurchargeFlag().equals("1")) {
                if (onwardData.getSurcharge() != null && !onwardData.getSurcharge().equals("")
                        && !onwardData.getSurcharge().equals("0")) {
                    surchargeLayout.setVisibility(View.VISIBLE);
                    surchargeTotal = Double.parseDouble(onwardData.getSurcharge());
                    surchargeAmountView.setText("" + surchargeTotal);
                    amountView.setText("" + (totalAmount + surchargeTotal));
                }
            } else {
                amountView.setText("" + totalAmount);
            }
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
                    onwardNameInputs[i].setFilters(new InputFilter[]{alphaNumericFilter, new InputFilter.LengthFilter(30)});
                    if (Build.VERSION.SDK_INT >= 17) {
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
                    if (Build.VERSION.SDK_INT >= 17) {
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
                    if (Build.VERSION.SDK_INT >= 17) {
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
                    if (Build.VERSION.SDK_INT >= 17) {
                        onwardSeatInputs[i].setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    } else {
                        onwardSeatInputs[i].setGravity(Gravity.CENTER);
                    }
                    onwardSeatInputs[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0F);
                    onwardSeatInputs[i].setFilters(new InputFilter[]{alphaNumericFilter, new InputFilter.LengthFilter(4)});
                    onwardSeatInputs[i].setBackgroundColor(getResources().getColor(android.R.color.white));
                    onwardRows[i].addView(onwardSeatInputs[i]);
                    onwardPassengerLayout.addView(onwardRows[i]);
                }
            }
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
        phoneNumberInput.setText(session.getUserPhone());
        emailInput.setText(session.getUserEmail());
        if (askPassengerDetails == 0) {
            nameInput.setVisibility(View.VISIBLE);
        }
        if (session.getUserName().length() > 0) {
            nameInput.setText(session.getUserName());
        }
        if ((phoneNumberInput.getText().toString() == null || emailInput.getText().toString() == null
                || nameInput.getText().toString() == null) && session.hasProfile()) {
            phoneNumberInput.setText(session.getProfilePhone());
            nameInput.setText(session.getProfileName());
            emailInput.setText(session.getProfileEmail());
        }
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
        nameInput.setSelection(nameInput.getText().length());
        termsLinkText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(), TermsConditionActivity.class));
            }
        });
        phoneNumberInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.toString().trim().length() == 10) {
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(phoneNumberInput.getWindowToken(), 0);
                    String message;
                    if (netWorkInfo.isConnected()) {
                        if (askPassengerDetails == 1) {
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
        viewInfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (session.getTripType() == 2) {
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
                        TextView seatDetailView = (TextView) infoDialog.findViewById(R.id.txt_seat_detail);
                        TextView okButton = (TextView) infoDialog.findViewById(R.id.btn_dialog_ok);
                        seatDetailView.setText(onwardSummary + "\n\n" + returnSummary);
                        okButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                infoDialog.cancel();
                            }
                        });
                        if (infoDialog.getWindow() != null) {
                            infoDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                        }
                        infoDialog.getWindow().setLayout(-1, -2);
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
                        TextView seatDetailView = (TextView) infoDialog.findViewById(R.id.txt_seat_detail);
                        TextView okButton = (TextView) infoDialog.findViewById(R.id.btn_dialog_ok);
                        seatDetailView.setText(onwardSummary);
                        okButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                infoDialog.cancel();
                            }
                        });
                        if (infoDialog.getWindow() != null) {
                            infoDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                        }
                        infoDialog.getWindow().setLayout(-1, -2);
                        if (!isFinishing()) {
                            infoDialog.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        discardReturnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmDialog = new Dialog(PaymentSelectionActivityV3.this);
                confirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                confirmDialog.setContentView(R.layout.exitdialog);
                confirmDialog.setCancelable(false);
                ((TextView) confirmDialog.findViewById(R.id.txtTitle))
                        .setText(getResources().getString(R.string.discardreturntripdialog));
                Button positiveButton = (Button) confirmDialog.findViewById(R.id.btnPositive);
                Button negativeButton = (Button) confirmDialog.findViewById(R.id.btnNegative);
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        confirmDialog.cancel();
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
        applyCouponButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
                    if (!netWorkInfo.isConnected()) {
                        MessageHelper.showMessage(PaymentSelectionActivityV3.this,
                                getString(R.string.checkyournetConnction));
                        return;
                    }
                    payNowButton.setEnabled(false);
                    couponRequested = 1;
                    paymentRequested = 0;
                    try {
                        progressDialog = new ProgressDialog(PaymentSelectionActivityV3.this);
                        progressDialog.setIndeterminate(true);
                        progressDialog.setMessage(getString(R.string.LoadingPleaseWait));
                        progressDialog.setCancelable(false);
                        progressDialog.show();
                    } catch (Exception e) {
                    }
                    couponCode = couponCodeInput.getText().toString().trim();
                    new ServiceCallTask().execute("ApplyDiscountCoupon",
                            requestBuilder.buildDiscountCouponRequest(companyId, couponCode,
                                    emailInput.getText().toString(), onwardTripId, returnTripId, journeyType,
                                    phoneNumberInput.getText().toString(), onwardPassengerCount, onwardFare,
                                    onwardRouteTimeId, returnRouteTimeId, alternateMobile, returnPassengerCount,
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
        payNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!netWorkInfo.isConnected()) {
                    MessageHelper.showMessage(PaymentSelectionActivityV3.this, getString(R.string.checkyournetConnction));
                    return;
                }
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
                        if (i == 0) {
                            onwardAges = onwardAgeInputs[i].getText().toString();
                            onwardNames = onwardNameInputs[i].getText().toString();
                        } else {
                            onwardAges = onwardAges + "," + onwardAgeInputs[i].getText().toString();
                            onwardNames = onwardNames + "," + onwardNameInputs[i].getText().toString();
                        }
                    }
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
                    onwardSeatFareDetails = "";
                    returnSeatFareDetails = "";
                    onwardSeatGenders = "";
                    returnSeatGenders = "";
                    onwardGenders = "";
                    returnGenders = "";
                    // Seat details with the chosen gender: "seat,gender,base fare,tax,total" joined with '#'
                    if (session.getTripType() == 2) {
                        String[] onwardSeats = onwardData.getSeatDetails().split("\\|");
                        String[] onwardBaseFares = onwardData.getBaseFareList().substring(1).split(",");
                        String[] onwardTaxes = onwardData.getTaxList().substring(1).split(",");
                        for (int i = 0; i < onwardSeats.length; i++) {
                            double seatTotal = Double.valueOf(onwardBaseFares[i]) + Double.valueOf(onwardTaxes[i]);
                            String[] seatInfo = onwardSeats[i].split(",");
                            if (i == 0) {
                                onwardSeatFareDetails = seatInfo[0] + ","
                                        + onwardGenderSpinners[i].getSelectedItem().toString() + ","
                                        + onwardBaseFares[i] + "," + onwardTaxes[i] + "," + seatTotal;
                                onwardSeatGenders = seatInfo[0] + ","
                                        + onwardGenderSpinners[i].getSelectedItem().toString();
                                onwardGenders = onwardGenderSpinners[i].getSelectedItem().toString();
                            } else {
                                onwardSeatFareDetails = onwardSeatFareDetails + "#" + seatInfo[0] + ","
                                        + onwardGenderSpinners[i].getSelectedItem().toString() + ","
                                        + onwardBaseFares[i] + "," + onwardTaxes[i] + "," + seatTotal;
                                onwardSeatGenders = onwardSeatGenders + "|" + seatInfo[0] + ","
                                        + onwardGenderSpinners[i].getSelectedItem().toString();
                                onwardGenders = onwardGenders + ","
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
                                returnGenders = returnGenderSpinners[i].getSelectedItem().toString();
                            } else {
                                returnSeatFareDetails = returnSeatFareDetails + "#" + seatInfo[0] + ","
                                        + returnGenderSpinners[i].getSelectedItem().toString() + ","
                                        + returnBaseFares[i] + "," + returnTaxes[i] + "," + seatTotal;
                                returnSeatGenders = returnSeatGenders + "|" + seatInfo[0] + ","
                                        + returnGenderSpinners[i].getSelectedItem().toString();
                                returnGenders = returnGenders + ","
                                        + returnGenderSpinners[i].getSelectedItem().toString();
                            }
                        }
                    } else {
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
                                onwardGenders = onwardGenderSpinners[i].getSelectedItem().toString();
                            } else {
                                onwardSeatFareDetails = onwardSeatFareDetails + "#" + seatInfo[0] + ","
                                        + onwardGenderSpinners[i].getSelectedItem().toString() + ","
                                        + onwardBaseFares[i] + "," + onwardTaxes[i] + "," + seatTotal;
                                onwardSeatGenders = onwardSeatGenders + "|" + seatInfo[0] + ","
                                        + onwardGenderSpinners[i].getSelectedItem().toString();
                                onwardGenders = onwardGenders + ","
                                        + onwardGenderSpinners[i].getSelectedItem().toString();
                            }
                        }
                    }
                }
                if (appConfig[5].equals("0")) {
                    startActivity(new Intent(getApplicationContext(), DisabledActivity.class));
                    return;
                }
                int messageId;
                if (nameInput.getText().toString().length() > 0 && phoneNumberInput.getText().toString().length() > 0
                        && emailInput.getText().toString().length() > 0) {
                    if (!emailInput.getText().toString().matches(
                            "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$")) {
                        emailInput.setError(getString(R.string.validEmail));
                        return;
                    }
                    if (!phoneNumberInput.getText().toString().matches("^[0-9]{10}$")) {
                        phoneNumberInput.setError(getString(R.string.validMobileNo));
                        return;
                    }
                    if (termsCheckBox.isChecked()) {
                        paymentRequested = 1;
                        payNowButton.setEnabled(false);
                        if (couponCodeInput.getText().toString().trim().length() > 0) {
                            couponCode = couponCodeInput.getText().toString().trim();
                        } else {
                            couponCode = offerCode;
                        }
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
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmDialog = new Dialog(PaymentSelectionActivityV3.this);
                confirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                confirmDialog.setContentView(R.layout.exitdialog);
                confirmDialog.setCancelable(false);
                ((TextView) confirmDialog.findViewById(R.id.txtTitle))
                        .setText(getResources().getString(R.string.canceltransaction));
                Button positiveButton = (Button) confirmDialog.findViewById(R.id.btnPositive);
                Button negativeButton = (Button) confirmDialog.findViewById(R.id.btnNegative);
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        confirmDialog.cancel();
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

    @Override
    protected void onResume() {
        super.onResume();
        if (appConfig[1].equals("0")) {
            startActivity(new Intent(getApplicationContext(), DisabledActivity.class));
            finish();
        }
    }

    public class ServiceCallTask extends AsyncTask<String, Void, String> {
        String methodName;

        @Override
        protected String doInBackground(String... params) {
            methodName = params[0];
            return apiClient.callService(params[0], params[1]);
        }
    }
}
