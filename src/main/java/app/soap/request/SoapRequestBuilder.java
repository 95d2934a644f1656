package app.soap.request;

/**
 * Builds the SOAP 1.1 request envelopes that the screens send to the booking service. Each
 * request is one element named for the service method, holding one element per argument, in the
 * order of the arguments. Values go in as they are: callers escape what needs escaping (some names
 * already have "&" replaced by "&amp;"), so nothing is escaped here a second time.
 */
public class SoapRequestBuilder {

    /**
     * The XML declaration names utf-8 because ApiClient.callService encodes the envelope with
     * getBytes("UTF-8"). The declaration must come first in the document, so HEAD is always the
     * start of the builder.
     */
    private static final String HEAD = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
            + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>";
    /**
     * Closes Body, then Envelope, the reverse of the order HEAD opens them. HEAD plus one method
     * element plus TAIL therefore always nests correctly.
     */
    private static final String TAIL = "</soap:Body></soap:Envelope>";

    /**
     * There are no fields to set up. Every builder reads only its arguments and the two static
     * constants, so one instance can serve any number of requests, and a new instance gives the
     * same output.
     */
    public SoapRequestBuilder() {
    }

    /** GetBusLocation: where the bus of one booking is. */
    public String buildBusLocationEnvelope(int userNo, int orderNo, int pnrNo) {
        return envelope("GetBusLocation", "UserNo", userNo, "OrderNo", orderNo, "PNRNo", pnrNo);
    }

    /** FetchDefaultDiscountCoupon: the default coupon for the journey. */
    public String buildDefaultCouponEnvelope(int companyId, String emailId, String onwardDate, String mobileNo,
            String passengerName, String onwardRouteTimeId, String returnDate, String returnRouteTimeId,
            int journeyType) {
        // The date and route-time strings go out exactly as the caller formats them, because no
        // parsing or reformatting happens here. A null string, such as a null returnDate, becomes
        // the empty element <ReturnDate></ReturnDate> rather than the text "null". JourneyType is
        // the only int besides CompanyID, and both print in decimal.
        return envelope("FetchDefaultDiscountCoupon", "CompanyID", companyId, "EmailID", emailId,
                "OnwardDate", onwardDate, "MobileNo", mobileNo, "PassengerName", passengerName,
                "OnwardRouteTimeID", onwardRouteTimeId, "ReturnDate", returnDate,
                "ReturnRouteTimeID", returnRouteTimeId, "JourneyType", journeyType);
    }

    /** ApplyDiscountCoupon: the fare breakdown of each leg with the coupon applied. */
    public String buildDiscountCouponRequest(int companyId, String couponCode, String emailId, int onwardTripId,
            int returnTripId, int journeyType, String mobileNo, int onwardPassengerCount, double onwardFare,
            String onwardRouteTimeId, String returnRouteTimeId, String contactNo, int returnPassengerCount,
            double returnFare, String onwardSeatGenders, String returnSeatGenders, String onwardSeatFareDetails,
            String returnSeatFareDetails, double onwardSeatDiscount, double returnSeatDiscount,
            String onwardSeatDiscountIds, String returnSeatDiscountIds) {
        // All 22 arguments become 22 elements in the listed order, with onward and return values
        // interleaved field by field rather than grouped by leg. Doubles are printed with
        // Double.toString and nothing is rounded here. An onwardFare of 450 goes out as 450.0, and
        // a value computed as 0.1 + 0.2 goes out as 0.30000000000000004, so any rounding the
        // service expects has to be done before the call.
        return envelope("ApplyDiscountCoupon", "CompanyID", companyId, "CouponCode", couponCode,
                "EmailID", emailId, "OnwardTripID", onwardTripId, "ReturnTripID", returnTripId,
                "JourneyType", journeyType, "MobileNo", mobileNo, "OnwardPassengerCount", onwardPassengerCount,
                "OnwardFare", onwardFare, "OnwardRouteTimeID", onwardRouteTimeId,
                "ReturnRouteTimeID", returnRouteTimeId, "ContactNo", contactNo,
                "ReturnPassengerCount", returnPassengerCount, "ReturnFare", returnFare,
                "OnwardSeatGenders", onwardSeatGenders, "ReturnSeatGenders", returnSeatGenders,
                "OnwardSeatFareDetails", onwardSeatFareDetails, "ReturnSeatFareDetails", returnSeatFareDetails,
                "OnwardSeatDiscount", onwardSeatDiscount, "ReturnSeatDiscount", returnSeatDiscount,
                "OnwardSeatDiscountIDs", onwardSeatDiscountIds, "ReturnSeatDiscountIDs", returnSeatDiscountIds);
    }

    /** BlockSeatV2: holds the seats of one leg (seat list entries joined by '|'). */
    public String buildBlockSeatEnvelope(int companyId, String blockKey, String passengerName, String agentId,
            String seatList, String emailId, String mobileNo, int pickupId, double totalPayable,
            int passengerCount) {
        // seatList is inserted unchanged, so the '|' joining of the entries is the caller's work;
        // '|' needs no XML escaping. totalPayable is a double, so 1250.5 prints as 1250.5 and 1250
        // prints as 1250.0. pickupId and passengerCount print as plain decimals.
        return envelope("BlockSeatV2", "CompanyID", companyId, "BlockKey", blockKey,
                "PassengerName", passengerName, "AgentID", agentId, "SeatList", seatList, "EmailID", emailId,
                "MobileNo", mobileNo, "PickupID", pickupId, "TotalPayable", totalPayable,
                "PassengerCount", passengerCount);
    }

