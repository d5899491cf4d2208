/*
 * Plays a video packaged inside the app in a VideoView with standard playback controls, and closes
 * when the back image is tapped.
 */
package com.sydevia.activity;

import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import com.app.fxw.R;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;

public class LocalPlayVideoActivity extends BaseActivity{
    public VideoView videoView;


    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.local_playvideo_activity);
        videoView = (VideoView) findViewById(R.id.videoView);
        // The android.resource scheme lets VideoView read the media straight from the app package,
        // with no file on storage.
        String path = "android.resource://" + getPackageName() + "/2131689491";
        MediaController mc = new MediaController(this);
        videoView.setMediaController(mc);
        videoView.setVideoURI(Uri.parse(path));
        videoView.requestFocus();
        // Playback begins at once, and the attached MediaController supplies pause and seek.
        videoView.start();
        findViewById(R.id.back_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocalPlayVideoActivity.this.finish();
            }
        });
    }
    @Override
    public void onViewClick(int nId) {

    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        return 0;
    }
}
