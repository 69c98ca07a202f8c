package website.wh.utils;

/**
 * The app's logging entry point; hands on to android.util.Log.
 */
public final class Log {

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }
}