    /** Insert_ConfirmPassBooking for a one-way trip: creates the order to pay. */
    public String buildConfirmPassBookingEnvelope(int serviceId, String couponCode, int couponId, String emailId,
            String mobileNo, String passengerName, double totalPayable, double totalDiscount, String contactNo,
            String totalSurcharge,
            String passengerNames, int companyId, String companyName, double baseFare, String baseFareList,
            int busTypeId, String busTypeName, String departureTime, double discount, String seatFareDetails,
            int dropPointId, String dropName, String dropTime, int fromCityId, String fromCityName,
            String seatString, int routeId, String journeyDate, String routeName, double fare,
            double payableAmount, String passengerAges, int pickupId, String pickupName, String pickupTime,
            String blockKey, String roundUpList, int destinationId, String serviceNumber, int seatsOnBus,
            double taxWithoutRoundUp, double roundUp, String seatLabels, String seatNumbers, String blockId,
            String seatList, double gst, String serviceTaxList, String seatDiscount, String seatDiscountIds,
            String subRoute, String surcharge, int toCityId, String toCityName, int passengerCount,
            double adultFare, int adultCount, double childFare, int childCount, double seniorFare,
            int seniorCount, String totalBaseFare, String totalRoundUp, String totalGst, String amount,
            String walletAmount, String paymentMode, String referenceNo, String bookingSource, String netAmount,
            String orderAmount, String contactEmail, String contactNumber, String agentId, String branchId,
            String cashAmount, String walletDiscount, String paymentAmount, String bookingTypeId,
            String gstNumber, String gstCompanyName, String insuranceAmount) {
        // concat places the 10 order pairs (ServiceID through TotalSurcharge) first, then the 72
        // leg pairs. With the "" prefix the leg names stay bare, such as PassengerNames and
        // CompanyID, which gives 82 elements in all. The onward part of the round-trip envelope is
        // built by the same call with the same prefix, so both envelopes name their onward
        // elements the same way.
        return envelope("Insert_ConfirmPassBooking", concat(
                orderElements(serviceId, couponCode, couponId, emailId, mobileNo, passengerName, totalPayable,
                        totalDiscount, contactNo, totalSurcharge),
                legElements("", passengerNames, companyId, companyName, baseFare, baseFareList, busTypeId,
                        busTypeName, departureTime, discount, seatFareDetails, dropPointId, dropName, dropTime,
                        fromCityId, fromCityName, seatString, routeId, journeyDate, routeName, fare,
                        payableAmount, passengerAges, pickupId, pickupName, pickupTime, blockKey, roundUpList,
                        destinationId, serviceNumber, seatsOnBus, taxWithoutRoundUp, roundUp, seatLabels,
                        seatNumbers, blockId, seatList, gst, serviceTaxList, seatDiscount, seatDiscountIds,
                        subRoute, surcharge, toCityId, toCityName, passengerCount, adultFare, adultCount,
                        childFare, childCount, seniorFare, seniorCount, totalBaseFare, totalRoundUp, totalGst,
                        amount, walletAmount, paymentMode, referenceNo, bookingSource, netAmount, orderAmount,
                        contactEmail, contactNumber, agentId, branchId, cashAmount, walletDiscount,
                        paymentAmount, bookingTypeId, gstNumber, gstCompanyName, insuranceAmount)));
    }

