/*
 * Reads and writes the "JourneySession" SharedPreferences file, where every value is kept as a
 * string and numeric getters parse it, falling back to 0. Writes go through apply(), so later
 * reads in the same process see them at once. loadUserData copies name, phone and email from
 * either the login keys or the guest keys into fields, and getUserName, getUserPhone and
 * getUserEmail return those copies. Call loadUserData before those three getters, and again after
 * any login or guest change.
 */
package base.common.app.session;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The session as the earlier screens stored it in SharedPreferences: the user, the search (cities,
 * dates, trip type), the ticket URL and the app configuration.
 */
public class JourneySession {

    /**
     * Holds every key of the session; the user fields below are copies taken from it.
     */
    private final SharedPreferences prefs;
    /**
     * Stays "" until loadUserData runs, and does not follow later writes to the stored keys.
     */
    private String userName = "";
    private String userPhone = "";
    private String userEmail = "";

    public JourneySession(Context context) {
        prefs = context.getSharedPreferences("JourneySession", Context.MODE_PRIVATE);
    }

    private String get(String key) {
        return prefs.getString(key, "");
    }

    /**
     * A missing key reads as "", which fails to parse, so an absent value and a stored "0" both
     * give 0; text such as "12a" also gives 0.
     */
    private int getInt(String key) {
        try {
            return Integer.parseInt(get(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void put(String key, String value) {
        // apply() updates the in-memory preferences at once and writes to disk later, so a get
        // right after a put sees the new value.
        prefs.edit().putString(key, value).apply();
    }

    /** Takes the name, phone and email of the logged-in user, or of the last guest booking. */
    public void loadUserData() {
        if (isLoggedIn()) {
            userName = get("UserName");
            // The logged-in name comes from UserName, but phone and email come from the MobileNo
            // and EmailId keys that setLoginDetails writes.
            userPhone = getMobileNo();
            userEmail = getEmailId();
        } else {
            userName = get("GuestName");
            userPhone = get("GuestPhone");
            userEmail = get("GuestEmail");
        }
    }

    public String getTicketUrl() { return get("TicketUrl"); }

    /** The stored user id, or "0" for a guest with none. */
    public String getUserId() { return get("UserId").isEmpty() ? "0" : get("UserId"); }

    /** The same user as getUserId, as a number. */
    public int getUserNo() { return getInt("UserId"); }

    public String getEmailId() { return get("EmailId"); }

    public String getMobileNo() { return get("MobileNo"); }

    /**
     * One editor and one apply, so the flag and the three login keys change together; the flag is
     * stored as "true" or "false".
     */
    public void setLoginDetails(boolean loggedIn, String userId, String emailId, String mobileNo) {
        prefs.edit().putString("LoggedIn", String.valueOf(loggedIn)).putString("UserId", userId)
                .putString("EmailId", emailId).putString("MobileNo", mobileNo).apply();
    }

    /**
     * Only the exact string "true" counts, so a missing flag gives false.
     */
    public boolean isLoggedIn() { return get("LoggedIn").equals("true"); }

    /**
     * String.valueOf on a null Boolean stores "null", which isLoggedIn then reads as false.
     */
    public void setLoggedIn(Boolean loggedIn) { put("LoggedIn", String.valueOf(loggedIn)); }

    public void setGuestDetails(boolean loggedIn, String name, String phone, String email) {
        // The guest keys are separate from the login keys, so storing a guest leaves the last
        // login's id, email and phone in place.
        prefs.edit().putString("LoggedIn", String.valueOf(loggedIn)).putString("GuestName", name)
                .putString("GuestPhone", phone).putString("GuestEmail", email).apply();
    }

    public void setCustomerId(int customerId) { put("CustomerId", String.valueOf(customerId)); }

    public void setPassword(String password) { put("Password", password); }

    public String getAppConfig() { return get("AppConfig"); }

    /**
     * Gives 0 when the key is unset or not a number.
     */
    public int getTripType() { return getInt("TripType"); }

    public void setTripType(int tripType) { put("TripType", String.valueOf(tripType)); }

    public String getOnwardDate() { return get("OnwardDate"); }

    public String getReturnDate() { return get("ReturnDate"); }

    public String getSurchargeFlag() { return get("SurchargeFlag"); }

    public String getFromCity() { return get("FromCity"); }

    public int getFromCityId() { return getInt("FromCityId"); }

    public String getToCity() { return get("ToCity"); }

    public int getToCityId() { return getInt("ToCityId"); }

    public int getCompanyId() { return getInt("CompanyId"); }

    public int getServiceId() { return getInt("ServiceId"); }

    public int getUserTypeId() { return getInt("UserTypeId"); }

    public String getUserName() { return userName; }

    public String getUserPhone() { return userPhone; }

    public String getUserEmail() { return userEmail; }

    /**
     * True only when ProfileName is non-empty; the profile phone and email are not checked.
     */
    public boolean hasProfile() { return get("ProfileName").length() > 0; }

    public String getProfileName() { return get("ProfileName"); }

    public String getProfilePhone() { return get("ProfilePhone"); }

    public String getProfileEmail() { return get("ProfileEmail"); }

    public String getContactNumber() { return get("ContactNumber"); }

    public String getContactEmail() { return get("ContactEmail"); }

    public String getWalletBalance() { return get("WalletBalance"); }

    /**
     * The balance is stored exactly as given, for example "670.50", with no parsing.
     */
    public void setWalletBalance(String balance) { put("WalletBalance", balance); }
}
