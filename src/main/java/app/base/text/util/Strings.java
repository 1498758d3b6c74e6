/*
 * Appends the decimal text of an int to a string: concat("tile", 3) gives "tile3", and a null s
 * gives "null3".
 */
package app.base.text.util;

public class Strings {
    public static String concat(String s, int n) {
        return s + n;
    }
}
