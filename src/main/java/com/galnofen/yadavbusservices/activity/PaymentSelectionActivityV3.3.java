package com.galnofen.yadavbusservices.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.galnofen.yadavbusservices.R;

import app.crypto.DesStringDecryptor;
import app.journey.JourneySession;
import app.journey.OnwardBookingData;
import app.journey.ReturnBookingData;
import app.soap.request.ApiClient;
import app.soap.request.SoapRequestBuilder;
import app.util.ActivityHelper;
import app.util.MessageHelper;
import app.util.NetworkChecker;

public class PaymentSelectionActivityV3 extends AppCompatActivity {
    private String passengerEmail;
    private String passOrderId;
    TextView gstLabel;
    private String blockErrorMessage;
    private String passengerMobile;
    TextView gstView;
    private String[] passengerSeats;
    private String onwardBlockMessage;
    private String returnBlockMessage;
    private double onwardTotalAmount;
    private String onwardBlockStatus;
    private double returnTotalAmount;
    private String returnBlockStatus;
    private double totalPayable;
    private double totalGst;
    String onwardJourneyDate;
    private double totalBaseFare;
    String returnJourneyDate;
    private double appliedDiscount;
    double onwardFare;
    String onwardSeatString;
    double returnFare;
    String returnSeatString;
    private int couponId;
    String onwardPassengerFares;
    private int defaultCouponId;
    String returnPassengerFares;
    Button resendOtpButton;
    private Button couponButton;
    private String onwardSeatList;
    private Button continueButton;
    private Button removeCouponButton;
    private String returnSeatList;
    private int[] journeyTypes;
    EditText cardNumberInput;
    private Button walletButton;
    private double[] baseFares;
    EditText otpInput;
    private EditText nameInput;
    private double[] taxWithoutRoundUp;
    private int loginCustomerId;
    private EditText mobileInput;
    private double[] gstAmounts;
    private String loginName;
    private EditText emailInput;
    private double[] totalAmounts;
    private String loginMobile;
    private double[] discountAmounts;
    private String loginEmail;
    private TextView totalPayableView;
    private double[] roundUpAmounts;
    private String loginStatus;
    private String[] baseFareLists;
    private String password;
    private TextView totalAmountView;
    private String[] serviceTaxLists;
    Spinner[] genderSpinners;
    private TextView discountAmountView;
    private String[] roundUpLists;
    EditText[] onwardNameInputs;
    private TextView totalAmountLabel;
    private String[] seatStrings;
    private TextView discountLabel;
    private ProgressDialog progressDialog;
    public double onwardBaseFare;
    EditText[] returnNameInputs;
    public double onwardGst;
    Spinner[] idSpinners;
    public double onwardRoundUp;
    public String onwardBaseFareList;
    public String onwardServiceTaxList;
    private TextView onwardPassengerHeader;
    private String blockResponse;
    public String onwardRoundUpList;
    private TextView returnPassengerHeader;
    public double returnBaseFare;
    public double returnTaxWithoutRoundUp;
    public double onwardTaxWithoutRoundUp;
    private NetworkChecker networkChecker;
    public double returnGst;
    private Dialog dialog;
    public double returnRoundUp;
    private int journeyMode;
    public String returnBaseFareList;
    public String returnServiceTaxList;
    private double totalSurcharge;
    public String returnRoundUpList;
    private JourneySession session;
    public double totalDiscount;
    private OnwardBookingData onwardBooking;
    private String returnAddOnAmount;
    private String cardPassNumber;
    private ReturnBookingData returnBooking;
    String couponMessage;
    private String returnAddOnDetails;
    double couponAmount;
    private String[] onwardDateParts;
    private String onwardAddOnAmount;
    private Button cardVerifyButton;
    private String[] returnDateParts;
    private int onwardTripId;
    private String passMessage;
    private String orderId;
    private int returnTripId;
    private int passBookingStatus;
    private String seatCategory;
    private int companyId;
    private String passRedirectUrl;
    private String passengerName;
    private String passOrderStatus;
    SoapRequestBuilder parser = new SoapRequestBuilder();
    ApiClient apiClient = new ApiClient();
    private String contactNumber = "";
    private String couponCode = "";
    private String paymentUrl = "";
    private String orderErrorMessage = "";
    String defaultCouponCode = "";
    private int onwardRouteId = 0;
    private int returnRouteId = 0;
    private double onwardDiscount = 0.0;
    private double returnDiscount = 0.0;
    int blockedTripCount = 0;
    private String onwardPassengerNames = "";
    private String returnPassengerNames = "";
    private String onwardPassengerAges = "";
    private String returnPassengerAges = "";
    private int showPassengerDetailsFlag = 0;
    private int payNowFlag = 0;
    private int couponFlag = 0;
    private String onwardSeatNumbers = "";
    private String returnSeatNumbers = "";
    private int cardValidStatus = 0;
    private String cardMessage = "";
    private String resendOtpMessage = "";
    String cardNumber = "";

    public class PaymentTask extends AsyncTask<String, Void, String> {
        String requestName;

