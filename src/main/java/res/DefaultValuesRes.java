/*
 * Holds one int constant, DEFAULT_VALUES_XML, as a compile-time value.
 */
package res;

public final class DefaultValuesRes {
    public static final int DEFAULT_VALUES_XML = 0x7f0400ce;
}
