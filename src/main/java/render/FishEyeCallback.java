/*
 * Callbacks of the extra-lens player (fisheye.FishEyePlayer).
 */
package render;

import com.lib.sdk.struct.SDK_FishEyeFrame;

import frame.FrameInfo;

public interface FishEyeCallback {

    interface FrameCallback {
        void onFrame(FrameInfo frame, SDK_FishEyeFrame sdkFrame);
    }
}
