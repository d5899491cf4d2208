/*
 * Checks DevConfigSender's read and write calls, which go through FunSDK, and logs every outcome
 * as a string through one callback factory. FunSDK.SetApplication is called at the start of each
 * test, before any call. The main looper is idled after each call so its answer is logged before
 * the next call, and the log is compared whole.
 */
package app.devconfig2;

import static org.junit.Assert.assertEquals;

import android.os.Looper;
import android.os.Message;

import com.lib.EFUN_ERROR;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.CameraParamBean;
import com.lib.sdk.bean.DevVolumeBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.base.ResultCallback;

import static org.robolectric.Shadows.shadowOf;

/** The device config helper: a read reaches its read callback, a write its write callback. */
@RunWith(RobolectricTestRunner.class)
public class DevConfigSenderTest {
    private final List<String> results = new ArrayList<>();

    /**
     * A success logs the field the tests look at, PictureFlip for camera parameters and the left
     * volume for volume beans, or else the result itself, which writes give as null. An error logs
     * msg.arg1, or the error message when there is no message.
     */
    private <T> ResultCallback<T> callback(String name) {
        return new ResultCallback<T>() {
            @Override
            public void onSuccess(T result) {
                results.add(name + " " + (result instanceof CameraParamBean ? ((CameraParamBean) result).PictureFlip
                        : result instanceof DevVolumeBean ? ((DevVolumeBean) result).getLeftVolume() : result));
            }

            @Override
            public void handleError(Message msg, MsgContent msgContent, String errorMessage) {
                results.add(name + " error " + (msg == null ? errorMessage : msg.arg1));
            }
        };
    }

    @Test
    public void readsAndWritesTheCameraParameters() {
        FunSDK.SetApplication(RuntimeEnvironment.getApplication());
        DevConfigSender sender = new DevConfigSender();
        sender.getCameraParam("8d3f2a91c4e7b650", 0, callback("get"));
        shadowOf(Looper.getMainLooper()).idle();
        CameraParamBean bean = new CameraParamBean();
        bean.PictureFlip = "0x00000001";
        sender.setCameraParam("8d3f2a91c4e7b650", 0, bean, callback("set"));
        shadowOf(Looper.getMainLooper()).idle();
        sender.getCameraParam("8d3f2a91c4e7b650", 0, callback("get"));
        shadowOf(Looper.getMainLooper()).idle();
        sender.getCameraParam("e47a0c6d93b1528f", 0, callback("offline"));
        shadowOf(Looper.getMainLooper()).idle();

        // The first read gives "0x00000000", the write succeeds with a null result, the next read
        // sees the written "0x00000001", and the other serial fails with EE_DEV_OFFLINE in arg1.
        assertEquals(List.of("get 0x00000000", "set null", "get 0x00000001", "offline error " + EFUN_ERROR.EE_DEV_OFFLINE), results);
    }

    @Test
    public void writesTheInputVolumeAsTheInputVolume() {
        FunSDK.SetApplication(RuntimeEnvironment.getApplication());
        DevConfigSender sender = new DevConfigSender();
        DevVolumeBean bean = new DevVolumeBean();
        bean.setAudioMode("Single");
        bean.setLeftVolume(30);
        bean.setRightVolume(30);
        sender.setInVolumeIn("8d3f2a91c4e7b650", 0, bean, callback("set"));
        shadowOf(Looper.getMainLooper()).idle();
        sender.getInVolumeIn("8d3f2a91c4e7b650", 0, callback("in"));
        shadowOf(Looper.getMainLooper()).idle();
        sender.getVolume("8d3f2a91c4e7b650", 0, callback("out"));
        shadowOf(Looper.getMainLooper()).idle();

        // The input volume written as 30 reads back as 30, while getVolume still gives 70, so the
        // write did not touch the output volume.
        assertEquals(List.of("set null", "in 30", "out 70"), results);
    }
}
