/*
 * Full-screen host for a MediaFragment, opened through start when the coin web page asks for the
 * share-cloud-video task. onCreated sets the layout and then calls showMediaFragment, unless a
 * MediaFragment was restored into the container from saved state. That method
 * builds the fragment with the INTENT_PARAMS_IS_ACTIVITY flag set to true and hands it to a
 * fragment transaction aimed at the fl_content container.
 */
package com.sydevia.activity.coin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import androidx.fragment.app.FragmentTransaction;

import com.app.fxw.R;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.sydevia.fragment.mediafragment.view.MediaFragment;

public class CoinMediaActivity extends BaseActivity {

    /**
     * Replaced with a new instance on every showMediaFragment call, and null until onCreated has
     * run.
     */
    public MediaFragment mediaFragment;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, CoinMediaActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void onViewClick(int tabIndex) {

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        super.onPointerCaptureChanged(hasCapture);
    }

    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_coin_media);

        // Must come after setContentView, since the transaction targets R.id.fl_content from that
        // layout.
        mediaFragment = savedInstanceState == null ? null
                : (MediaFragment) getSupportFragmentManager().findFragmentById(R.id.fl_content);
        if (mediaFragment == null) {
            showMediaFragment();
        }

    }

    public final void showMediaFragment() {
        mediaFragment = new MediaFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("INTENT_PARAMS_IS_ACTIVITY", true);
        mediaFragment.setArguments(bundle);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.fl_content, mediaFragment);
        ft.show(mediaFragment);
        ft.commit();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }
}
