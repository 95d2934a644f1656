package app.crypto;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class DesStringDecryptor {

    /** Rounds half up to two decimal places. */
    public static double roundToTwoPlaces(double value) {
        return new BigDecimal(Double.toString(value)).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }
}