    /**
     * Insert_ConfirmPassBooking for a round trip: the order elements, the onward leg, and the return
     * leg under the same names with "Return" in front.
     */
    public String buildReturnConfirmPassBookingEnvelope(int serviceId, String couponCode, int couponId,
            String emailId, String mobileNo, String passengerName, double totalPayable, double totalDiscount,
            String contactNo, String totalSurcharge,
            String passengerNames, int companyId, String companyName, double baseFare, String baseFareList,
            int busTypeId, String busTypeName, String departureTime, double discount, String seatFareDetails,
            int dropPointId, String dropName, String dropTime, int fromCityId, String fromCityName,
            String seatString, int routeId, String journeyDate, String routeName, double fare,
            double payableAmount, String passengerAges, int pickupId, String pickupName, String pickupTime,
            String blockKey, String roundUpList, int destinationId, String serviceNumber, int seatsOnBus,
            double taxWithoutRoundUp, double roundUp, String seatLabels, String seatNumbers, String blockId,
            String seatList, double gst, String serviceTaxList, String seatDiscount, String seatDiscountIds,
            String subRoute, String surcharge, int toCityId, String toCityName, int passengerCount,
            double adultFare, int adultCount, double childFare, int childCount, double seniorFare,
            int seniorCount, String totalBaseFare, String totalRoundUp, String totalGst, String amount,
            String walletAmount, String paymentMode, String referenceNo, String bookingSource, String netAmount,
            String orderAmount, String contactEmail, String contactNumber, String agentId, String branchId,
            String cashAmount, String walletDiscount, String paymentAmount, String bookingTypeId,
            String gstNumber, String gstCompanyName, String insuranceAmount,
            String returnPassengerNames, int returnCompanyId, String returnCompanyName, double returnBaseFare,
            String returnBaseFareList, int returnBusTypeId, String returnBusTypeName, String returnDepartureTime,
            double returnDiscount, String returnSeatFareDetails, int returnDropPointId, String returnDropName,
            String returnDropTime, int returnFromCityId, String returnFromCityName, String returnSeatString,
            int returnRouteId, String returnJourneyDate, String returnRouteName, double returnFare,
            double returnPayableAmount, String returnPassengerAges, int returnPickupId, String returnPickupName,
            String returnPickupTime, String returnBlockKey, String returnRoundUpList, int returnDestinationId,
            String returnServiceNumber, int returnSeatsOnBus, double returnTaxWithoutRoundUp,
            double returnRoundUp, String returnSeatLabels, String returnSeatNumbers, String returnBlockId,
            String returnSeatList, double returnGst, String returnServiceTaxList, String returnSeatDiscount,
            String returnSeatDiscountIds, String returnSubRoute, String returnSurcharge, int returnToCityId,
            String returnToCityName, int returnPassengerCount, double returnAdultFare, int returnAdultCount,
            double returnChildFare, int returnChildCount, double returnSeniorFare, int returnSeniorCount,
            String returnTotalBaseFare, String returnTotalRoundUp, String returnTotalGst, String returnAmount,
            String returnWalletAmount, String returnPaymentMode, String returnReferenceNo,
            String returnBookingSource, String returnNetAmount, String returnOrderAmount,
            String returnContactEmail, String returnContactNumber, String returnAgentId, String returnBranchId,
            String returnCashAmount, String returnWalletDiscount, String returnPaymentAmount,
            String returnBookingTypeId, String returnGstNumber, String returnGstCompanyName,
            String returnInsuranceAmount) {
        // The inner concat joins the onward leg (prefix "") and the return leg (prefix "Return"),
        // 144 entries each. The outer concat puts the 20 order entries in front, for 308 entries,
        // or 154 elements, in the order: order, onward, return. The order pairs appear once,
        // unprefixed, for the whole round trip. Arguments are positional, so swapping two
        // same-typed ones, such as returnDropName and returnDropTime, still compiles but sends
        // each value under the other's element.
        return envelope("Insert_ConfirmPassBooking", concat(
                orderElements(serviceId, couponCode, couponId, emailId, mobileNo, passengerName, totalPayable,
                        totalDiscount, contactNo, totalSurcharge),
                concat(legElements("", passengerNames, companyId, companyName, baseFare, baseFareList, busTypeId,
                        busTypeName, departureTime, discount, seatFareDetails, dropPointId, dropName, dropTime,
                        fromCityId, fromCityName, seatString, routeId, journeyDate, routeName, fare,
                        payableAmount, passengerAges, pickupId, pickupName, pickupTime, blockKey, roundUpList,
                        destinationId, serviceNumber, seatsOnBus, taxWithoutRoundUp, roundUp, seatLabels,
                        seatNumbers, blockId, seatList, gst, serviceTaxList, seatDiscount, seatDiscountIds,
                        subRoute, surcharge, toCityId, toCityName, passengerCount, adultFare, adultCount,
                        childFare, childCount, seniorFare, seniorCount, totalBaseFare, totalRoundUp, totalGst,
                        amount, walletAmount, paymentMode, referenceNo, bookingSource, netAmount, orderAmount,
                        contactEmail, contactNumber, agentId, branchId, cashAmount, walletDiscount,
                        paymentAmount, bookingTypeId, gstNumber, gstCompanyName, insuranceAmount),
                legElements("Return", returnPassengerNames, returnCompanyId, returnCompanyName, returnBaseFare,
                        returnBaseFareList, returnBusTypeId, returnBusTypeName, returnDepartureTime,
                        returnDiscount, returnSeatFareDetails, returnDropPointId, returnDropName, returnDropTime,
                        returnFromCityId, returnFromCityName, returnSeatString, returnRouteId, returnJourneyDate,
                        returnRouteName, returnFare, returnPayableAmount, returnPassengerAges, returnPickupId,
                        returnPickupName, returnPickupTime, returnBlockKey, returnRoundUpList,
                        returnDestinationId, returnServiceNumber, returnSeatsOnBus, returnTaxWithoutRoundUp,
                        returnRoundUp, returnSeatLabels, returnSeatNumbers, returnBlockId, returnSeatList,
                        returnGst, returnServiceTaxList, returnSeatDiscount, returnSeatDiscountIds,
                        returnSubRoute, returnSurcharge, returnToCityId, returnToCityName, returnPassengerCount,
                        returnAdultFare, returnAdultCount, returnChildFare, returnChildCount, returnSeniorFare,
                        returnSeniorCount, returnTotalBaseFare, returnTotalRoundUp, returnTotalGst, returnAmount,
                        returnWalletAmount, returnPaymentMode, returnReferenceNo, returnBookingSource,
                        returnNetAmount, returnOrderAmount, returnContactEmail, returnContactNumber,
                        returnAgentId, returnBranchId, returnCashAmount, returnWalletDiscount,
                        returnPaymentAmount, returnBookingTypeId, returnGstNumber, returnGstCompanyName,
                        returnInsuranceAmount))));
    }

