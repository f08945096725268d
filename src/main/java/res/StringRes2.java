/*
 * Holds one int constant, APP_NAME_RES, as a compile-time value.
 */
package res;

public final class StringRes2 {
    public static final int APP_NAME_RES = 0x7f15014d;
}
