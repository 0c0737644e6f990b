/*
 * Logging hook whose log method discards every tag and message.
 */
package letest.quotes.util;

// Prevent subclassing
public final class Logs {

    public static void log(String tag, String msg) {
    }

}