    /** B2C_CheckValidConfirmPass: checks a pass (card) for the journey and has an OTP sent. */
    public String buildCheckValidPassRequest(String routeTimeId, String cardNo, String passengerName,
            String mobileNo, String emailId, int passengerCount, String seatDetails, double baseFare,
            double totalAmount) {
        // seatDetails and cardNo are sent exactly as given. baseFare and totalAmount pass through
        // Double.toString, so 300 prints as 300.0. The nine elements follow the argument order,
        // with RouteTimeID first.
        return envelope("B2C_CheckValidConfirmPass", "RouteTimeID", routeTimeId, "CardNo", cardNo,
                "PassengerName", passengerName, "MobileNo", mobileNo, "EmailID", emailId,
                "PassengerCount", passengerCount, "SeatDetails", seatDetails, "BaseFare", baseFare,
                "TotalAmount", totalAmount);
    }

    /** GetCardCustomerResendOTP: sends the pending OTP of a pass again. */
    public String buildResendOtpRequest(String cardNo, String emailId, String mobileNo) {
        // Only three string elements are sent. A null argument still produces its element, left
        // empty, for example <EmailID></EmailID>, so the service always receives all three names.
        return envelope("GetCardCustomerResendOTP", "CardNo", cardNo, "EmailID", emailId, "MobileNo", mobileNo);
    }

    /** B2C_ConfirmPassBookingV2 for a one-way trip: books and charges the pass. */
    public String buildConfirmPassBookingRequest(String ipAddress, int couponId, String couponCode,
            double couponAmount, String couponCategory, double totalAmount, double totalDiscount,
            String bookingSource, int agentId, int branchId, int operatorCode, int fromCityId, String fromCityName,
            int toCityId, String toCityName, int companyId, int arrangementId, int routeId, String routeName,
            String routeTime, String routeTimeId, String departureTime, String journeyDate, String pickupTime,
            String pickupAddress, String subRoute, int pickupId, String pickupName, String seatFareDetails,
            String seatDetails, String seatList, String dropAddress, String dropTime, int busTypeId,
            String busTypeName, double payableAmount, int passengerCount, int seaterCount, int sleeperCount,
            int semiSleeperCount, String seaterFare, String sleeperFare, String semiSleeperFare,
            String bookingDate, String tripAmount, double discount, String remarks, String passengerName,
            String emailId, String customerName, int customerId, String alternateMobileNo, String mobileNo,
            double baseFare, double gst, String reportingTime, String contactNo, String dropName,
            String referenceNo, String deviceId, double serviceTax, String seatFareList, String baseFareList,
            String serviceTaxList, String roundUpList, double taxWithoutRoundUp, double roundUp, String seatString,
            int userTypeId, String userId, String cardNo, String cardId, int isPrepaidCard, String cardBaseFare,
            String cardServiceTax, String cardRoundUp, String cardNetAmount, String cardBalance,
            String cardAmount, String cardMessage, String otp, String cardPayableAmount,
            String cardOriginalAmount, String cardDiscount) {
        // This one-way overload is told apart from the round-trip one by its parameter list:
        // payableAmount is a double here and a String there, and the round trip takes many more
        // arguments. Java chooses between them at compile time from the argument types. In the
        // position where the round trip sends DropPointName, this one sends SeatFareDetails. For
        // the card it sends CardNetAmount and CardBalance, where the round trip sends
        // CardTotalAmount and CardTripAmount. isPrepaidCard and the other ints print in decimal.
        return envelope("B2C_ConfirmPassBookingV2", "IPAddress", ipAddress, "CouponID", couponId,
                "CouponCode", couponCode, "CouponAmount", couponAmount, "CouponCategory", couponCategory,
                "TotalAmount", totalAmount, "TotalDiscount", totalDiscount, "BookingSource", bookingSource,
                "AgentID", agentId, "BranchID", branchId, "OperatorCode", operatorCode,
                "FromCityID", fromCityId, "FromCityName", fromCityName, "ToCityID", toCityId,
                "ToCityName", toCityName, "CompanyID", companyId, "ArrangementID", arrangementId,
                "RouteID", routeId, "RouteName", routeName, "RouteTime", routeTime, "RouteTimeID", routeTimeId,
                "DepartureTime", departureTime, "JourneyDate", journeyDate, "PickupTime", pickupTime,
                "PickupAddress", pickupAddress, "SubRoute", subRoute, "PickupID", pickupId,
                "PickupName", pickupName, "SeatFareDetails", seatFareDetails, "SeatDetails", seatDetails,
                "SeatList", seatList, "DropAddress", dropAddress, "DropTime", dropTime, "BusTypeID", busTypeId,
                "BusTypeName", busTypeName, "PayableAmount", payableAmount, "PassengerCount", passengerCount,
                "SeaterCount", seaterCount, "SleeperCount", sleeperCount, "SemiSleeperCount", semiSleeperCount,
                "SeaterFare", seaterFare, "SleeperFare", sleeperFare, "SemiSleeperFare", semiSleeperFare,
                "BookingDate", bookingDate, "TripAmount", tripAmount, "Discount", discount, "Remarks", remarks,
                "PassengerName", passengerName, "EmailID", emailId, "CustomerName", customerName,
                "CustomerID", customerId, "AlternateMobileNo", alternateMobileNo, "MobileNo", mobileNo,
                "BaseFare", baseFare, "GST", gst, "ReportingTime", reportingTime, "ContactNo", contactNo,
                "DropName", dropName, "ReferenceNo", referenceNo, "DeviceID", deviceId, "ServiceTax", serviceTax,
                "SeatFareList", seatFareList, "BaseFareList", baseFareList, "ServiceTaxList", serviceTaxList,
                "RoundUpList", roundUpList, "TaxWithoutRoundUp", taxWithoutRoundUp, "RoundUp", roundUp,
                "SeatString", seatString, "UserTypeID", userTypeId, "UserID", userId, "CardNo", cardNo,
                "CardID", cardId, "IsPrepaidCard", isPrepaidCard, "CardBaseFare", cardBaseFare,
                "CardServiceTax", cardServiceTax, "CardRoundUp", cardRoundUp, "CardNetAmount", cardNetAmount,
                "CardBalance", cardBalance, "CardAmount", cardAmount, "CardMessage", cardMessage, "OTP", otp,
                "CardPayableAmount", cardPayableAmount, "CardOriginalAmount", cardOriginalAmount,
                "CardDiscount", cardDiscount);
    }

