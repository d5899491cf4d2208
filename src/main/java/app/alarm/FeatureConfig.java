/*
 * Build switches read without a screen at hand: whether this build talks to a private server
 * (the "ME_PRIVATE" switch of the manifest).
 */
package app.alarm;

import com.mobile.main.MyApplication;

import common.FeatureSwitch;

public final class FeatureConfig {
    private FeatureConfig() {
    }

    public static boolean allowIfIsMePrivate() {
        return FeatureSwitch.isEnabled(MyApplication.getContext(), "ME_PRIVATE");
    }
}
