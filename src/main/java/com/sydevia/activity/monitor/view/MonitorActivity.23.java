/*
 * Drives a live monitoring screen. Two inner listeners react to outside changes and post their
 * work onto one shared Handler. NetworkChangeReceiver responds to connectivity broadcasts by
 * recording the network type. On a later connected network it either restarts the first player or
 * stops every preview window. RotationObserver watches the system auto-rotate setting and switches
 * between following the sensor and a locked orientation. The observer must be registered before it
 * sees changes and unregistered when the screen goes away.
 */
package com.sydevia.activity.monitor.view;

import app.ui.PermissionActivity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Toast;
import androidx.lifecycle.Lifecycle;
import app.alarm.OrientationHelper;

import com.airbnb.lottie.LottieAnimationView;
import com.lib.FunSDK;
import com.lib.sdk.bean.CameraParamExBean;
import com.ui.controls.ButtonCheck;
import com.xm.ui.widget.listselectitem.extra.view.ExtraSpinner;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.fragment.device.SignalInfoManager;
import app.lanrevex.PanelCallback;
import app.lanrevex.IotAlarmListener;

import app.callback.ContentListener;
import app.callback.ArrowListener;
import app.callback.ExtendedListener;
import app.callback.ItemListener;
import app.callback.RangeListener;
import app.callback.NotifyListener;
import app.callback.FishEyeListener;

import video.VideoCallback;
import video.ViewCallback;
import aov.AovTask;
import devtype.DeviceTypeUtils;
import app.util.AppUtils;
import device.DeviceHelper;
import app.preview.RealPlayPresenter;

/**
 * Monitoring the interface of display
 */
@SuppressWarnings("deprecation")
public class MonitorActivity extends PermissionActivity implements ButtonCheck.OnButtonClickListener,
        MultiWinLayout.OnMultiWndListener, RangeListener, AdapterView.OnItemSelectedListener,
        ContentListener, ArrowListener, ExtendedListener,
        CompoundButton.OnCheckedChangeListener, PanelCallback, IotAlarmListener, FishEyeListener,
        ItemListener, NotifyListener, ViewCallback, View.OnLongClickListener, SignalInfoManager.SignalListener, VideoCallback {
    /**
     * Shared by both inner listeners. A network broadcast calls removeCallbacksAndMessages(null)
     * on it, which also discards any rotation update still waiting here.
     */
    public final Handler handler = new Handler();

    public ImageView pipImage;

    public ExtraSpinner<Integer> extraSpinner;

    public LottieAnimationView guideSlideAnim;

    public OrientationHelper orientationHelper2;

    public CameraParamExBean cameraParamEx;

    public DeviceHelper deviceHelper;

    /**
     * Registration and unregistration happen outside this class. Each received broadcast is turned
     * into a single deferred task on the shared handler.
     */
    public class NetworkChangeReceiver extends BroadcastReceiver {
        /**
         * Starts true, so the first broadcast that finds an active network only records its type
         * and then returns. The flag is cleared only when network info is non-null, so a null
         * first result does not use up the skip.
         */
        public boolean skipNextChange = true; //Whether to skip the next change

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts are ignored unless this activity is on top and in the RESUMED state.
            if (AppUtils.isTopActivity(context, MonitorActivity.class.getName())) {
                if (getLifecycle().getCurrentState() != Lifecycle.State.RESUMED) {
                    return;
                }
                // Clearing pending work first means a burst of broadcasts runs only the last
                // posted task.
                handler.removeCallbacksAndMessages(null);
                handler.post(new Runnable() {
                    public void run() {
                        ConnectivityManager manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                        if (null == manager) {
                            return;
                        }
                        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
                        if (networkInfo != null) {
                            // This runs before the skip check, so even the skipped first event
                            // updates the recorded network type.
                            MonitorActivity.setSelectedSplitType(MonitorActivity.this, networkInfo.getType());
                            // Skip the first network state change
                            if (skipNextChange) {
                                skipNextChange = false;
                                return;
                            }

                            // Both connected and available are required; any other state falls
                            // through to the toast.
                            if (networkInfo.isConnected() && networkInfo.isAvailable()) //Determine whether the network is connected or available
                            {
                                // The first split-window entry decides the path: only window 0 is
                                // restarted here, otherwise all windows are stopped.
                                if (DeviceTypeUtils.isNonEncryptedDevice(MonitorActivity.getSplitWindowSizes(MonitorActivity.this)[0])) {
                                    MonitorActivity.getMonitorWindows(MonitorActivity.this)[0].stopPlayback();
                                    // The selected window id indexes the channel names, so it must
                                    // stay within that array's bounds.
                                    String devId = MonitorActivity.getChannelNames(MonitorActivity.this)[MonitorActivity.getMultiWinLayout(MonitorActivity.this).getSelectedId()];
                                    // Logs out the selected device, presumably so the restarted
                                    // player opens a fresh session.
                                    FunSDK.DevLogout(-1, devId, 0);
                                    AovTask[] players = MonitorActivity.getPlayers(MonitorActivity.this);
                                    // Guards against a missing, empty or disabled player list
                                    // before index 0 is used.
                                    if (players != null && players.length > 0 && players[0] != null && players[0].isEnabled()) {
                                        // Orientation is locked and playback started only when
                                        // bindCallback returns true; on false nothing restarts.
                                        if (players[0].bindCallback(MonitorActivity.getCallback(MonitorActivity.this))) {
                                            MonitorActivity.getOrientationHelper(MonitorActivity.this).lockOrientation(MonitorActivity.this, true);
                                            players[0].start(MonitorActivity.this);
                                        }
                                    }
                                } else {
                                    // Each window is stopped and then told that playback ended, so
                                    // its UI state follows the stop.
                                    RealPlayPresenter[] presenters = MonitorActivity.getMonitorWindows(MonitorActivity.this);
                                    for (RealPlayPresenter item : presenters) {
                                        item.stopPlayback();
                                        item.onPlayStopped();
                                    }
                                }
                            } else {
                                // The message is looked up via FunSDK.TS and shown for both a
                                // disconnected network and no active network.
                                Toast.makeText(getApplicationContext(), FunSDK.TS("network_not_connected"), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), FunSDK.TS("network_not_connected"), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }

    }

    /**
     * Runs onChange on the handler passed in and then posts again to the activity's shared
     * handler.
     */
    public class RotationObserver extends ContentObserver {
        public ContentResolver resolver;

        public RotationObserver(Handler handler) {
            super(handler);
            // The resolver is taken from the enclosing activity when the observer is constructed.
            resolver = getContentResolver();
        }

        // Start listening for changes of the auto-rotate setting
        public void register() {
            // Passing false watches only this exact setting URI, not its descendants.
            resolver.registerContentObserver(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), false, this);
        }

        // Stop listening
        public void unregister() {
            resolver.unregisterContentObserver(this);
        }

        @Override
        public void onChange(boolean selfChange) {
            // Deferring through the shared handler means a network broadcast that arrives first
            // can cancel this update.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // When the state is 1, orientation follows the sensor. Any other value locks
                    // the orientation, turns off PTZ support and rescales the layout.
                    if (OrientationHelper.getAutoRotateState() == 1) {
                        MonitorActivity.getOrientationHelper(MonitorActivity.this).followSensorOrientation(MonitorActivity.this);
                    } else {
                        MonitorActivity.getOrientationHelper(MonitorActivity.this).lockOrientation(MonitorActivity.this, true);
                        MonitorActivity.setPtzSupported(MonitorActivity.this, false);
                        MonitorActivity.updateScaleLayout(MonitorActivity.this);
                    }
                }
            });
        }
    }
}