    /**
     * B2C_ConfirmPassBookingV2 for a round trip: the onward part as in the one-way request, then the
     * return part, "Return" in front of its names.
     */
    public String buildConfirmPassBookingRequest(String ipAddress, int couponId, String couponCode,
            double couponAmount, String couponCategory, double totalAmount, double totalDiscount,
            String bookingSource, int agentId, int branchId, int operatorCode, int fromCityId, String fromCityName,
            int toCityId, String toCityName, int companyId, int arrangementId, int routeId, String routeName,
            String routeTime, String routeTimeId, String departureTime, String journeyDate, String pickupTime,
            String pickupAddress, String subRoute, int pickupId, String pickupName, String dropPointName,
            String seatDetails, String seatList, String dropAddress, String dropTime, int busTypeId,
            String busTypeName, String payableAmount, int passengerCount, int seaterCount, int sleeperCount,
            int semiSleeperCount, String seaterFare, String sleeperFare, String semiSleeperFare,
            String bookingDate, String tripAmount, double discount, String remarks, String passengerName,
            String emailId, String customerName, int customerId, String alternateMobileNo, String mobileNo,
            double baseFare, double gst, String reportingTime, String contactNo, String dropName,
            String referenceNo, String deviceId, double serviceTax, String seatFareList, String baseFareList,
            String serviceTaxList, String roundUpList, double taxWithoutRoundUp, double roundUp, String seatString,
            int userTypeId, String userId, String cardNo, String cardId, int isPrepaidCard, String cardBaseFare,
            String cardServiceTax, String cardRoundUp, String cardTotalAmount, String cardAmount,
            String cardTripAmount, String cardMessage, String otp, String cardPayableAmount,
            String cardOriginalAmount, String cardDiscount, String returnPassengerName, String returnEmailId,
            String returnSeatString, double returnRoundUp, double returnTaxWithoutRoundUp,
            String returnRoundUpList, String returnServiceTaxList, String returnBaseFareList,
            String returnSeatFareList, double returnGst, String returnDeviceId, String returnReferenceNo,
            String returnDropName, String returnContactNo, double returnServiceTax, String returnCardRoundUp,
            String returnCardServiceTax, String returnCardBaseFare, int returnIsPrepaidCard,
            String returnCardMessage, String returnOtp, String returnCardOriginalAmount,
            String returnCardPayableAmount, String returnCardDiscount, String returnCardTotalAmount,
            String cardRemainingBalance, String returnCardTripAmount, String returnCardId, String returnCardNo,
            double returnBaseFare, double returnDiscount, String returnTripAmount, String returnSemiSleeperFare,
            String returnSleeperFare, String returnSeaterFare, int returnSemiSleeperCount,
            int returnSleeperCount, int returnSeaterCount, int returnPassengerCount, String returnPayableAmount,
            String returnBusTypeName, int returnBusTypeId, String returnDropTime, String returnDropAddress,
            String returnSeatList, String returnSeatDetails, String returnPickupName, int returnPickupId,
            String returnSubRoute, String returnPickupAddress, String returnPickupTime, String returnJourneyDate,
            String returnDepartureTime, String returnRouteTimeId, String returnRouteTime,
            String returnRouteName, int returnRouteId, int returnArrangementId, int returnCompanyId,
            String returnToCityName, int returnToCityId, String returnFromCityName, int returnFromCityId,
            int returnOperatorCode, int returnBranchId, String returnUserId, int returnUserNo,
            int returnAgentId, String returnBookingSource, double returnTotalDiscount, double returnTotalAmount,
            String returnCouponCategory, double returnCouponAmount, String returnCouponCode, int returnCouponId,
            String returnMobileNo, String bookingMobileNo) {
        // The Return names are written out literally rather than built with a prefix loop. They
        // follow the order of the parameters, not the onward order: ReturnPassengerName comes
        // right after CardDiscount, CardRemainingBalance sits unprefixed among them, and
        // BookingMobileNo is last. payableAmount is a String here, so "1200.00" goes out as
        // 1200.00, whereas the one-way overload's double 1200 would print as 1200.0. returnUserNo
        // is sent as ReturnUserNo.
        return envelope("B2C_ConfirmPassBookingV2", "IPAddress", ipAddress, "CouponID", couponId,
                "CouponCode", couponCode, "CouponAmount", couponAmount, "CouponCategory", couponCategory,
                "TotalAmount", totalAmount, "TotalDiscount", totalDiscount, "BookingSource", bookingSource,
                "AgentID", agentId, "BranchID", branchId, "OperatorCode", operatorCode,
                "FromCityID", fromCityId, "FromCityName", fromCityName, "ToCityID", toCityId,
                "ToCityName", toCityName, "CompanyID", companyId, "ArrangementID", arrangementId,
                "RouteID", routeId, "RouteName", routeName, "RouteTime", routeTime, "RouteTimeID", routeTimeId,
                "DepartureTime", departureTime, "JourneyDate", journeyDate, "PickupTime", pickupTime,
                "PickupAddress", pickupAddress, "SubRoute", subRoute, "PickupID", pickupId,
                "PickupName", pickupName, "DropPointName", dropPointName, "SeatDetails", seatDetails,
                "SeatList", seatList, "DropAddress", dropAddress, "DropTime", dropTime, "BusTypeID", busTypeId,
                "BusTypeName", busTypeName, "PayableAmount", payableAmount, "PassengerCount", passengerCount,
                "SeaterCount", seaterCount, "SleeperCount", sleeperCount, "SemiSleeperCount", semiSleeperCount,
                "SeaterFare", seaterFare, "SleeperFare", sleeperFare, "SemiSleeperFare", semiSleeperFare,
                "BookingDate", bookingDate, "TripAmount", tripAmount, "Discount", discount, "Remarks", remarks,
                "PassengerName", passengerName, "EmailID", emailId, "CustomerName", customerName,
                "CustomerID", customerId, "AlternateMobileNo", alternateMobileNo, "MobileNo", mobileNo,
                "BaseFare", baseFare, "GST", gst, "ReportingTime", reportingTime, "ContactNo", contactNo,
                "DropName", dropName, "ReferenceNo", referenceNo, "DeviceID", deviceId, "ServiceTax", serviceTax,
                "SeatFareList", seatFareList, "BaseFareList", baseFareList, "ServiceTaxList", serviceTaxList,
                "RoundUpList", roundUpList, "TaxWithoutRoundUp", taxWithoutRoundUp, "RoundUp", roundUp,
                "SeatString", seatString, "UserTypeID", userTypeId, "UserID", userId, "CardNo", cardNo,
                "CardID", cardId, "IsPrepaidCard", isPrepaidCard, "CardBaseFare", cardBaseFare,
                "CardServiceTax", cardServiceTax, "CardRoundUp", cardRoundUp, "CardTotalAmount", cardTotalAmount,
                "CardAmount", cardAmount, "CardTripAmount", cardTripAmount, "CardMessage", cardMessage,
                "OTP", otp, "CardPayableAmount", cardPayableAmount, "CardOriginalAmount", cardOriginalAmount,
                "CardDiscount", cardDiscount, "ReturnPassengerName", returnPassengerName,
                "ReturnEmailID", returnEmailId, "ReturnSeatString", returnSeatString, "ReturnRoundUp", returnRoundUp,
                "ReturnTaxWithoutRoundUp", returnTaxWithoutRoundUp, "ReturnRoundUpList", returnRoundUpList,
                "ReturnServiceTaxList", returnServiceTaxList, "ReturnBaseFareList", returnBaseFareList,
                "ReturnSeatFareList", returnSeatFareList, "ReturnGST", returnGst, "ReturnDeviceID", returnDeviceId,
                "ReturnReferenceNo", returnReferenceNo, "ReturnDropName", returnDropName,
                "ReturnContactNo", returnContactNo, "ReturnServiceTax", returnServiceTax,
                "ReturnCardRoundUp", returnCardRoundUp, "ReturnCardServiceTax", returnCardServiceTax,
                "ReturnCardBaseFare", returnCardBaseFare, "ReturnIsPrepaidCard", returnIsPrepaidCard,
                "ReturnCardMessage", returnCardMessage, "ReturnOTP", returnOtp,
                "ReturnCardOriginalAmount", returnCardOriginalAmount,
                "ReturnCardPayableAmount", returnCardPayableAmount, "ReturnCardDiscount", returnCardDiscount,
                "ReturnCardTotalAmount", returnCardTotalAmount, "CardRemainingBalance", cardRemainingBalance,
                "ReturnCardTripAmount", returnCardTripAmount, "ReturnCardID", returnCardId,
                "ReturnCardNo", returnCardNo, "ReturnBaseFare", returnBaseFare, "ReturnDiscount", returnDiscount,
                "ReturnTripAmount", returnTripAmount, "ReturnSemiSleeperFare", returnSemiSleeperFare,
                "ReturnSleeperFare", returnSleeperFare, "ReturnSeaterFare", returnSeaterFare,
                "ReturnSemiSleeperCount", returnSemiSleeperCount, "ReturnSleeperCount", returnSleeperCount,
                "ReturnSeaterCount", returnSeaterCount, "ReturnPassengerCount", returnPassengerCount,
                "ReturnPayableAmount", returnPayableAmount, "ReturnBusTypeName", returnBusTypeName,
                "ReturnBusTypeID", returnBusTypeId, "ReturnDropTime", returnDropTime,
                "ReturnDropAddress", returnDropAddress, "ReturnSeatList", returnSeatList,
                "ReturnSeatDetails", returnSeatDetails, "ReturnPickupName", returnPickupName,
                "ReturnPickupID", returnPickupId, "ReturnSubRoute", returnSubRoute,
                "ReturnPickupAddress", returnPickupAddress, "ReturnPickupTime", returnPickupTime,
                "ReturnJourneyDate", returnJourneyDate, "ReturnDepartureTime", returnDepartureTime,
                "ReturnRouteTimeID", returnRouteTimeId, "ReturnRouteTime", returnRouteTime,
                "ReturnRouteName", returnRouteName, "ReturnRouteID", returnRouteId,
                "ReturnArrangementID", returnArrangementId, "ReturnCompanyID", returnCompanyId,
                "ReturnToCityName", returnToCityName, "ReturnToCityID", returnToCityId,
                "ReturnFromCityName", returnFromCityName, "ReturnFromCityID", returnFromCityId,
                "ReturnOperatorCode", returnOperatorCode, "ReturnBranchID", returnBranchId,
                "ReturnUserID", returnUserId, "ReturnUserNo", returnUserNo, "ReturnAgentID", returnAgentId,
                "ReturnBookingSource", returnBookingSource, "ReturnTotalDiscount", returnTotalDiscount,
                "ReturnTotalAmount", returnTotalAmount, "ReturnCouponCategory", returnCouponCategory,
                "ReturnCouponAmount", returnCouponAmount, "ReturnCouponCode", returnCouponCode,
                "ReturnCouponID", returnCouponId, "ReturnMobileNo", returnMobileNo,
                "BookingMobileNo", bookingMobileNo);
    }

