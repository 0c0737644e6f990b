/*
 * Stand-in for Google Mobile Ads 19.x (not served by any registry here): AdRequest with only the
 * members the app calls. No ad network exists here, so no request is ever filled.
 */
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    private final List<String> testDevices;

    private AdRequest(List<String> testDevices) {
        this.testDevices = testDevices;
    }

    public static class Builder {
        private final List<String> testDevices = new ArrayList<>();

        public Builder addTestDevice(String deviceId) {
            testDevices.add(deviceId);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(new ArrayList<>(testDevices));
        }
    }

    /**
     * Answers a request as a network with no inventory does: later, on the main thread, with no
     * fill, to the listener set by then.
     */
    static void answerNoFill(final Supplier<AdListener> listener) {
        new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener.get() != null)
                    listener.get().onAdFailedToLoad(ERROR_CODE_NO_FILL);
            }
        });
    }
}
