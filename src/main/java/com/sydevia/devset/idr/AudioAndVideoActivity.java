/*
 * Sound and video page of a battery doorbell or camera.
 * Opened from the doorbell settings (IDRMainSetActivity), it shows
 * whether the device sends video (NetWork.SetEnableVideo), read and saved through NetConfigManager.
 */
package com.sydevia.devset.idr;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.app.fxw.R;
import com.lib.sdk.bean.NetWorkSetEnableVideo;
import com.sydevia.devset.ConfigPageActivity;
import com.ui.controls.ListSelectItem;

import app.base.ConfigLoader;
import devset.idr.NetConfigManager;

public class AudioAndVideoActivity extends ConfigPageActivity {
    /**
     * The same instance is handed to the base page through getManager and used here to read and
     * write the config.
     */
    private final NetConfigManager manager = new NetConfigManager();
    public ListSelectItem enableVideoItem;
    /**
     * Null until the device's config arrives; save edits this object in place, so the config goes
     * back with its other fields as read.
     */
    private NetWorkSetEnableVideo enableVideo;

    public static void launch(Context context) {
        context.startActivity(new Intent(context, AudioAndVideoActivity.class));
    }

    @Override
    public String getTitleKey() {
        return "TR_Voice_Video_Set";
    }

    @Override
    public ConfigLoader getManager() {
        return manager;
    }

    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContent(R.layout.idr_audio_video_act, R.id.audio_video_title, R.id.audio_video_enable_video);
        enableVideoItem = findViewById(R.id.audio_video_enable_video);
        manager.getEnableVideo(getDevId(), new Shown<NetWorkSetEnableVideo>() {
            @Override
            public void onSuccess(NetWorkSetEnableVideo result) {
                enableVideo = result;
                // Switch state 1 means the device sends video, 0 that it does not.
                enableVideoItem.setSwitchState(result.Enable ? 1 : 0);
            }
        });
    }

    @Override
    public void save() {
        // Before the read succeeds there is nothing to send, so save does nothing and shows no
        // dialog.
        if (enableVideo == null) {
            return;
        }
        enableVideo.Enable = enableVideoItem.getSwitchState() == 1;
        getLoadingDialog().show();
        manager.setEnableVideo(getDevId(), enableVideo, new Shown<Object>() {
            @Override
            public void onSuccess(Object result) {
                // saved() runs only once the device has accepted the config.
                saved();
            }
        });
    }
}