    /** ITSWalletDetails: the wallet transactions of a customer. */
    public String buildWalletDetailsRequest(int companyId, String mobileNo, String emailId, String appKey) {
        // The four elements always appear, even when mobileNo or emailId is null, and in that case
        // the element is empty. appKey is inserted as given, so the caller picks the key and
        // nothing here supplies a default.
        return envelope("ITSWalletDetails", "CompanyID", companyId, "MobileNo", mobileNo, "EmailID", emailId,
                "AppKey", appKey);
    }

    /** MyBookingLogin: signs a customer in with email and password. */
    public String buildMyBookingLoginEnvelope(int companyId, String emailId, String password) {
        // As with every value here, an emailId or password containing '&' or '<' has to arrive
        // already escaped. envelope inserts the text as it is, and an unescaped character would
        // change the XML structure of the request.
        return envelope("MyBookingLogin", "CompanyID", companyId, "EmailID", emailId, "Password", password);
    }

    /**
     * Builds a new 20-entry array each call: 10 names, each followed by its value, with the ints
     * and doubles boxed. Both Insert_ConfirmPassBooking builders use it without a prefix. concat
     * depends on the even length to keep every name directly before its value.
     */
    private static Object[] orderElements(int serviceId, String couponCode, int couponId, String emailId,
            String mobileNo, String passengerName, double totalPayable, double totalDiscount, String contactNo,
            String totalSurcharge) {
        return new Object[]{"ServiceID", serviceId, "CouponCode", couponCode, "CouponID", couponId,
                "EmailID", emailId, "MobileNo", mobileNo, "PassengerName", passengerName,
                "TotalPayable", totalPayable, "TotalDiscount", totalDiscount, "ContactNo", contactNo,
                "TotalSurcharge", totalSurcharge};
    }

