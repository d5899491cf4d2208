/*
 * Prepares a channel screen for one device. It builds the subclass's model with the device id, can
 * start a ResourceHolder for the device's channels, and can wake the device through the shared
 * ChannelStateProvider while a wait dialog shows. The holder is started in onCreate and onRestart
 * and stopped in onStop, and the wake registration is undone in onDestroy. ready gates the timed
 * wake-up retry, so code that reacts to the device must set it true.
 */
package app.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import app.devicelist2.ChannelStateProvider;
import app.devicelist2.ResourceHolder;
import app.model.WbsChannelModel;
import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;

public abstract class ChannelActivity<T extends WbsChannelModel> extends PermissionActivity implements ChannelStateProvider.Listener {

    public ResourceHolder channelHelper;
    public ChannelStateProvider wakeManager;

    public boolean ready;

    public T model;

    public boolean multiChannel;

    private final Handler wakeHandler = new Handler(Looper.getMainLooper());


    @Override
    public void onDestroy() {
        super.onDestroy();

        wakeHandler.removeCallbacksAndMessages(null);
        channelHelper = null;

        if (wakeManager != null) {
            wakeManager.unregister(this, getDevId());
            wakeManager.removeListener(this);
            wakeManager = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        model = createPresenter();
        if (model != null) {
            // The intent's devId extra wins, and an empty or missing extra falls back to
            // getDevId().
            String devId = getIntent().getStringExtra("devId");
            if (StringUtils.isStringNULL(devId)) {
                devId = getDevId();
            }
            model.setDevId(devId);
        }

        // The model already holds its device id when the base onCreate runs.
        super.onCreate(savedInstanceState);

        if (needsHelper()) {
            channelHelper = new ResourceHolder();
            // When multiChannel is false the default count is used; otherwise the count comes from
            // the stored device record.
            channelHelper.start(getDevId(), multiChannel ? getChannelCount() : getDefaultChannelCount());
        }

        if (needsWake()) {
            getLoadingDialog().show();
            wakeManager = ChannelStateProvider.getInstance();
            wakeManager.addListener(this);
            wakeManager.wakeUp(getDevId());
            wakeManager.register(this, getDevId());

            // Retry the wake-up once after 15 s, then give up 15 s later
            wakeHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // ready was still false at 15 s, so the wake-up is sent once more, and the
                    // second timer closes the screen with a failure toast at 30 s if ready is
                    // still false then.
                    if (!ready) {
                        // onDestroy nulls wakeManager, so a retry that runs after destruction
                        // skips the wake-up.
                        if (wakeManager != null) {
                            wakeManager.wakeUp(getDevId());
                        }
                        wakeHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!ready) {
                                    Toast.makeText(ChannelActivity.this, FunSDK.TS("TR_Chn_Wake_Up_Failed"), Toast.LENGTH_LONG).show();
                                    finish();
                                }
                            }
                        }, 15000L);
                    }
                }
            }, 15000L);
        } else {
            // No wake-up is needed, so the screen counts as ready at once.
            ready = true;
        }
    }

    @Override
    public void onChannelStateChanged(String devId, int channel, int status, boolean startPlay) {

    }

    @Override
    public void onRestart() {
        super.onRestart();
        if (channelHelper != null && needsHelper()) {
            channelHelper.start(getDevId(), multiChannel ? getChannelCount() : getDefaultChannelCount());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (channelHelper != null && needsHelper()) {
            channelHelper.stop();
        }
    }

    private int getChannelCount() {
        // Looks the device up with its id as the MAC key, and an unknown device yields
        // getDefaultChannelCount().
        SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDeviceByMac(getDevId());
        return deviceInfo == null ? getDefaultChannelCount() : deviceInfo.getChnCount();
    }

    /**
     * The channel count used when the screen does not read it from the device record: one.
     */
    public int getDefaultChannelCount() {
        return 1;
    }

    public abstract boolean needsHelper();

    public abstract boolean needsWake();

    public abstract T createPresenter();

}
