/*
 * Helpers over the digits 1 to 9. matches and toIndex throw NullPointerException on 0.
 */
package app.callbacks;

public final class DigitUtils {
    public static final int[] DIGITS = {1, 2, 3, 4, 5, 6, 7, 8, 9};

    public static boolean matches(int value, int other) {
        if (value != 0) {
            return value == other;
        }
        throw null;
    }

    public static int[] firstValues(int count) {
        int[] values = new int[count];
        // A count above 9 throws ArrayIndexOutOfBoundsException.
        System.arraycopy(DIGITS, 0, values, 0, count);
        return values;
    }

    public static int toIndex(int value) {
        if (value != 0) {
            // For example, 5 gives index 4.
            return value - 1;
        }
        throw null;
    }
}
