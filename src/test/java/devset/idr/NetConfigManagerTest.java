/*
 * Writes and reads the NetWork.PMS config through NetConfigManager. The callbacks are made by
 * record, which appends "tag ok" or "tag failed" to a shared list, so one equality checks both
 * outcome and order. The offline id is expected to fail both the read and the write.
 */
package devset.idr;

import static org.junit.Assert.assertEquals;

import android.os.Message;

import com.lib.MsgContent;
import com.lib.sdk.bean.NetworkPmsBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import app.base.ResultCallback;

@RunWith(RobolectricTestRunner.class)
public class NetConfigManagerTest {
    private static final String DEV = "8d3f2a91c4e7b650";

    /**
     * For a NetworkPmsBean result, the success entry also carries its PushInterval, which lets the
     * read-back test see the value written. Any other result type adds only "tag ok".
     */
    private static <T> ResultCallback<T> record(List<String> seen, String tag) {
        return new ResultCallback<T>() {
            @Override
            public void onSuccess(T result) {
                seen.add(tag + " ok" + (result instanceof NetworkPmsBean ? " " + ((NetworkPmsBean) result).PushInterval : ""));
            }

            @Override
            public void handleError(Message msg, MsgContent ex, String errorMessage) {
                seen.add(tag + " failed");
            }
        };
    }

    /** A doorbell config (NetWork.PMS) is written and read back through the config router. */
    @Test
    public void pmsConfigIsSavedAndReadBack() {
        List<String> seen = new ArrayList<>();
        NetConfigManager manager = new NetConfigManager();
        NetworkPmsBean bean = new NetworkPmsBean();
        bean.PushInterval = 45;
        // 45 acts as a marker: getPms reports "get ok 45" only if the write reached the device.
        manager.setPmsConfig(DEV, bean, record(seen, "set"));
        ShadowLooper.idleMainLooper();
        manager.getPms(DEV, record(seen, "get"));
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("set ok", "get ok 45"), seen);
    }

    /** An offline device fails both the read and the write. */
    @Test
    public void offlineDeviceFails() {
        List<String> seen = new ArrayList<>();
        NetConfigManager manager = new NetConfigManager();
        // Both requests are queued before a single idle. The expected order, "get failed" then
        // "set failed", means failures are delivered in request order.
        manager.getPms("e47a0c6d93b1528f", record(seen, "get"));
        manager.setPmsConfig("e47a0c6d93b1528f", new NetworkPmsBean(), record(seen, "set"));
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("get failed", "set failed"), seen);
    }
}
