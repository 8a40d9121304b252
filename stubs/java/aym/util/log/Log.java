/*
 * Stand-in for the aym utility library's log (no registry serves it): writes to Android's log.
 */
package aym.util.log;

public class Log {

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, String.valueOf(msg));
    }
}
