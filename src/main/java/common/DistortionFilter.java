/*
 * Tells whether the player should leave a device's picture uncorrected: its CM lens frames are
 * then ignored. A device says so with the ability OtherFunction/NotSupportDistortionCorrection.
 */
package common;

import com.lib.FunSDK;

public class DistortionFilter {
    public static DistortionFilter instance;

    public static synchronized DistortionFilter getInstance() {
        if (instance == null) {
            instance = new DistortionFilter();
        }
        return instance;
    }

    public boolean isDisabled(String devId) {
        return FunSDK.GetDevAbility(devId, "OtherFunction/NotSupportDistortionCorrection") > 0;
    }
}