    /** The elements of one leg of Insert_ConfirmPassBooking, each name with the prefix in front. */
    private static Object[] legElements(String prefix, String passengerNames, int companyId, String companyName,
            double baseFare, String baseFareList, int busTypeId, String busTypeName, String departureTime,
            double discount, String seatFareDetails, int dropPointId, String dropName, String dropTime,
            int fromCityId, String fromCityName, String seatString, int routeId, String journeyDate,
            String routeName, double fare, double payableAmount, String passengerAges, int pickupId,
            String pickupName, String pickupTime, String blockKey, String roundUpList, int destinationId,
            String serviceNumber, int seatsOnBus, double taxWithoutRoundUp, double roundUp, String seatLabels,
            String seatNumbers, String blockId, String seatList, double gst, String serviceTaxList,
            String seatDiscount, String seatDiscountIds, String subRoute, String surcharge, int toCityId,
            String toCityName, int passengerCount, double adultFare, int adultCount, double childFare,
            int childCount, double seniorFare, int seniorCount, String totalBaseFare, String totalRoundUp,
            String totalGst, String amount, String walletAmount, String paymentMode, String referenceNo,
            String bookingSource, String netAmount, String orderAmount, String contactEmail, String contactNumber,
            String agentId, String branchId, String cashAmount, String walletDiscount, String paymentAmount,
            String bookingTypeId, String gstNumber, String gstCompanyName, String insuranceAmount) {
        // The array is created fresh on every call, so the in-place renaming below cannot leak a
        // "Return" prefix into a later onward leg. It holds 72 pairs, 144 entries, with each name
        // at an even index and its value at the next odd index.
        Object[] pairs = {"PassengerNames", passengerNames, "CompanyID", companyId, "CompanyName", companyName,
                "BaseFare", baseFare, "BaseFareList", baseFareList, "BusTypeID", busTypeId,
                "BusTypeName", busTypeName, "DepartureTime", departureTime, "Discount", discount,
                "SeatFareDetails", seatFareDetails, "DropPointID", dropPointId, "DropName", dropName,
                "DropTime", dropTime, "FromCityID", fromCityId, "FromCityName", fromCityName,
                "SeatString", seatString, "RouteID", routeId, "JourneyDate", journeyDate, "RouteName", routeName,
                "Fare", fare, "PayableAmount", payableAmount, "PassengerAges", passengerAges, "PickupID", pickupId,
                "PickupName", pickupName, "PickupTime", pickupTime, "BlockKey", blockKey,
                "RoundUpList", roundUpList, "DestinationID", destinationId, "ServiceNumber", serviceNumber,
                "SeatsOnBus", seatsOnBus, "TaxWithoutRoundUp", taxWithoutRoundUp, "RoundUp", roundUp,
                "SeatLabels", seatLabels, "SeatNumbers", seatNumbers, "BlockID", blockId, "SeatList", seatList,
                "GST", gst, "ServiceTaxList", serviceTaxList, "SeatDiscount", seatDiscount,
                "SeatDiscountIDs", seatDiscountIds, "SubRoute", subRoute, "Surcharge", surcharge,
                "ToCityID", toCityId, "ToCityName", toCityName, "PassengerCount", passengerCount,
                "AdultFare", adultFare, "AdultCount", adultCount, "ChildFare", childFare, "ChildCount", childCount,
                "SeniorFare", seniorFare, "SeniorCount", seniorCount, "TotalBaseFare", totalBaseFare,
                "TotalRoundUp", totalRoundUp, "TotalGST", totalGst, "Amount", amount, "WalletAmount", walletAmount,
                "PaymentMode", paymentMode, "ReferenceNo", referenceNo, "BookingSource", bookingSource,
                "NetAmount", netAmount, "OrderAmount", orderAmount, "ContactEmail", contactEmail,
                "ContactNumber", contactNumber, "AgentID", agentId, "BranchID", branchId,
                "CashAmount", cashAmount, "WalletDiscount", walletDiscount, "PaymentAmount", paymentAmount,
                "BookingTypeID", bookingTypeId, "GSTNumber", gstNumber, "GSTCompanyName", gstCompanyName,
                "InsuranceAmount", insuranceAmount};
        // The step of 2 touches only the even slots, which hold names, and leaves the values
        // alone. With prefix "Return", "CompanyID" becomes "ReturnCompanyID" while its value, say
        // 5, stays 5. With the prefix "" every name is unchanged. A String prefix concatenated
        // with an Object element yields a String, which is stored back in the same slot.
        for (int i = 0; i < pairs.length; i += 2) {
            pairs[i] = prefix + pairs[i];
        }
        // The returned array always has 144 entries and alternates name and value from index 0,
        // which is the even layout that concat and envelope expect.
        return pairs;
    }

