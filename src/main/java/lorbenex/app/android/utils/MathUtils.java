/*
 * Decimal arithmetic: each input is turned into a BigDecimal, the result is computed exactly, and
 * only the final value is converted to double.
 */
package lorbenex.app.android.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/** 金额计算用 BigDecimal，免得 double 的误差 */
public class MathUtils {

    public static double add(String v1, String v2) {
        // Both strings are trimmed and parsed; a null or non-numeric string throws instead of
        // returning a value.
        return new BigDecimal(v1.trim()).add(new BigDecimal(v2.trim())).doubleValue();
    }

    public static double mul(double v1, double v2) {
        // Double.toString gives the shortest decimal text, so mul(0.1, 3) returns 0.3 rather than
        // 0.30000000000000004.
        return new BigDecimal(Double.toString(v1)).multiply(new BigDecimal(Double.toString(v2))).doubleValue();
    }

    /** v1 / v2，保留 scale 位小数（四舍五入） */
    public static double divi(double v1, double v2, int scale) {
        // divi(10, 3, 2) returns 3.33; a zero divisor makes BigDecimal throw ArithmeticException.
        return new BigDecimal(Double.toString(v1)).divide(new BigDecimal(Double.toString(v2)), scale, RoundingMode.HALF_UP).doubleValue();
    }
}
