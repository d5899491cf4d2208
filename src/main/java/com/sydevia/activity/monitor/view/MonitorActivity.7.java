/*
 * Sets up the extra single-window live players on the monitor screen and their PTZ controls.
 * initViews finds the bullet layouts and related views. initBulletWindows then builds three
 * RealPlayPresenter instances from the window currently selected in multiWinLayout and binds one
 * into each bullet layout. It hooks their tap, drag, fling, scale and PTZ callbacks into a
 * selected-window index and a zoom mode that the activity holds and all the handlers read and
 * change. sendPtzLocate turns a touched point into an OPPtzLocate command for the selected device,
 * and the two setPtzIcons methods choose direction-control images from a device ability or from an
 * explicit type.
 */
package com.sydevia.activity.monitor.view;

import android.graphics.PointF;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.app.fxw.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.DevScaleAbility;
import com.mobile.main.MyApplication;
import com.ui.controls.ButtonCheck;
import com.ui.controls.PanoramaView;
import com.ui.controls.PtzView;
import com.video.opengl.GLSurfaceView20;
import com.sydevia.fragment.device.SignalInfoManager;
import com.sydevia.upload.UploadManager;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.PtzLocateView;

import java.io.File;
import java.util.List;

import app.callback.ArrowListener;
import app.callback.ContentListener;
import app.callback.ExtendedListener;
import app.callback.FishEyeListener;
import app.callback.ItemListener;
import app.callback.NotifyListener;
import app.callback.RangeListener;
import app.common.FileUtils2;
import app.common.LogUtils;
import app.player.video.PlayerBase;
import app.preview.RealPlayPresenter;
import app.lanrevex.IotAlarmListener;
import app.lanrevex.PanelCallback;
import app.ui.PermissionActivity;

import app.util.AppUtils;
import utils.PreferenceHelper;

import video.VideoCallback;
import video.VideoStateListener;

/**
 * One activity object serves as the listener for many view and player interfaces, so every
 * callback below runs against the same fields and the same selected-window state.
 */
