package base.common.app.session;

import android.content.Context;

/** The return leg of a round trip, stored by the seat screen like the onward one. */
public class ReturnBookingData extends OnwardBookingData {

    public ReturnBookingData(Context context) {
        super(context, "ReturnBookingData");
    }
}
