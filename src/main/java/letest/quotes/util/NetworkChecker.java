/*
 * Reports whether the device has a usable network through one shared instance. getInstance stores
 * the caller's application context in a static field, replacing any earlier one, and
 * isNetworkAvailable reads it. If getInstance has not run, the resulting exception is caught and
 * the check returns false. The last answer is kept in connected.
 */
package letest.quotes.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkChecker {
    private static NetworkChecker instance = new NetworkChecker();
    static Context appContext;
    ConnectivityManager connectivityManager;
    boolean connected = false;

    // Singleton pattern
    public static NetworkChecker getInstance(Context ctx) {
        // The application context is used to avoid a memory leak.
        appContext = ctx.getApplicationContext();
        return instance;
    }


    public boolean isNetworkAvailable() {
        try {
            connectivityManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            connected = networkInfo != null && networkInfo.isAvailable() &&
                    networkInfo.isConnected();

            return connected;


        } catch (Exception e) {
            System.out.println("CheckConnectivity Exception: " + e.getMessage());
        }

        // On exception the network counts as unavailable.
        connected = false;
        return connected;
    }
}