public class MonitorActivity extends PermissionActivity implements ButtonCheck.OnButtonClickListener,
MultiWinLayout.OnMultiWndListener, RangeListener,AdapterView.OnItemSelectedListener,ContentListener,ArrowListener, ExtendedListener , CompoundButton.OnCheckedChangeListener, PanelCallback, IotAlarmListener, FishEyeListener, ItemListener, NotifyListener, VideoStateListener, View.OnLongClickListener, SignalInfoManager.SignalListener, VideoCallback {


    /**
     * channelNames, channelIds and channelViews are parallel arrays indexed by
     * multiWinLayout.getSelectedId(); initBulletWindows and sendPtzLocate read all three at that
     * index, so they must be filled and of matching length before either runs.
     */
    public String[] channelNames;
    public int[] channelIds;
    public RealPlayPresenter[] channelViews;
    /**
     * Created in initBulletWindows with play channel 1 and bound into bulletWinOne; null until
     * then.
     */
    public RealPlayPresenter leftPlayer;
    /**
     * Created in initBulletWindows with play channel 2 and bound into secondWinLayout.
     */
    public RealPlayPresenter rightPlayer;
    public boolean isBulletMode;
    public RelativeLayout extraPlayLayout;
    public MultiWinLayout multiWinLayout;
    public MultiWinLayout secondWinLayout;
    public RelativeLayout bottomLayout2;
    public MultiWinLayout bulletWinOne;
    public MultiWinLayout bulletWinThree;
    /**
     * Created in initBulletWindows with play channel 3 and bound into bulletWinThree.
     */
    public RealPlayPresenter thirdWindow;
    public GLSurfaceView20 glSurfaceView;
    public PanoramaView panoramaView;
    public View lineVertical;
    public LinearLayout fishEyeControlLayout;
    public ImageView fishEyeToggleIcon;
    public TextView timeText;
    public ButtonCheck talkButton2;

    public CheckBox audioCheck;
    public Spinner modeSpinner;
    public RelativeLayout extraLayout2;
    public ImageView pipImage;
    public ImageView arrowImage;

    public ButtonCheck btnFour;

    public TextView displayModeText;

    public ButtonCheck audioButton;
    public ButtonCheck zoomButton;

    public LinearLayout bottomLayout4;

    public RelativeLayout controlLayout;
    public ViewGroup contentContainer;
    public RelativeLayout locateLayout;
    public PtzLocateView bottomPtzLocateView;

    public List<DevScaleAbility> scaleAbilities;

    public int splitMode2 = 1;

    /**
     * Shared by all three bullet players, so a capture from any pane is handled the same way; the
     * window index it reports is not used to tell the panes apart.
     */
    public ItemListener playerListener = new ItemListener() {

        @Override
        public void onCaptureResult(int wndIndex, String path, int type) {
            // An empty path or a negative window index is treated as a failed capture, and nothing
            // is uploaded.
            if (!TextUtils.isEmpty(path) && wndIndex >= 0) {
                File imgFile = new File(path);
                UploadManager.Companion.uploadWithCloudCheck(MonitorActivity.this, false, imgFile);
            }
        }


        // Mute changes from the bullet players are accepted but have no effect here.
        @Override
        public void onMuteChanged(boolean isMute) {

        }
    };
    public WindowManager.LayoutParams windowParams;

    public PtzLocateView bottomPtzLocateView2;

    /**
     * Must run after initViews, because it uses bulletWinOne, secondWinLayout and bulletWinThree,
     * which initViews assigns. It also needs multiWinLayout, bottomPtzLocateView and
     * bottomPtzLocateView2 to be set. Every new player copies the name, id and stream config of
     * the selected main window, so all three show the same source and differ only in play channel.
     */
    public final void initBulletWindows() {
        leftPlayer = new RealPlayPresenter(this, 1, channelNames[multiWinLayout.getSelectedId()], channelIds[multiWinLayout.getSelectedId()], 0);
        leftPlayer.setStreamConfig(0, channelViews[multiWinLayout.getSelectedId()].getStreamConfig());
        leftPlayer.setPtzControlListener(MonitorActivity.this);
        leftPlayer.setPlayChannel(1);
        leftPlayer.setItemListener(playerListener);
        // Each player reports its messages to its own handler (onBulletPlayer1Play, 2 or 3), so
        // the message can be tied to the pane it came from.
        leftPlayer.setOnMsgListener(content -> onBulletPlayer1Play(content));
        bulletWinOne.setViewCount(1);
        bulletWinOne.bindPlayers(leftPlayer);
        bulletWinOne.setOnMultiWndListener(new MultiWinLayout.OnMultiWndListener() {
            @Override
            public void onWndTouch(View v, MotionEvent event) {
            }

            @Override
            public void onWndPressed(int index) {
            }

            // A tap shows or hides the toolbar. When it shows the toolbar and the extra layout is
            // open, it also closes that layout, empties it, unchecks mute and sets the lens button
            // back to 0, so the bar never appears over a leftover panel. Returning false leaves
            // the event to the layout's default handling.
            @Override
            public boolean onWndClick(int index, View v) {
                if (getToolbarController(MonitorActivity.this).isShowing()) {
                    getToolbarController(MonitorActivity.this).hide();
                } else {
                    getToolbarController(MonitorActivity.this).show();

                    if (getExtraLayout(MonitorActivity.this).getVisibility() == View.VISIBLE) {
                        getExtraLayout(MonitorActivity.this).setVisibility(View.GONE);
                        if (getExtraLayout(MonitorActivity.this).getChildCount() > 0) {
                            getExtraLayout(MonitorActivity.this).removeAllViews();
                        }
                        getMuteCheck(MonitorActivity.this).setChecked(false);
                        getLensButton(MonitorActivity.this).setBtnValue(0);
                    }
                }

                // The split mode is set to 1 only when the device of the selected main window
                // passes isDeviceSupported; the playback update on the next line runs in every
                // case.
                if (isDeviceSupported(MonitorActivity.this, getMonitorWindows(MonitorActivity.this)[getMultiWinLayout(MonitorActivity.this).getSelectedId()].getDevId())) {
                    applySplitMode(MonitorActivity.this, 1);
                }
                triggerPlaybackUpdate(MonitorActivity.this);
                return false;
            }

            // Drags that come in quickly after one another, as judged by AppUtils.isFastClick, are
            // dropped before any state changes.
            @Override
            public boolean onWndDrag(View v, MotionEvent event, boolean isLongPress) {
                if (AppUtils.isFastClick()) {
                    return false;
                }
                // When PTZ is enabled on the left window and the zoom mode is not 0, the selected
                // index swaps between 23 and 2320. The snap button and the saved index follow it:
                // 1 and 1 for 2320, 0 and 0 for 23. The handler then returns early, so the
                // playback pause further down is skipped in that case.
                if (getLeftWindow(MonitorActivity.this).isPtzEnabled()) {

                    if (isPtzSupported(MonitorActivity.this)) {
                        if (getZoomMode(MonitorActivity.this) != 0) {
                            if (getSelectedWndIndex(MonitorActivity.this) == 23) {
                                setSelectedWndIndex(MonitorActivity.this, 2320);
                                getSnapButton(MonitorActivity.this).setBtnValue(1);
                                setSavedWndIndex(MonitorActivity.this, 1);
                            } else {
                                setSelectedWndIndex(MonitorActivity.this, 23);
                                getSnapButton(MonitorActivity.this).setBtnValue(0);
                                setSavedWndIndex(MonitorActivity.this, 0);
                            }

                            updateRightScale(MonitorActivity.this);

                            if (checkDeviceSupport(MonitorActivity.this, getMonitorWindows(MonitorActivity.this)[getMultiWinLayout(MonitorActivity.this).getSelectedId()].getDevId())) {
                                triggerStatusRefresh(MonitorActivity.this);
                            }
                            return false;
                        }
                        // With zoom mode 0, the index swaps between 10 and 100 and any other value
                        // is left alone. Example: index 10 becomes 100, and a second drag turns it
                        // back to 10.
                        if (getSelectedWndIndex(MonitorActivity.this) == 10) {
                            setSelectedWndIndex(MonitorActivity.this, 100);
                        } else if (getSelectedWndIndex(MonitorActivity.this) == 100) {
                            setSelectedWndIndex(MonitorActivity.this, 10);
                        }
                        updateRightScale(MonitorActivity.this);
                        if (getPlayerOverlay(MonitorActivity.this).getVisibility() == View.VISIBLE) {
                            getPlayerOverlay(MonitorActivity.this).setVisibility(View.GONE);
                        }
                    }
                    // Runs on every drag that gets past the fast-click check while PTZ is enabled
                    // on the left window, except the zoom-mode branch that returned above.
                    triggerPlaybackPause(MonitorActivity.this);
                } else if (isPtzSupported(MonitorActivity.this)) {
                    if (getSelectedWndIndex(MonitorActivity.this) == 10) {
                        setSelectedWndIndex(MonitorActivity.this, 100);
                    } else if (getSelectedWndIndex(MonitorActivity.this) == 100) {
                        setSelectedWndIndex(MonitorActivity.this, 10);
                    } else if (getSelectedWndIndex(MonitorActivity.this) == 23) {
                        setSelectedWndIndex(MonitorActivity.this, 2320);
                        getSnapButton(MonitorActivity.this).setBtnValue(1);
                        setSavedWndIndex(MonitorActivity.this, 1);
                    } else {
                        setSelectedWndIndex(MonitorActivity.this, 23);
                        getSnapButton(MonitorActivity.this).setBtnValue(0);
                        setSavedWndIndex(MonitorActivity.this, 0);
                    }

                    updateScaleAbility(MonitorActivity.this);

                    if (getPlayerOverlay(MonitorActivity.this).getVisibility() == View.VISIBLE) {
                        getPlayerOverlay(MonitorActivity.this).setVisibility(View.GONE);
                    }
                } else if (getZoomMode(MonitorActivity.this) == 21) {
                    setZoomMode(MonitorActivity.this, 212);
                    updateScaleAbility(MonitorActivity.this);
                } else if (getZoomMode(MonitorActivity.this) == 212) {
                    setZoomMode(MonitorActivity.this, 21);
                    updateScaleAbility(MonitorActivity.this);
                }

                return false;
            }

            @Override
            public boolean onWndSelect(int index, boolean isSelected) {
                return false;
            }

            @Override
            public void onWndSelectChanged(int index, boolean isSelected) {

            }

            // Pinch gestures on this layout always scale the left window around its own scale
            // center, whatever index the layout reports.
            @Override
            public boolean onWndScale(int index, float scale, float distanceDiff) {
                PointF center = getLeftWindow(MonitorActivity.this).getScaleCenter(getLeftWindow(MonitorActivity.this));
                getLeftWindow(MonitorActivity.this).scale(distanceDiff, center.x, center.y);
                return false;
            }
        });

        // A tap on the locate overlay is passed on with the view's size, so it can be turned into
        // device offsets as sendPtzLocate does.
        bottomPtzLocateView.setPtzLocateListener((x, y, w, h) -> dispatchPrimaryTouch(x, y, w, h));
        leftPlayer.getPtzLayout().getPtzView().setOnPtzViewListener((btnType, isSrollType) -> updatePrimaryBottomState(btnType, isSrollType));
        // The same touch handling is used for all three players. Pressing the PTZ pad calls
        // updateFakeSplit, and letting go calls refreshPtzState, so every press is followed by a
        // refresh on release.
        leftPlayer.getControlLayout().getPtzView().setOnPtzViewTouchListener(new PtzView.OnPtzViewTouchListener() {
            @Override
            public void onTouch(boolean isTouchDown) {
                if (isTouchDown) {
                    updateFakeSplit(MonitorActivity.this);
                } else {
                    refreshPtzState(MonitorActivity.this);
                }
            }
        });
        leftPlayer.getPtzLayout().getIvPtzIcon().setOnClickListener(view -> showPrimaryPtzControl(view));

        leftPlayer.getPtzLayout().getIvClosePtz().setOnClickListener(view -> hidePrimaryPtzControl(view));

        // Flinging window 1 of the first bullet layout moves the index from 2320 to 230 and the
        // saved index to 2. The scale is then refreshed with updateScaleAbility when the
        // fake-split flag is set, and with updateRightScale when it is not.
        bulletWinOne.setOneWndFlingListener(new MultiWinLayout.OnWndFlingListener() {
            @Override
            public void onWndFling(PlayerBase player, int wndIndex, int direction) {
                if (wndIndex == 1 && isPtzSupported(MonitorActivity.this)
                        && getSelectedWndIndex(MonitorActivity.this) == 2320) {
                    setSelectedWndIndex(MonitorActivity.this, 230);
                    setSavedWndIndex(MonitorActivity.this, 2);

                    if (getFakeSplitFlag(MonitorActivity.this)) {
                        updateScaleAbility(MonitorActivity.this);
                    } else {
                        updateRightScale(MonitorActivity.this);
                    }
                }
            }
        });

        // The second player is wired like the first, but its tap, drag and scale events go to
        // secondWndListener instead of an inline listener.
        rightPlayer = new RealPlayPresenter(this, 1, channelNames[multiWinLayout.getSelectedId()], channelIds[multiWinLayout.getSelectedId()], 0);
        rightPlayer.setStreamConfig(0, channelViews[multiWinLayout.getSelectedId()].getStreamConfig());
        rightPlayer.setPtzControlListener(MonitorActivity.this);
        rightPlayer.setPlayChannel(2);
        rightPlayer.setItemListener(playerListener);
        rightPlayer.setOnMsgListener(content -> onBulletPlayer2Play(content));
        secondWinLayout.setViewCount(1);
        secondWinLayout.bindPlayers(rightPlayer);
        secondWinLayout.setOnMultiWndListener(secondWndListener);
        bottomPtzLocateView2.setPtzLocateListener((x, y, w, h) -> dispatchSecondaryTouch(x, y, w, h));
        rightPlayer.getPtzLayout().getPtzView().setOnPtzViewListener((btnType, isSrollType) -> updateSecondaryBottomState(btnType, isSrollType));
        rightPlayer.getControlLayout().getPtzView().setOnPtzViewTouchListener(new PtzView.OnPtzViewTouchListener() {
            @Override
            public void onTouch(boolean isTouchDown) {
                if (isTouchDown) {
                    updateFakeSplit(MonitorActivity.this);
                } else {
                    refreshPtzState(MonitorActivity.this);
                }
            }
        });
        rightPlayer.getPtzLayout().getIvPtzIcon().setOnClickListener(view -> showSecondaryPtzControl(view));

        rightPlayer.getPtzLayout().getIvClosePtz().setOnClickListener(view -> hideSecondaryPtzControl(view));

        // From index 230, a fling on window 1 moves on to 231 (saved index 0) and also calls
        // triggerTimerRefresh. A fling on window 0 goes back to 2320 (saved index 1). Example
        // path: a drag gives 23→2320, a fling on the first layout gives 230, and a fling here
        // gives 231 or 2320 again.
        secondWinLayout.setOneWndFlingListener(new MultiWinLayout.OnWndFlingListener() {
            @Override
            public void onWndFling(PlayerBase player, int wndIndex, int direction) {
                if (wndIndex == 1) {
                    if (isPtzSupported(MonitorActivity.this) && getSelectedWndIndex(MonitorActivity.this) == 230) {
                        setSelectedWndIndex(MonitorActivity.this, 231);
                        setSavedWndIndex(MonitorActivity.this, 0);

                        if (getFakeSplitFlag(MonitorActivity.this)) {
                            updateScaleAbility(MonitorActivity.this);
                        } else {
                            updateRightScale(MonitorActivity.this);
                        }
                        triggerTimerRefresh(MonitorActivity.this);
                    }
                } else if (wndIndex == 0 && isPtzSupported(MonitorActivity.this)
                        && getSelectedWndIndex(MonitorActivity.this) == 230) {
                    setSelectedWndIndex(MonitorActivity.this, 2320);
                    setSavedWndIndex(MonitorActivity.this, 1);

                    if (getFakeSplitFlag(MonitorActivity.this)) {
                        updateScaleAbility(MonitorActivity.this);
                    } else {
                        updateRightScale(MonitorActivity.this);
                    }
                }
            }
        });

        // The third player has no locate-view listener, unlike the first two; its PTZ pad, icon
        // and close buttons are wired like theirs.
        thirdWindow = new RealPlayPresenter(this, 1, channelNames[multiWinLayout.getSelectedId()], channelIds[multiWinLayout.getSelectedId()], 0);
        thirdWindow.setStreamConfig(0, channelViews[multiWinLayout.getSelectedId()].getStreamConfig());
        thirdWindow.setPtzControlListener(MonitorActivity.this);
        thirdWindow.setPlayChannel(3);
        thirdWindow.setItemListener(playerListener);
        thirdWindow.setOnMsgListener(content -> onBulletPlayer3Play(content));
        bulletWinThree.setViewCount(1);
        bulletWinThree.bindPlayers(thirdWindow);
        bulletWinThree.setOnMultiWndListener(thirdWndListener);
        thirdWindow.getPtzLayout().getPtzView().setOnPtzViewListener((btnType, isSrollType) -> updateThirdBottomState(btnType, isSrollType));
        thirdWindow.getControlLayout().getPtzView().setOnPtzViewTouchListener(new PtzView.OnPtzViewTouchListener() {
            @Override
            public void onTouch(boolean isTouchDown) {
                if (isTouchDown) {
                    updateFakeSplit(MonitorActivity.this);
                } else {
                    refreshPtzState(MonitorActivity.this);
                }
            }
        });
        thirdWindow.getPtzLayout().getIvPtzIcon().setOnClickListener(view -> showThirdPtzControl(view));

        thirdWindow.getPtzLayout().getIvClosePtz().setOnClickListener(view -> hideThirdPtzControl(view));

        LogUtils.d("dev555","initBulletPlayer setLastFramePath 1");
        // Cached last-frame images follow the pattern <MyApplication.n>/<devId>_<pane>.jpg. The
        // first two branches build the same path for pane 1 of the selected device and assign
        // images only when that file exists.
        if (isThreeScreenSupportedFor(rightPlayer.getDevId())) {
            String key1 = MyApplication.n + "/" + channelViews[multiWinLayout.getSelectedId()].getDevId() + "_1.jpg";
            File tmpFile1 = new File(key1);
            LogUtils.d("dev555","initBulletPlayer setLastFramePath 2");
            if (tmpFile1.exists()) {
                LogUtils.d("dev555","initBulletPlayer setLastFramePath 22");
                // In this branch the main window gets pane 1, and the left and right players both
                // get pane 2. The third player gets no image here.
                setLastFramePath(channelViews[multiWinLayout.getSelectedId()], 1);
                setLastFramePath(leftPlayer, 2);
                setLastFramePath(rightPlayer, 2);
            }
        }else if (isThreeScreenSupported(rightPlayer.getDevId())) {
            String str = MyApplication.n + "/" + channelViews[multiWinLayout.getSelectedId()].getDevId()
                    + "_" + 1 + ".jpg";
            File tmpFile = new File(str);
            LogUtils.d("dev555","initBulletPlayer setLastFramePath 3");
            if (tmpFile.exists()) {
                LogUtils.d("dev555","initBulletPlayer setLastFramePath 33");
                // In this branch the panes are numbered 1 to 4 across the main window, the left,
                // right and third players, in that order.
                setLastFramePath(channelViews[multiWinLayout.getSelectedId()], 1);
                setLastFramePath(leftPlayer, 2);
                setLastFramePath(rightPlayer, 3);
                setLastFramePath(thirdWindow, 4);
            }
        } else {
            // Otherwise each bullet player uses its own channel as the pane number. The main
            // window and the third player are not assigned an image here.
            setLastFramePath(leftPlayer, leftPlayer.getChannel());
            setLastFramePath(rightPlayer, rightPlayer.getChannel());
            LogUtils.d("dev555","initBulletPlayer setLastFramePath 4");
        }
    }

    /**
     * Only builds the key; whether the image exists or is shown is left to setLastFrameImage.
     * Example: device id "abc" and pane 2 give MyApplication.n + "/abc_2.jpg".
     */
    public final void setLastFramePath(RealPlayPresenter player, int paneNum) {
        String key = MyApplication.n + "/" + player.getDevId() + "_" + paneNum + ".jpg";
        player.setLastFrameImage(key);
    }

    @Override
    public void onSnapshotPath(String snapPath) {
        // Paths that FileUtils2.isFilePath rejects are ignored, so the panorama keeps the image it
        // already has.
        if (FileUtils2.isFilePath(snapPath)) {
            panoramaView.setImagePath(snapPath);
        }
    }


    /**
     * Example: width 1000 and x 750 give 8192*0.75-4096 = 2048. Height 1000 and y 250 give
     * -(8192*0.25-4096) = 2048. So a tap in the upper-right quarter sends positive offsets on both
     * axes, and the center of the view sends 0,0.
     */
    public final void sendPtzLocate(float x, float y, int width, int height) {

        // map the touched point onto the device range -4096..4096 (y axis inverted)
        int newx = (int) (8192.0f * x / width - 4096.0f);
        int newy = -(int) (8192.0f * y / height - 4096.0f);

        // A point outside the view maps past ±4096, and the method returns without sending or
        // saving anything. Example: x 1100 with width 1000 gives 4915.
        if (newx < -4096 || newx > 4096 || newy < -4096 || newy > 4096) {
            return;
        }

        // The command body has the form
        // {"Name":"OPPtzLocate","OPPtzLocate":[{"xoffset":..,"yoffset":..}]}, and it is sent as
        // the bytes of that JSON string.
        JSONObject json = new JSONObject();
        json.put("Name", "OPPtzLocate");
        JSONObject json1 = new JSONObject();
        json1.put("xoffset", newx);
        json1.put("yoffset", newy);
        JSONArray jsonArray = new JSONArray();
        jsonArray.add(json1);
        json.put("OPPtzLocate", jsonArray);
        LogUtils.d("dev","json:"+json.toString());
        // The target is the device of the window selected in multiWinLayout; the numeric arguments
        // are passed through as they are.
        FunSDK.DevCmdGeneral(getUserId(), channelViews[multiWinLayout.getSelectedId()].getDevId(), 3032,
                "OPPtzLocate", 0, 8000, json.toString().getBytes(), -1, 0);

        LogUtils.d("tag1","OPPtzLocate 2 "+"xOffset:"+newx+"  "+"yOffset:"+newy);
        // The last offsets sent are saved per device, under "ptz_locate_x" and "ptz_locate_y"
        // followed by the device id, so they can be read back later.
        PreferenceHelper.getInstance(this).putInt("ptz_locate_x" + channelViews[multiWinLayout.getSelectedId()].getDevId(), newx);
        PreferenceHelper.getInstance(this).putInt("ptz_locate_y" + channelViews[multiWinLayout.getSelectedId()].getDevId(), newy);
    }


    /**
     * Reads the abilities of getDevId(), not of the selected window's device. The horizontal check
     * comes first, so a device that reports both abilities gets the horizontal-only pad.
     */
    public final void setPtzIconsByAbility(PtzView view) {
        if (FunSDK.GetDevAbility(getDevId(), "OtherFunction/SupportPTZDirectionHorizontalControl") == 1) { // only support horizontal
            // In horizontal-only mode the up and down highlights reuse the left and right images,
            // so every press shows a horizontal arrow.
            view.setOnlySupportHorizontal(true);
            view.setNormalBgSrcId(R.drawable.ic_ptz_ctrl_horizontal_nor_full);
            view.setSelectedLeftBgSrcId(R.drawable.ic_ptz_ctrl_horizontal_left_full);
            view.setSelectedRightBgSrcId(R.drawable.ic_ptz_ctrl_horizontal_right_full);
            view.setSelectedUpBgSrcId(R.drawable.ic_ptz_ctrl_horizontal_left_full);
            view.setSelectedDownBgSrcId(R.drawable.ic_ptz_ctrl_horizontal_right_full);
            view.setImageResource(R.drawable.ic_ptz_ctrl_horizontal_nor_full);
        } else if (FunSDK.GetDevAbility(getDevId(), "OtherFunction/SupportPTZDirectionVerticalControl") == 1) { // only support vertical
            // In vertical-only mode the left and right highlights reuse the up and down images.
            // This branch sets only the vertical flag and leaves the horizontal flag as it was.
            view.setOnlySupportVertical(true);
            view.setNormalBgSrcId(R.drawable.ic_ptz_ctrl_vertical_nor_full);
            view.setSelectedLeftBgSrcId(R.drawable.ic_ptz_ctrl_vertical_up_full);
            view.setSelectedRightBgSrcId(R.drawable.ic_ptz_ctrl_vertical_down_full);
            view.setSelectedUpBgSrcId(R.drawable.ic_ptz_ctrl_vertical_up_full);
            view.setSelectedDownBgSrcId(R.drawable.ic_ptz_ctrl_vertical_down_full);
            view.setImageResource(R.drawable.ic_ptz_ctrl_vertical_nor_full);
        } else {
            // The full pad clears both restriction flags before setting the four-way images.
            view.setOnlySupportVertical(false);
            view.setOnlySupportHorizontal(false);
            view.setNormalBgSrcId(R.drawable.ic_ptz_ctrl_nor_full);
            view.setSelectedLeftBgSrcId(R.drawable.ic_ptz_ctrl_left_full);
            view.setSelectedRightBgSrcId(R.drawable.ic_ptz_ctrl_right_full);
            view.setSelectedUpBgSrcId(R.drawable.ic_ptz_ctrl_top_full);
            view.setSelectedDownBgSrcId(R.drawable.ic_ptz_ctrl_down_full);
            view.setImageResource(R.drawable.ic_ptz_ctrl_nor_full);
        }
    }

    /**
     * Assigns the bullet layouts that initBulletWindows binds players into, so this must run
     * first. It does not assign multiWinLayout or either PtzLocateView.
     */
    public final void initViews() {

        extraPlayLayout = findViewById(R.id.extra_play_wnd);
        bottomLayout2 = findViewById(R.id.rl_mywndviews3);
        bulletWinOne = findViewById(R.id.wndviews_bullet1);
        secondWinLayout = findViewById(R.id.wndviews_bullet2);
        bulletWinThree = findViewById(R.id.wndviews_bullet3);
        // The GL surface is created and hidden here but not added to any layout in this method.
        glSurfaceView = new GLSurfaceView20(this);
        glSurfaceView.setVisibility(View.GONE);
        lineVertical = findViewById(R.id.line_vertical);
        fishEyeControlLayout = findViewById(R.id.ll_record_time);
        fishEyeToggleIcon = findViewById(R.id.red_point);
        // The red point shows an animation drawable; this method only sets it and does not start
        // it.
        fishEyeToggleIcon.setImageResource(R.drawable.animation_flash_red_point);
        timeText = findViewById(R.id.record_time_tv);
        // initSplitButtons runs last, after all the views above are assigned.
        initSplitButtons();
    }

    // type: 2 horizontal only, 1 vertical only, 3 all directions, anything else hides the view
    public final void setPtzIconsByType(PtzView view, int type) {
        // Only the last branch changes visibility. The other branches leave it as it is, so a view
        // hidden by an earlier call with an unknown type stays hidden.
        if (type == 2) {
            view.setOnlySupportHorizontal(true);
            view.setNormalBgSrcId(R.drawable.ic_ptz_ctrl_horizontal_nor_full);
            view.setSelectedLeftBgSrcId(R.drawable.ic_ptz_ctrl_horizontal_left_full);
            view.setSelectedRightBgSrcId(R.drawable.ic_ptz_ctrl_horizontal_right_full);
            view.setSelectedUpBgSrcId(R.drawable.ic_ptz_ctrl_horizontal_left_full);
            view.setSelectedDownBgSrcId(R.drawable.ic_ptz_ctrl_horizontal_right_full);
            view.setImageResource(R.drawable.ic_ptz_ctrl_horizontal_nor_full);
        } else if (type == 1) {
            // As in setPtzIconsByAbility, types 1 and 2 each set only their own restriction flag,
            // and type 3 clears both.
            view.setOnlySupportVertical(true);
            view.setNormalBgSrcId(R.drawable.ic_ptz_ctrl_vertical_nor_full);
            view.setSelectedLeftBgSrcId(R.drawable.ic_ptz_ctrl_vertical_up_full);
            view.setSelectedRightBgSrcId(R.drawable.ic_ptz_ctrl_vertical_down_full);
            view.setSelectedUpBgSrcId(R.drawable.ic_ptz_ctrl_vertical_up_full);
            view.setSelectedDownBgSrcId(R.drawable.ic_ptz_ctrl_vertical_down_full);
            view.setImageResource(R.drawable.ic_ptz_ctrl_vertical_nor_full);
        } else if (type == 3) {
            view.setOnlySupportVertical(false);
            view.setOnlySupportHorizontal(false);
            view.setNormalBgSrcId(R.drawable.ic_ptz_ctrl_nor_full);
            view.setSelectedLeftBgSrcId(R.drawable.ic_ptz_ctrl_left_full);
            view.setSelectedRightBgSrcId(R.drawable.ic_ptz_ctrl_right_full);
            view.setSelectedUpBgSrcId(R.drawable.ic_ptz_ctrl_top_full);
            view.setSelectedDownBgSrcId(R.drawable.ic_ptz_ctrl_down_full);
            view.setImageResource(R.drawable.ic_ptz_ctrl_nor_full);
        } else {
            view.setVisibility(View.GONE);
        }
    }

}