        @Override
        protected String doInBackground(String... params) {
            requestName = params[0];
            return apiClient.getResponseFormUrl(params[1], requestName);
        }

        @Override
        protected void onPostExecute(String result) {
            if (result.equals("")) {
                payNowFlag = 0;
                couponFlag = 0;
                try {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                }
                if (requestName.equals("FetchDefaultDiscountCoupon") || requestName.equals("ApplyDiscountCoupon")) {
                    mobileInput.setText("");
                    mobileInput.setError("Something Went Wrong,Please Re-Enter Mobile No");
                    mobileInput.requestFocus();
                }
                Intent intent = new Intent(PaymentSelectionActivityV3.this, InternetErrorActivity.class);
                intent.putExtra("caller", "PaymentSelectionActivity");
                startActivity(intent);
                return;
            }
            if (requestName.equals("FetchDefaultDiscountCoupon")) {
                parseCouponCode(result, "DefaultDiscountCoupon");
                try {
                    if (!defaultCouponCode.equals("") && (defaultCouponCode != null || defaultCouponCode.length() > 0)) {
                        couponCode = defaultCouponCode;
                    } else {
                        couponCode = "";
                        defaultCouponCode = "";
                    }
                } catch (Exception e) {
                    couponCode = "";
                    defaultCouponCode = "";
                }
                onwardPassengerFares = "";
                returnPassengerFares = "";
                onwardSeatList = "";
                returnSeatList = "";
                if (showPassengerDetailsFlag == 1) {
                    if (session.getTripType() == 2) {
                        String[] onwardSeats = onwardBooking.getSeatDetails().split("\\|");
                        String[] onwardBaseFares = onwardBooking.getBaseFareCsv().substring(1).split(",");
                        String[] onwardTaxes = onwardBooking.getServiceTaxCsv().substring(1).split(",");
                        for (int i = 0; i < onwardSeats.length; i++) {
                            double fare = Double.valueOf(onwardBaseFares[i]) + Double.valueOf(onwardTaxes[i]);
                            String[] seatDetails = onwardSeats[i].split(",");
                            if (i == 0) {
                                onwardPassengerFares = seatDetails[0] + "," + genderSpinners[i].getSelectedItem().toString()
                                        + "," + onwardBaseFares[i] + "," + onwardTaxes[i] + "," + fare;
                                onwardSeatList = seatDetails[0] + "," + genderSpinners[i].getSelectedItem().toString();
                            } else {
                                onwardPassengerFares = onwardPassengerFares + "#" + seatDetails[0] + ","
                                        + genderSpinners[i].getSelectedItem().toString() + "," + onwardBaseFares[i] + ","
                                        + onwardTaxes[i] + "," + fare;
                                onwardSeatList = onwardSeatList + "|" + seatDetails[0] + ","
                                        + genderSpinners[i].getSelectedItem().toString();
                            }
                        }
                        String[] returnSeats = returnBooking.getSeatDetails().split("\\|");
                        String[] returnBaseFares = returnBooking.getBaseFareCsv().substring(1).split(",");
                        String[] returnTaxes = returnBooking.getServiceTaxCsv().substring(1).split(",");
                        for (int i = 0; i < returnBooking.getSeatCount(); i++) {
                            double fare = Double.valueOf(returnBaseFares[i]) + Double.valueOf(returnTaxes[i]);
                            String[] seatDetails = returnSeats[i].split(",");
                            if (i == 0) {
                                returnPassengerFares = seatDetails[0] + "," + idSpinners[i].getSelectedItem().toString()
                                        + "," + returnBaseFares[i] + "," + returnTaxes[i] + "," + fare;
                                returnSeatList = seatDetails[0] + "," + idSpinners[i].getSelectedItem().toString();
                            } else {
                                returnPassengerFares = returnPassengerFares + "#" + seatDetails[0] + ","
                                        + idSpinners[i].getSelectedItem().toString() + "," + returnBaseFares[i] + ","
                                        + returnTaxes[i] + "," + fare;
                                returnSeatList = returnSeatList + "|" + seatDetails[0] + ","
                                        + idSpinners[i].getSelectedItem().toString();
                            }
                        }
                    } else {
                        returnPassengerFares = "";
                        String[] onwardSeats = onwardBooking.getSeatDetails().split("\\|");
                        String[] onwardBaseFares = onwardBooking.getBaseFareCsv().substring(1).split(",");
                        String[] onwardTaxes = onwardBooking.getServiceTaxCsv().substring(1).split(",");
                        for (int i = 0; i < onwardBooking.getSeatCount(); i++) {
                            double fare = Double.valueOf(onwardBaseFares[i]) + Double.valueOf(onwardTaxes[i]);
                            String[] seatDetails = onwardSeats[i].split(",");
                            if (i == 0) {
                                onwardPassengerFares = seatDetails[0] + "," + genderSpinners[i].getSelectedItem().toString()
                                        + "," + onwardBaseFares[i] + "," + onwardTaxes[i] + "," + fare;
                                onwardSeatList = seatDetails[0] + "," + genderSpinners[i].getSelectedItem().toString();
                            } else {
                                onwardPassengerFares = onwardPassengerFares + "#" + seatDetails[0] + ","
                                        + genderSpinners[i].getSelectedItem().toString() + "," + onwardBaseFares[i] + ","
                                        + onwardTaxes[i] + "," + fare;
                                onwardSeatList = onwardSeatList + "|" + seatDetails[0] + ","
                                        + genderSpinners[i].getSelectedItem().toString();
                            }
                        }
                    }
                } else if (session.getTripType() == 2) {
                    onwardPassengerFares = onwardBooking.getPassengerSummary();
                    returnPassengerFares = returnBooking.getPassengerSummary();
                    onwardSeatList = onwardBooking.getSeatDetails();
                    returnSeatList = returnBooking.getSeatDetails();
                    onwardPassengerAges = "";
                    returnPassengerAges = "";
                    onwardPassengerNames = "";
                    returnPassengerNames = "";
                    onwardSeatNumbers = onwardBooking.getSeatNumbers();
                    returnSeatNumbers = returnBooking.getSeatNumbers();
                } else {
                    onwardPassengerFares = onwardBooking.getPassengerSummary();
                    returnPassengerFares = "";
                    onwardSeatList = onwardBooking.getSeatDetails();
                    returnSeatList = "";
                    onwardPassengerAges = "";
                    returnPassengerAges = "";
                    onwardPassengerNames = "";
                    returnPassengerNames = "";
                    onwardSeatNumbers = onwardBooking.getSeatNumbers();
                    returnSeatNumbers = "";
                }
                new PaymentTask().execute("ApplyDiscountCoupon", parser.buildApplyDiscountCouponEnvelope(companyId,
                        couponCode, emailInput.getText().toString(), onwardTripId, returnTripId, journeyMode,
                        mobileInput.getText().toString(), onwardRouteId, onwardFare, onwardJourneyDate,
                        returnJourneyDate, contactNumber, returnRouteId, returnFare, "", "", onwardPassengerFares,
                        returnPassengerFares, Double.valueOf(onwardAddOnAmount).doubleValue(),
                        Double.valueOf(returnAddOnAmount).doubleValue(), onwardAddOnDetails, returnAddOnDetails));
            } else if (requestName.equals("ApplyDiscountCoupon")) {
                try {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                }
                parseCouponList(result, "DefaultDiscountCoupon");
                totalPayable = 0.0;
                couponAmount = 0.0;
                onwardDiscount = 0.0;
                returnDiscount = 0.0;
                onwardTotalAmount = 0.0;
                returnTotalAmount = 0.0;
                onwardGst = 0.0;
                returnGst = 0.0;
                totalBaseFare = 0.0;
                for (int i = 0; i < journeyTypes.length; i++) {
                    couponCode = defaultCouponCode;
                    couponId = defaultCouponId;
                    seatCategory = "General";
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
                totalPayable = onwardTotalAmount + returnTotalAmount;
                totalDiscount = onwardDiscount + returnDiscount;
                totalDiscount = DesStringDecryptor.roundToTwoPlaces(totalDiscount);
                totalGst = onwardGst + returnGst;
                totalGst = DesStringDecryptor.roundToTwoPlaces(totalGst);
                totalBaseFare = onwardBaseFare + returnBaseFare;
                appliedDiscount = totalDiscount;
                if (totalBaseFare > 0.0 && totalDiscount > 0.0 || totalGst > 0.0) {
                    totalAmountLabel.setVisibility(View.VISIBLE);
                    totalAmountView.setVisibility(View.VISIBLE);
                    totalAmountLabel.setText("Total Amount : ");
                    totalAmountView.setText(String.valueOf(totalBaseFare + totalDiscount));
                } else {
                    totalAmountLabel.setVisibility(View.GONE);
                    totalAmountView.setVisibility(View.GONE);
                }
                if (session.getTripFlag().equals("1")) {
                    totalPayableView.setText("" + (totalPayable + totalSurcharge));
                } else {
                    totalPayableView.setText(String.valueOf(totalPayable));
                }
                if (totalDiscount > 0.0) {
                    discountLabel.setVisibility(View.VISIBLE);
                    discountAmountView.setVisibility(View.VISIBLE);
                    discountAmountView.setText(String.valueOf(totalDiscount));
                } else {
                    discountLabel.setVisibility(View.GONE);
                    discountAmountView.setVisibility(View.GONE);
                }
                if (totalPayable <= 0.0) {
                    mobileInput.setError(getString(R.string.pleaseReentermobilenumber));
                    mobileInput.setText("");
                    mobileInput.requestFocus();
                    payNowFlag = 0;
                } else {
                    continueButton.setEnabled(true);
                }
                if (totalGst > 0.0) {
                    gstLabel.setVisibility(View.VISIBLE);
                    gstView.setVisibility(View.VISIBLE);
                    gstView.setText(String.valueOf(totalGst));
                } else {
                    gstLabel.setVisibility(View.GONE);
                    gstView.setVisibility(View.GONE);
                }
                if (couponFlag == 1) {
                    try {
                        dialog = new Dialog(PaymentSelectionActivityV3.this);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.exitdialog);
                        dialog.setCancelable(false);
                        ((TextView) dialog.findViewById(R.id.txtTitle)).setText(couponMessage);
                        Button positiveButton = (Button) dialog.findViewById(R.id.btnPositive);
                        positiveButton.setText("OK");
                        positiveButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.cancel();
                                couponFlag = 0;
                            }
                        });
                        ((Button) dialog.findViewById(R.id.btnNegative)).setVisibility(View.GONE);
                        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                        dialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (totalPayable > 0.0 && continueButton.isEnabled() && payNowFlag == 1) {
                    blockedTripCount = 0;
                    passengerName = nameInput.getText().toString();
                    passengerMobile = mobileInput.getText().toString();
                    if (session.getContactNumber().equals("")) {
                        contactNumber = mobileInput.getText().toString();
                    } else {
                        contactNumber = session.getContactNumber();
                    }
                    passengerEmail = emailInput.getText().toString();
                    if (session.getTripType() == 2) {
                        boolean withSurcharge = session.getTripFlag().equals("1");
                        StringBuilder onwardDetails = new StringBuilder();
                        onwardDetails.append(totalDiscount > 0.0 ? "\n\n\t*Onward Journey*\n\n" : "\t*Onward Journey*\n\n");
                        onwardDetails.append(session.getFromCity());
                        onwardDetails.append(" To ");
                        onwardDetails.append(session.getToCity());
                        onwardDetails.append("\nJourney Date: \t");
                        onwardDetails.append(session.getJourneyDate());
                        onwardDetails.append("\nDeparture Time: \t");
                        onwardDetails.append(onwardBooking.getDepartureTime());
                        onwardDetails.append("\nArrival Time: \t");
                        onwardDetails.append(onwardBooking.getArrivalTime());
                        onwardDetails.append("\nTotal Passenger: \t");
                        onwardDetails.append(onwardBooking.getSeatCount());
                        onwardDetails.append("\nSeat List: \t");
                        onwardDetails.append(onwardSeatList);
                        onwardDetails.append("\nBase Fare: \t");
                        onwardDetails.append(totalDiscount > 0.0 ? onwardBaseFare + onwardDiscount : onwardBaseFare);
                        onwardDetails.append("\nGST: \t");
                        onwardDetails.append(onwardGst);
                        if (withSurcharge) {
                            onwardDetails.append("\nSurcharge: \t");
                            onwardDetails.append(onwardBooking.getSurcharge());
                            onwardDetails.append("\nTotal Amount: \t");
                            onwardDetails.append(onwardTotalAmount + Double.parseDouble(onwardBooking.getSurcharge()));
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
                        returnDetails.append(returnBooking.getDepartureTime());
                        returnDetails.append("\nArrival Time: \t");
                        returnDetails.append(returnBooking.getArrivalTime());
                        returnDetails.append("\nTotal Passenger: \t");
                        returnDetails.append(returnBooking.getSeatCount());
                        returnDetails.append("\nSeat List: \t");
                        returnDetails.append(returnSeatList);
                        returnDetails.append("\nBase Fare: \t");
                        returnDetails.append(totalDiscount > 0.0 ? returnBaseFare + returnDiscount : returnBaseFare);
                        returnDetails.append("\nGST: \t");
                        returnDetails.append(returnGst);
                        if (withSurcharge) {
                            returnDetails.append("\nSurcharge: \t");
                            returnDetails.append(returnBooking.getSurcharge());
                            if (totalDiscount > 0.0) {
                                returnDetails.append("\n\nTotal Discount Amount: \t");
                                returnDetails.append(totalDiscount);
                            }
                            returnDetails.append("\nTotal Amount: \t");
                            returnDetails.append(returnTotalAmount + Double.parseDouble(returnBooking.getSurcharge()));
                            returnDetails.append("\n\nTotal Payable Amount : \t");
                            returnDetails.append(totalPayable + totalSurcharge);
                        } else {
                            returnDetails.append("\nTotal Amount: \t");
                            returnDetails.append(returnTotalAmount);
                            if (totalDiscount > 0.0) {
                                returnDetails.append("\n\nTotal Discount Amount: \t");
                                returnDetails.append(totalDiscount);
                            }
                            returnDetails.append("\n\nTotal Payable Amount : \t");
                            returnDetails.append(totalPayable);
                        }
                        String returnText = returnDetails.toString();
                        try {
                            AlertDialog.Builder builder = new AlertDialog.Builder(PaymentSelectionActivityV3.this);
                            builder.setMessage(onwardText + "\n\n" + returnText).setCancelable(false)
                                    .setPositiveButton("Pay Now", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int which) {
                                    dialogInterface.cancel();
                                    if (!networkChecker.isOnline()) {
                                        MessageHelper.showMessage(PaymentSelectionActivityV3.this,
                                                "Check your network connection !");
                                        return;
                                    }
                                    onwardBlockStatus = null;
                                    returnBlockStatus = null;
                                    try {
                                        progressDialog = new ProgressDialog(PaymentSelectionActivityV3.this);
                                        progressDialog.setIndeterminate(true);
                                        progressDialog.setMessage(getString(R.string.loading));
                                        progressDialog.setCancelable(false);
                                        progressDialog.show();
                                    } catch (Exception e) {
                                    }
                                    if (onwardBooking.getBlockId() != null) {
                                        new PaymentTask().execute("BlockSeatV2", parser.buildBlockSeatEnvelope(companyId,
                                                onwardBooking.getBlockKey(), nameInput.getText().toString(), "0",
                                                onwardSeatList, emailInput.getText().toString(),
                                                mobileInput.getText().toString(), onwardBooking.getPickupPointId(),
                                                totalPayable, onwardBooking.getSeatCount()));
                                    }
                                    if (returnBooking.getBlockId() != null) {
                                        new PaymentTask().execute("BlockSeatV2", parser.buildBlockSeatEnvelope(companyId,
                                                returnBooking.getBlockKey(), nameInput.getText().toString(), "0",
                                                returnSeatList, emailInput.getText().toString(),
                                                mobileInput.getText().toString(), returnBooking.getPickupPointId(),
                                                totalPayable, returnBooking.getSeatCount()));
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
                    } else {
                        boolean withSurcharge = session.getTripFlag().equals("1");
                        StringBuilder onwardDetails = new StringBuilder();
                        onwardDetails.append("\t*Onward Journey*\n\n");
                        onwardDetails.append(session.getFromCity());
                        onwardDetails.append(" To ");
                        onwardDetails.append(session.getToCity());
                        onwardDetails.append("\nJourney Date: \t");
                        onwardDetails.append(session.getJourneyDate());
                        onwardDetails.append("\nDeparture Time: \t");
                        onwardDetails.append(onwardBooking.getDepartureTime());
                        onwardDetails.append("\nArrival Time: \t");
                        onwardDetails.append(onwardBooking.getArrivalTime());
                        onwardDetails.append("\nTotal Passenger: \t");
                        onwardDetails.append(onwardBooking.getSeatCount());
                        onwardDetails.append("\nSeat List: \t");
                        onwardDetails.append(onwardSeatList);
                        onwardDetails.append("\nBase Fare: \t");
                        onwardDetails.append(totalDiscount > 0.0 ? onwardBaseFare + totalDiscount : onwardBaseFare);
                        onwardDetails.append("\nGST: \t");
                        onwardDetails.append(onwardGst);
                        if (withSurcharge) {
                            onwardDetails.append("\nSurcharge: \t");
                            onwardDetails.append(onwardBooking.getSurcharge());
                        }
                        if (totalDiscount > 0.0) {
                            onwardDetails.append("\nTotal Discount Amount: \t");
                            onwardDetails.append(totalDiscount);
                        }
                        onwardDetails.append("\nTotal Amount: \t");
                        if (withSurcharge) {
                            onwardDetails.append(totalPayable + Double.parseDouble(onwardBooking.getSurcharge()));
                        } else {
                            onwardDetails.append(totalPayable);
                        }
                        String onwardText = onwardDetails.toString();
                        try {
                            AlertDialog.Builder builder = new AlertDialog.Builder(PaymentSelectionActivityV3.this);
                            builder.setMessage(onwardText).setCancelable(false)
                                    .setPositiveButton("Pay Now", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int which) {
                                    dialogInterface.cancel();
                                    if (!networkChecker.isOnline()) {
                                        Activity activity = PaymentSelectionActivityV3.this;
                                        MessageHelper.showMessage(activity,
                                                activity.getString(R.string.checkyournetConnction));
                                        return;
                                    }
                                    onwardBlockStatus = null;
                                    returnBlockStatus = null;
                                    try {
                                        progressDialog = new ProgressDialog(PaymentSelectionActivityV3.this);
                                        progressDialog.setIndeterminate(true);
                                        progressDialog.setMessage("Loading...");
                                        progressDialog.setCancelable(false);
                                        progressDialog.show();
                                    } catch (Exception e) {
                                    }
                                    if (onwardBooking.getBlockId() != null) {
                                        new PaymentTask().execute("BlockSeatV2", parser.buildBlockSeatEnvelope(companyId,
                                                onwardBooking.getBlockKey(), nameInput.getText().toString(), "0",
                                                onwardSeatList, emailInput.getText().toString(),
                                                mobileInput.getText().toString(), onwardBooking.getPickupPointId(),
                                                totalPayable, onwardBooking.getSeatCount()));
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
                parseBlockResponse(result, "ITSBlockSeatV2");
                try {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                }
                if (blockResponse != null) {
                    passengerName = nameInput.getText().toString();
                    passengerMobile = mobileInput.getText().toString();
                    if (session.getContactNumber().equals("")) {
                        contactNumber = mobileInput.getText().toString();
                    } else {
                        contactNumber = session.getContactNumber();
                    }
                    passengerEmail = emailInput.getText().toString();
                    if (session.getTripType() == 2) {
                        if (onwardBlockMessage != null && onwardBlockMessage.length() > 0 && onwardBlockStatus != null
                                && onwardBlockStatus.length() > 0 && onwardBlockStatus.equals("0")
                                && returnBlockStatus == null) {
                            payNowFlag = 0;
                            if (onwardBlockStatus.equals("0")) {
                                blockResponse = onwardBlockMessage;
                            }
                        } else {
                            if (returnBlockMessage == null || returnBlockMessage.length() <= 0 || returnBlockStatus == null
                                    || returnBlockStatus.length() <= 0 || onwardBlockStatus.equals("0")) {
                                return;
                            }
                            if (!returnBlockStatus.equals("0") || onwardBlockStatus.equals("0")) {
                                if (blockedTripCount == 2) {
                                    cardNumber = cardNumberInput.getText().toString();
                                    passengerName = nameInput.getText().toString() + nameInput.getText().toString();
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
                                    new PaymentTask().execute("Insert_ConfirmPassBooking",
                                            parser.buildReturnConfirmPassBookingEnvelope(session.getServiceId(),
                                            couponCode, couponId, emailInput.getText().toString().trim(),
                                            mobileInput.getText().toString().trim(), nameInput.getText().toString(),
                                            totalPayable, totalDiscount, mobileInput.getText().toString().trim(),
                                            String.valueOf(totalSurcharge), onwardPassengerNames,
                                            onwardBooking.getCompanyId(), onwardBooking.getCompanyName(),
                                            onwardBaseFare, onwardBaseFareList, onwardBooking.getCategory(),
                                            onwardBooking.getCategoryName(), onwardBooking.getDepartureTime(),
                                            totalDiscount, onwardPassengerFares, onwardBooking.getDropPointId(),
                                            onwardBooking.getDropPointName().replaceAll("&", "&amp;"),
                                            onwardBooking.getDropTime(), session.getFromCityId(),
                                            session.getFromCity(), onwardSeatString, onwardBooking.getRouteId(),
                                            onwardDateParts[2] + "-" + onwardDateParts[1] + "-" + onwardDateParts[0],
                                            onwardBooking.getRouteName().replaceAll("&", "&amp;"), onwardFare,
                                            onwardTotalAmount, onwardPassengerAges, onwardBooking.getPickupPointId(),
                                            onwardBooking.getPickupPointName().replaceAll("&", "&amp;"),
                                            onwardBooking.getPickupTime(), onwardBooking.getBlockKey(),
                                            onwardRoundUpList, onwardBooking.getDestinationId(),
                                            onwardBooking.getServiceNumber(), onwardBooking.getSeatsOnBus(),
                                            onwardTaxWithoutRoundUp, onwardRoundUp, onwardBooking.getSeatLabels(),
                                            onwardSeatNumbers, onwardBooking.getBlockId(), onwardSeatList, onwardGst,
                                            onwardServiceTaxList, onwardAddOnAmount, onwardAddOnDetails,
                                            session.getFromCity() + " To " + session.getToCity(),
                                            onwardBooking.getSurcharge(), session.getToCityId(), session.getToCity(),
                                            onwardBooking.getSeatCount(),
                                            Double.parseDouble(onwardBooking.getAdultFare()),
                                            onwardBooking.getAdultCount(),
                                            Double.parseDouble(onwardBooking.getChildFare()),
                                            onwardBooking.getChildCount(),
                                            Double.parseDouble(onwardBooking.getSeniorFare()),
                                            onwardBooking.getSeniorCount(), String.valueOf(onwardBaseFare),
                                            String.valueOf(onwardRoundUp), String.valueOf(onwardGst),
                                            String.valueOf(totalPayable), "0", "1", "123", "1",
                                            String.valueOf(totalPayable), String.valueOf(totalPayable),
                                            session.getContactEmail(), session.getContactNumber(), "0", "0", "0", "0",
                                            String.valueOf(totalPayable),
                                            String.valueOf(onwardBooking.getBookingTypeId()), "", "", "0",
                                            returnPassengerNames, returnBooking.getCompanyId(),
                                            returnBooking.getCompanyName(), returnBaseFare, returnBaseFareList,
                                            returnBooking.getCategory(), returnBooking.getCategoryName(),
                                            returnBooking.getDepartureTime(), totalDiscount, returnPassengerFares,
                                            returnBooking.getDropPointId(),
                                            returnBooking.getDropPointName().replaceAll("&", "&amp;"),
                                            returnBooking.getDropTime(), session.getFromCityId(),
                                            session.getFromCity(), returnSeatString, returnBooking.getRouteId(),
                                            returnDateParts[2] + "-" + returnDateParts[1] + "-" + returnDateParts[0],
                                            returnBooking.getRouteName().replaceAll("&", "&amp;"), returnFare,
                                            returnTotalAmount, returnPassengerAges, returnBooking.getPickupPointId(),
                                            returnBooking.getPickupPointName().replaceAll("&", "&amp;"),
                                            returnBooking.getPickupTime(), returnBooking.getBlockKey(),
                                            returnRoundUpList, returnBooking.getDestinationId(),
                                            returnBooking.getServiceNumber(), returnBooking.getSeatsOnBus(),
                                            returnTaxWithoutRoundUp, returnRoundUp, returnBooking.getSeatLabels(),
                                            returnSeatNumbers, returnBooking.getBlockId(), returnSeatList, returnGst,
                                            returnServiceTaxList, returnAddOnAmount, returnAddOnDetails,
                                            session.getToCity() + " To " + session.getFromCity(),
                                            returnBooking.getSurcharge(), session.getFromCityId(),
                                            session.getFromCity(), returnBooking.getSeatCount(),
                                            Double.parseDouble(returnBooking.getAdultFare()),
                                            returnBooking.getAdultCount(),
                                            Double.parseDouble(returnBooking.getChildFare()),
                                            returnBooking.getChildCount(),
                                            Double.parseDouble(returnBooking.getSeniorFare()),
                                            returnBooking.getSeniorCount(), String.valueOf(returnBaseFare),
                                            String.valueOf(returnRoundUp), String.valueOf(returnGst),
                                            String.valueOf(totalPayable), "0", "1", "123", "1",
                                            String.valueOf(totalPayable), String.valueOf(totalPayable),
                                            session.getContactEmail(), session.getContactNumber(), "0", "0", "0", "0",
                                            String.valueOf(totalPayable),
                                            String.valueOf(returnBooking.getBookingTypeId()), "", "", "0"));
                                }
                                return;
                            }
                            payNowFlag = 0;
                            if (returnBlockStatus.equals("0")) {
                                blockResponse = returnBlockMessage;
                            }
                        }
                        dialog = new Dialog(PaymentSelectionActivityV3.this);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.exitdialog);
                        dialog.setCancelable(false);
                        ((TextView) dialog.findViewById(R.id.txtTitle)).setText(blockErrorMessage);
                        ((Button) dialog.findViewById(R.id.btnNegative)).setVisibility(View.GONE);
                        Button positiveButton = (Button) dialog.findViewById(R.id.btnPositive);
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
                    } else {
                        if (onwardBlockMessage == null || onwardBlockMessage.length() <= 0 || onwardBlockStatus == null
                                || onwardBlockStatus.length() <= 0) {
                            return;
                        }
                        if (!onwardBlockStatus.equals("0")) {
                            cardNumber = cardNumberInput.getText().toString();
                            passengerName = nameInput.getText().toString() + nameInput.getText().toString();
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
                            new PaymentTask().execute("Insert_ConfirmPassBooking",
                                    parser.buildConfirmPassBookingEnvelope(session.getServiceId(), couponCode,
                                    couponId, emailInput.getText().toString().trim(),
                                    mobileInput.getText().toString().trim(), nameInput.getText().toString(),
                                    totalPayable, totalDiscount, mobileInput.getText().toString().trim(),
                                    String.valueOf(totalSurcharge), onwardPassengerNames, onwardBooking.getCompanyId(),
                                    onwardBooking.getCompanyName(), onwardBaseFare, onwardBaseFareList,
                                    onwardBooking.getCategory(), onwardBooking.getCategoryName(),
                                    onwardBooking.getDepartureTime(), totalDiscount, onwardPassengerFares,
                                    onwardBooking.getDropPointId(),
                                    onwardBooking.getDropPointName().replaceAll("&", "&amp;"),
                                    onwardBooking.getDropTime(), session.getFromCityId(), session.getFromCity(),
                                    onwardSeatString, onwardBooking.getRouteId(),
                                    onwardDateParts[2] + "-" + onwardDateParts[1] + "-" + onwardDateParts[0],
                                    onwardBooking.getRouteName().replaceAll("&", "&amp;"), onwardFare,
                                    onwardTotalAmount, onwardPassengerAges, onwardBooking.getPickupPointId(),
                                    onwardBooking.getPickupPointName().replaceAll("&", "&amp;"),
                                    onwardBooking.getPickupTime(), onwardBooking.getBlockKey(), onwardRoundUpList,
                                    onwardBooking.getDestinationId(), onwardBooking.getServiceNumber(),
                                    onwardBooking.getSeatsOnBus(), onwardTaxWithoutRoundUp, onwardRoundUp,
                                    onwardBooking.getSeatLabels(), onwardSeatNumbers, onwardBooking.getBlockId(),
                                    onwardSeatList, onwardGst, onwardServiceTaxList, onwardAddOnAmount,
                                    onwardAddOnDetails, session.getFromCity() + " To " + session.getToCity(),
                                    onwardBooking.getSurcharge(), session.getToCityId(), session.getToCity(),
                                    onwardBooking.getSeatCount(), Double.parseDouble(onwardBooking.getAdultFare()),
                                    onwardBooking.getAdultCount(), Double.parseDouble(onwardBooking.getChildFare()),
                                    onwardBooking.getChildCount(), Double.parseDouble(onwardBooking.getSeniorFare()),
                                    onwardBooking.getSeniorCount(), String.valueOf(onwardBaseFare),
                                    String.valueOf(onwardRoundUp), String.valueOf(onwardGst),
                                    String.valueOf(totalPayable), "0", "1", "123", "1", String.valueOf(totalPayable),
                                    String.valueOf(totalPayable), session.getContactEmail(),
                                    session.getContactNumber(), "0", "0", "0", "0", String.valueOf(totalPayable),
                                    String.valueOf(onwardBooking.getBookingTypeId()), "", "", "0"));
                            return;
                        }
                        payNowFlag = 0;
                        blockResponse = onwardBlockMessage;
                        dialog = new Dialog(PaymentSelectionActivityV3.this);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.exitdialog);
                        dialog.setCancelable(false);
                        ((TextView) dialog.findViewById(R.id.txtTitle)).setText(blockErrorMessage);
                        ((Button) dialog.findViewById(R.id.btnNegative)).setVisibility(View.GONE);
                        Button positiveButton = (Button) dialog.findViewById(R.id.btnPositive);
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
                    dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                    dialog.show();
                }
            } else if (requestName.equals("Insert_Order")) {
                parsePaymentResponse(result, "Insert_Order");
                try {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                }
                if (orderId != null && !orderId.equals("0") && orderId.length() > 0
                        && paymentUrl != null && paymentUrl.length() > 0) {
                    try {
                        if (!session.isLoggedIn()) {
                            new PaymentTask().execute("MyBookingLogin", parser.buildMyBookingLoginEnvelope(companyId,
                                    emailInput.getText().toString().trim(), password));
                        }
                        String orderReference = orderId + "|610";
                        String hashedOrderId = md5Hash(orderReference);
                        session.setGuestDetails(false, nameInput.getText().toString(),
                                mobileInput.getText().toString(), emailInput.getText().toString());
                        Intent intent = new Intent(getApplicationContext(), PayCCAvenueActivity.class);
                        intent.putExtra("RedirectURL", paymentUrl);
                        intent.putExtra("ORDER_ID", hashedOrderId);
                        intent.putExtra("EcommerceOrderId", orderId);
                        intent.putExtra("IsReturnTrip", session.getTripType());
                        if (session.getTripType() == 2) {
                            intent.putExtra("OnwardTotalPayableAmount", String.valueOf(onwardTotalAmount));
                            intent.putExtra("OnwardTotalSeat", onwardBooking.getSeatCount());
                            intent.putExtra("OnwardProduct",
                                    onwardBooking.getSourceCity() + " To " + onwardBooking.getDestinationCity());
                            intent.putExtra("OnwardCategory", String.valueOf(onwardBooking.getCategory()));
                            intent.putExtra("OnwardProductSKU", String.valueOf(onwardBooking.getDestinationId())
                                    + " - " + String.valueOf(onwardBooking.getSeatsOnBus()));
                            intent.putExtra("ReturnTotalPayableAmount", String.valueOf(returnTotalAmount));
                            intent.putExtra("ReturnTotalSeat", returnBooking.getSeatCount());
                            intent.putExtra("ReturnProduct",
                                    returnBooking.getSourceCity() + " To " + returnBooking.getDestinationCity());
                            intent.putExtra("ReturnCategory", String.valueOf(returnBooking.getCategory()));
                            intent.putExtra("ReturnProductSKU", String.valueOf(returnBooking.getDestinationId())
                                    + " - " + String.valueOf(returnBooking.getSeatsOnBus()));
                        } else {
                            intent.putExtra("OnwardTotalPayableAmount", String.valueOf(onwardTotalAmount));
                            intent.putExtra("OnwardTotalSeat", onwardBooking.getSeatCount());
                            intent.putExtra("OnwardProduct",
                                    onwardBooking.getSourceCity() + " To " + onwardBooking.getDestinationCity());
                            intent.putExtra("OnwardCategory", String.valueOf(onwardBooking.getCategory()));
                            intent.putExtra("OnwardProductSKU", String.valueOf(onwardBooking.getDestinationId())
                                    + " - " + String.valueOf(onwardBooking.getSeatsOnBus()));
                        }
                        startActivity(intent);
                        ActivityHelper.clearBackStack(PaymentSelectionActivityV3.this);
                    } catch (Exception e) {
                    }
                    return;
                }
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
                parseCardResponse(result, "CheckValidConfirmPass");
                if (cardValidStatus == 0) {
                    try {
                        cardNumberInput.requestFocus();
                        if (cardMessage != null && cardMessage.length() > 0) {
                            cardNumberInput.setError(cardMessage);
                        } else {
                            cardNumberInput.setError(getString(R.string.invalidcardno));
                        }
                    } catch (Exception e) {
                    }
                    return;
                }
                otpInput.requestFocus();
                resendOtpButton.setText(getString(R.string.resend_otp));
                resendOtpButton.setEnabled(false);
            } else if (requestName.equals("B2C_ConfirmPassBookingV2")) {
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {
                }
                parseOrderResponse(result, "ConfirmPassBooking");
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
                parseCustomerDetails(result, "LoginDetails");
                parseStatusResponse(result, "StatusMessage");
                if (loginStatus.equals("1") && loginCustomerId > 0) {
                    session.setLoginDetails(true, loginName, loginMobile, loginEmail);
                    session.setCustomerId(loginCustomerId);
                    session.setPassword(password);
                    session.setLoggedIn(Boolean.valueOf(true));
                }
            } else if (requestName.equals("ITSWalletDetails")) {
                try {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                }
                loadWalletBalance(result, "ITSWalletTranscationDetail");
            }
        }
    }
}