    /**
     * Returns a new array with first's entries followed by second's, and leaves both inputs
     * unchanged. When both lengths are even the result is even as well, so names stay on even
     * indexes. For example, 20 order entries plus 144 leg entries gives 164.
     */
    private static Object[] concat(Object[] first, Object[] second) {
        Object[] all = new Object[first.length + second.length];
        System.arraycopy(first, 0, all, 0, first.length);
        // Copying starts at offset first.length, so second begins right after first. In the
        // one-way booking, the leg's PassengerNames name lands at index 20, just after the
        // TotalSurcharge value at index 19.
        System.arraycopy(second, 0, all, first.length, second.length);
        return all;
    }

    /** The envelope of one request: pairs of element name and value, values as they are. */
    private static String envelope(String method, Object... nameValuePairs) {
        // The builder starts with HEAD so that the XML declaration and the opening Envelope and
        // Body tags come before any method content.
        StringBuilder body = new StringBuilder(HEAD);
        body.append('<').append(method).append(" xmlns=\"http://tempuri.org/\">");
        // The array must have an even length. With an odd count, the last step reads
        // nameValuePairs[i + 1] past the end and throws ArrayIndexOutOfBoundsException. An empty
        // array gives a method element with no children.
        for (int i = 0; i < nameValuePairs.length; i += 2) {
            // A null value becomes an empty element. Anything else is appended through
            // String.valueOf: Integer 42 gives 42, Double 99.5 gives 99.5, and a Double of ten
            // million or more switches to scientific notation, so 1.5E7 is printed as 1.5E7.
            Object value = nameValuePairs[i + 1];
            // The name is used as it stands in both the opening and closing tags, so every name
            // must be a valid XML element name. The fixed names and their "Return" forms, such as
            // ReturnGST, all are.
            body.append('<').append(nameValuePairs[i]).append('>')
                    .append(value == null ? "" : value)
                    .append("</").append(nameValuePairs[i]).append('>');
        }
        // The method element is closed before TAIL is appended, so the text ends with
        // </method></soap:Body></soap:Envelope>. The string is returned with no trailing newline.
        return body.append("</").append(method).append('>').append(TAIL).toString();
    }
}
