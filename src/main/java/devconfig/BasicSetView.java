/*
 * What the door lock's basic settings page asks of its presenter (BasicSetPresenter): load the
 * settings once the device is awake, the channel's settings once the talk ability is known, and
 * save them all.
 */
package devconfig;

import com.lib.sdk.struct.SDK_TitleDot;

import app.base.Presenter;

public interface BasicSetView extends Presenter {

    /** The device woke (or needed no waking): its abilities are read when it did. */
    void onUpdateState(boolean ready);

    /** Reads the sleep time and the picture flips of the channel. */
    void requestTalkMode(String devId, int chn);

    void saveBasicSet(String devId, int chn, String name, int sleepTime, SDK_TitleDot titleDot, int flipLeftRight, int flipUpDown);
}
