/*
 * Gives read-only access to one booked leg kept in a SharedPreferences file, named
 * "OnwardBookingData" unless a subclass passes its own name through the package-private
 * constructor, as ReturnBookingData does. Every getter reads a fixed key from that one file, so
 * each leg must be stored under the same keys in its own file. String getters return "" for a
 * missing key, numeric ones return 0 or 0.0 when the value is missing or unparsable, and
 * getBlockId alone returns null.
 */
package base.common.app.session;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The onward trip that the seat screen stored in SharedPreferences: bus, route, stops, seats and
 * their fares. Each getter reads the key of its own name.
 */
public class OnwardBookingData {

    /**
     * The file this leg reads from; it is fixed at construction and never written here.
     */
    private final SharedPreferences prefs;

    public OnwardBookingData(Context context) {
        this(context, "OnwardBookingData");
    }

    /**
     * Package-private, so code in this package can point the same getters at another file, as the
     * return leg does.
     */
    OnwardBookingData(Context context, String name) {
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private String get(String key) {
        return prefs.getString(key, "");
    }

    /**
     * "" for a missing key fails Integer.parseInt and yields 0, so 0 also stands in for an absent
     * id or count.
     */
    private int getInt(String key) {
        try {
            return Integer.parseInt(get(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Null while the seats of this leg are not held. */
    public String getBlockId() { return prefs.getString("BlockId", null); }

    /**
     * Returns "" when unset, unlike getBlockId, which returns null.
     */
    public String getBlockKey() { return get("BlockKey"); }

    public int getTripId() { return getInt("TripId"); }

    public int getCompanyId() { return getInt("CompanyId"); }

    public String getCompanyName() { return get("CompanyName"); }

    public int getFromCityId() { return getInt("FromCityId"); }

    public String getFromCityName() { return get("FromCityName"); }

    public int getToCityId() { return getInt("ToCityId"); }

    public String getToCityName() { return get("ToCityName"); }

    public int getDestinationId() { return getInt("DestinationId"); }

    public int getArrangementId() { return getInt("ArrangementId"); }

    public int getRouteId() { return getInt("RouteId"); }

    public String getRouteName() { return get("RouteName"); }

    public String getRouteTime() { return get("RouteTime"); }

    public String getRouteTimeId() { return get("RouteTimeId"); }

    public String getServiceNumber() { return get("ServiceNumber"); }

    public int getBusTypeId() { return getInt("BusTypeId"); }

    public String getBusTypeName() { return get("BusTypeName"); }

    public int getBookingTypeId() { return getInt("BookingTypeId"); }

    public int getSeatsOnBus() { return getInt("SeatsOnBus"); }

    public String getDepartureTime() { return get("DepartureTime"); }

    public String getArrivalTime() { return get("ArrivalTime"); }

    public String getReportingTime() { return get("ReportingTime"); }

    public int getPickupId() { return getInt("PickupId"); }

    public String getPickupName() { return get("PickupName"); }

    public String getPickupAddress() { return get("PickupAddress"); }

    public String getPickupTime() { return get("PickupTime"); }

    public int getDropPointId() { return getInt("DropPointId"); }

    public String getDropName() { return get("DropName"); }

    public String getDropAddress() { return get("DropAddress"); }

    public String getDropTime() { return get("DropTime"); }

    /**
     * Unset gives 0, so a caller that loops over passengers does nothing.
     */
    public int getPassengerCount() { return getInt("PassengerCount"); }

    /** "seat,..." per passenger, joined with '|'. */
    public String getSeatDetails() { return get("SeatDetails"); }

    public String getSeatNumbers() { return get("SeatNumbers"); }

    public String getSeatLabels() { return get("SeatLabels"); }

    public String getSeatFareDetails() { return get("SeatFareDetails"); }

    /** ",fare,fare..." with a leading comma, one fare per seat. */
    public String getBaseFareList() { return get("BaseFareList"); }

    /** ",tax,tax..." with a leading comma, one tax per seat. */
    public String getTaxList() { return get("TaxList"); }

    /**
     * Amounts are returned as the stored text and are not parsed or rounded here.
     */
    public String getBaseFare() { return get("BaseFare"); }

    public String getGst() { return get("Gst"); }

    public String getSurcharge() { return get("Surcharge"); }

    public String getTotalAmount() { return get("TotalAmount"); }

    /**
     * Double.parseDouble on "" throws NumberFormatException and gives 0.0; a stored "12.5" gives
     * 12.5, and text such as "NaN" parses instead of falling back.
     */
    public double getSeatDiscount() {
        try {
            return Double.parseDouble(get("SeatDiscount"));
        } catch (NumberFormatException e) {
            return 0.0;
        }
    }

    public String getSeatDiscountIds() { return get("SeatDiscountIds"); }

    /**
     * Each category count is an int with the usual 0 fallback, while its fare stays a string, so a
     * caller must parse the fare itself.
     */
    public int getAdultCount() { return getInt("AdultCount"); }

    public String getAdultFare() { return get("AdultFare"); }

    public int getChildCount() { return getInt("ChildCount"); }

    public String getChildFare() { return get("ChildFare"); }

    public int getSeniorCount() { return getInt("SeniorCount"); }

    public String getSeniorFare() { return get("SeniorFare"); }

    public int getSeaterCount() { return getInt("SeaterCount"); }

    public String getSeaterFare() { return get("SeaterFare"); }

    public int getSleeperCount() { return getInt("SleeperCount"); }

    public String getSleeperFare() { return get("SleeperFare"); }

    public int getSemiSleeperCount() { return getInt("SemiSleeperCount"); }

    public String getSemiSleeperFare() { return get("SemiSleeperFare"); }
}
