/*
 * Declares one callback receiving a DevicePresenter with a fish-eye frame.
 */
package app.callback;

import model.DevicePresenter;

import com.lib.sdk.struct.SDK_FishEyeFrame;

public interface FishEyeListener {//鱼眼事件监听

    void onFrame(DevicePresenter devPresenter, SDK_FishEyeFrame frame);
}
