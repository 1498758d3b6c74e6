package app.util;

public class LogText {
    public static StringBuilder i(String s) {
        return new StringBuilder(s);
    }
}
