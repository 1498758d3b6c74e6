/*
 * Starts a StringBuilder holding the given text for further appends; a null argument throws
 * NullPointerException.
 */
package app.util;

public class LogText {
    public static StringBuilder builder(String s) {
        return new StringBuilder(s);
    }
}
