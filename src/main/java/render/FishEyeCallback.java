/*
 * The frame listener of a fish-eye player. The first commit lacks this type.
 */
package render;

import com.lib.sdk.struct.SDK_FishEyeFrame;

import frame.FrameInfo;

public interface FishEyeCallback {
    interface FrameCallback {
        void onFrame(FrameInfo frame, SDK_FishEyeFrame sdkFrame);
    }
}
