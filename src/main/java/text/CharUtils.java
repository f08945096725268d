/*
 * Static facade forwarding character queries to CharChecks and CharUtilsBase; getType names
 * CharUtilsBase explicitly, though this class already extends it.
 */
package text;

public final class CharUtils extends CharUtilsBase {
    public static int charCount(int codePoint) {
        return CharChecks.charCount(codePoint);
    }

    public static boolean isWhitespace(char letter) {
        return CharChecks.isWhitespace(letter);
    }

    public static int getType(char letter) {
        return CharUtilsBase.getType(letter);
    }

}
