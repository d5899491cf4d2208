/*
 * Drives the pan-tilt tour and detect-track settings panel for one device channel: a watch-point
 * snapshot, a tracking switch, sensitivity and return-time spinners, and several on/off rows. The
 * host calls setDevice and the listener setters first. onCreate builds a PtzTourPresenter from
 * those fields, and createContentView then finds views, binds listeners and applies the stored
 * visibility flags. onResume and onHiddenChanged reload the configuration through the presenter,
 * which answers through the TourView callbacks such as showTrackData, updateGoToWatchtower and
 * notifyResult. User taps go to presenter setters, and the cancel button removes the fragment
 * after passing the switch value to the bottom fragments.
 */
package com.sydevia.devset.tour.view;

import mh.PreviewPresenter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentTransaction;

import com.app.fxw.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.DetectTrackBean;
import com.lib.sdk.bean.tour.PTZTourBean;
import com.mobile.base.BaseFragment;
import com.mobile.main.DataCenter;
import com.ui.controls.BtnColorBK;
import com.ui.controls.ListSelectItem;
import com.xm.ui.widget.listselectitem.extra.view.ExtraSpinner;
import com.sydevia.activity.monitor.view.MonitorBottomFragment;
import com.sydevia.activity.wbs.view.WbsMonitorBottomFragment;
import com.sydevia.data.GoToWatchtowerBean;
import com.sydevia.data.HumanCenterScaleBean;

import java.io.File;

import ability.AbilityManager;

import callback.TourCallback;

import monitor.MonitorManager;

import contract.PtzTourListener;
import contract.TourView;

import app.detect.PtzTourPresenter;

import loading.LoadingDialog;

import com.sydevia.dialog.DialogHelper;

import app.storage.StorageManager;

import app.common.ImageUtils;

import app.util.AppUtils;
import utils.PreferenceHelper;


/**
 * As TourView this fragment receives the presenter's results, and as MonitorListener it gets
 * track-state events from the MonitorManager singleton.
 */
public class TourFragment extends BaseFragment implements TourView, View.OnClickListener, View.OnLongClickListener, MonitorManager.MonitorListener {
    public RelativeLayout smartDetectLayout;
    public LinearLayout humanCenterScaleLayout;
    public View rootView5;
    public LinearLayout tourLayout;
    public LinearLayout watchPointContainer;

    public ConstraintLayout watchPointLayout;
    public ImageView watchPointImage;
    public BtnColorBK cancelButton;
    public ListSelectItem detectTrackSwitch;
    public ListSelectItem detectTrackItem;
    public ListSelectItem humanCenterScaleItem;
    public ListSelectItem alwaysTimeItem;
    public ListSelectItem sensitivityItem;
    public ListSelectItem watchTimeItem;
    public BtnColorBK watchPointButton;
    public ExtraSpinner<Integer> watchTimeSpinner;
    public ExtraSpinner<Integer> sensitivitySpinner;
    /**
     * deviceId and channel must be set through setDevice before onCreate, because the presenter is
     * built from them there and isVrFollowSupported and the watch-point path read deviceId.
     */
    public String deviceId;
    public int channel;
    public static final int[] SPECIAL_CHANNELS = {0xFC, 0xFD, 0xFE};
    public boolean smartDetectEnabled = false;
    /**
     * Starts as an empty bean; updateTourBean replaces it only with a non-null bean.
     */
    public PTZTourBean tourBean = new PTZTourBean();
    public PtzTourListener presenter;
    public AbilityManager presenterListener;
    public MonitorBottomFragment monitorBottomFragment;
    public WbsMonitorBottomFragment wbsMonitorBottomFragment;
    public boolean watchPointPending = false;
    /**
     * Set to true when the watch-point button triggers presenter.applyTour, and to false when a
     * switch triggers applyTour because no local watch-point file exists.
     */
    public boolean pendingWatchPoint = true;
    public TourListener tourListener;
    /**
     * These flags keep the requested visibility so setters called before the views exist still
     * take effect when refreshViews runs.
     */
    public boolean tourVisible;
    public boolean watchPointVisible;
    public boolean watchPointButtonHidden;
    public boolean cancelButtonVisible;
    public TourCallback callback;
    /** The live view's presenter that opened this panel. */
    public PreviewPresenter previewPresenter;
    public boolean showTrackSwitch = true;

    public static TourFragment newInstance() {
        return new TourFragment();
    }

    public void setMonitorBottomFragment(MonitorBottomFragment monitorBottomFragment) {
        this.monitorBottomFragment = monitorBottomFragment;
    }

    public void setCallback(TourCallback callback) {
        this.callback = callback;
    }

    public void setDetectTrackImage(int image) {
        detectTrackItem.setRightImage(image);
    }

    /**
     * The null checks let the host call this before the views are inflated; the tour layout and
     * the smart-detect layout both follow the same flag.
     */
    public void setTourVisible(boolean visible) {
        tourVisible = visible;
        if(tourLayout != null)
            tourLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        if(smartDetectLayout != null)
            smartDetectLayout.setVisibility(tourVisible ? View.VISIBLE : View.GONE);
    }

    public void setWatchPointLayoutVisible(boolean watchPointLayoutVisible) {
        watchPointVisible = watchPointLayoutVisible;
        if(watchPointContainer != null)
            watchPointContainer.setVisibility(watchPointVisible ? View.VISIBLE : View.GONE);
    }


    public void setWbsMonitorBottomFragment(WbsMonitorBottomFragment wbsMonitorBottomFragment) {
        this.wbsMonitorBottomFragment = wbsMonitorBottomFragment;
    }

    public void showCancelButton() {
        cancelButtonVisible = true;
        if(cancelButton != null)
            cancelButton.setVisibility(View.VISIBLE);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView5 = inflater.inflate(R.layout.fragment_tour, container, false);
        // findViews must run first, because bindListeners and refreshViews dereference every view
        // without null checks.
        findViews();
        bindListeners();
        // refreshViews uses presenter, which onCreate must already have created.
        refreshViews();
        resetTourState();
        return rootView5;
    }

    public final void resetTourState() {

    }

    @Override
    public void updateTourBean(PTZTourBean bean) {
        // A null bean keeps the previous tourBean rather than clearing it.
        if (bean != null)
            tourBean = bean;
        resetTourState();
    }

    @Override
    public void resetTourBean() {
        tourBean = new PTZTourBean();
        resetTourState();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter captures the deviceId current at this point; later setDevice calls forward
        // the new device to it.
        presenter = new PtzTourPresenter(getActivity(), this, deviceId);
        presenter.updateDevice(deviceId, channel);
        // presenterListener may still be null here; setPresenterListener passes a later value
        // straight to the presenter.
        presenter.setAbilityManager(presenterListener);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // This only runs when the fragment becomes visible again and the presenter exists, and it
        // repeats the onResume reload so a fragment shown with hide/show also refreshes.
        if(!hidden && presenter != null) {
            refreshViews();
            if (presenter.isSupportDetectTrackWatchPoint()) {
                initSensitivitySpinner();
                initWatchTimeSpinner();
                presenter.loadTour();
                presenter.getDetectTrack();
            }else {
                // With the presenter disabled, the watch-point container is hidden whatever
                // watchPointVisible says.
                watchPointContainer.setVisibility(View.GONE);
            }
        }
    }

    public void setPreviewPresenter(PreviewPresenter previewPresenter) {
        this.previewPresenter = previewPresenter;
    }

    /** Starts from an empty tour, before the panel is first shown. */
    public void init() {
        resetTourBean();
    }

    /** The detect-and-track switch row shows only on the tracking page. */
    public void setShowTrackSwitch(boolean show) {
        showTrackSwitch = show;
        if (detectTrackSwitch != null) {
            detectTrackSwitch.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /** Reloads the panel for the device while it is shown. */
    public void refresh() {
        if (presenter != null && detectTrackSwitch != null) {
            refreshViews();
        }
    }

    public void setTourListener(TourListener tourListener) {
        this.tourListener = tourListener;
    }

    /**
     * The value is stored as well, so onCreate can hand it to a presenter that does not exist yet.
     */
    public void setPresenterListener(AbilityManager tourListener) {
        if(presenter != null)
            presenter.setAbilityManager(tourListener);
        presenterListener = tourListener;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This relies on onCreate having created presenter before the fragment resumes.
        if (presenter.isSupportDetectTrackWatchPoint()) {
            // The spinners are rebuilt before the config loads, so showTrackData finds them
            // populated when it sets their values.
            initSensitivitySpinner();
            initWatchTimeSpinner();
            presenter.loadTour();
            presenter.getDetectTrack();
        }else {
            watchPointContainer.setVisibility(View.GONE);
        }
    }

    public final void refreshViews() {
        // presenter.init runs before the isDetectTrackSupported and isAlwaysTimeSupported queries
        // below.
        presenter.getHumanDetection();
        cancelButton.setVisibility(cancelButtonVisible ? View.VISIBLE : View.GONE);
        tourLayout.setVisibility(tourVisible ? View.VISIBLE : View.GONE);
        watchPointContainer.setVisibility(watchPointVisible ? View.VISIBLE : View.GONE);
        watchPointButton.setVisibility(watchPointButtonHidden ? View.GONE : View.VISIBLE);
        detectTrackSwitch.setVisibility(showTrackSwitch ? View.VISIBLE : View.GONE);
        // Registering here pairs with removeListener in onDestroyView; track-state changes then
        // arrive in onMonitorEvent.
        MonitorManager.getInstance().addListener(this);
        // A track refresh is requested only when the device's VR-follow preference flag is set and
        // the user may modify its config.
        if (isVrFollowSupported())
            MonitorManager.getInstance().refreshTrack();
        refreshWatchPointImage();
        // The always-time row's visibility and its load both depend on
        // presenter.isSupportTrackCloseGoToPreset().
        alwaysTimeItem.setVisibility(presenter.isSupportTrackCloseGoToPreset() ? View.VISIBLE : View.GONE);
        if (presenter.isSupportTrackCloseGoToPreset()) {
            presenter.getGoToWatchtower();
        }

        // The human-center-scale layout and the always-time load both depend on
        // presenter.isSupportHumanCenterScale().
        humanCenterScaleLayout.setVisibility(presenter.isSupportHumanCenterScale() ? View.VISIBLE : View.GONE);
        if (presenter.isSupportHumanCenterScale()) {
            presenter.getHumanCenterScale();
        }
    }

    public void refreshWatchPointImage() {
        // Nothing changes unless the watch-point container is meant to be shown, so a stale image
        // can remain while it is hidden.
        if (watchPointVisible) {
            if(watchPointLayout != null){
                // This path must match the one in hasWatchPointFileLocal, since both decide
                // whether a watch-point snapshot exists for the device.
                String aPath = StorageManager.getInstance(activity).getAppDir()
                        + File.separator + deviceId + "_" + "WatchPoint" + ".jpg";
                File f = new File(aPath);
                if (f.exists()) {
                    Bitmap bitmap = BitmapFactory.decodeFile(aPath);
                    if (bitmap == null) {
                        watchPointLayout.setVisibility(View.GONE);
                        return;
                    }
                    int w = bitmap.getWidth();
                    int h = bitmap.getHeight();
                    // A portrait image is replaced by the bitmap that ImageUtils.cropBottomHalf
                    // returns for the same file, and the width is sized from that bitmap's
                    // proportions.
                    if(w < h){
                        bitmap = ImageUtils.cropBottomHalf(aPath);
                        int cw = bitmap.getWidth();
                        int ch = bitmap.getHeight();
                        //设置ImageView与图片的长宽比一样
                        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams)watchPointImage.getLayoutParams();
                        // The width is 135 dp in pixels scaled by width/height, multiplied before
                        // dividing so integer division does not truncate the ratio. For example,
                        // if dpToPx returns 270 and the bitmap is 480x320, the width is
                        // 270*480/320 = 405.
                        lp.width = AppUtils.dp2px(activity, 135) * cw/ch;
                        watchPointImage.setImageBitmap(bitmap);
                    }else {
                        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams)watchPointImage.getLayoutParams();
                        // The same sizing applies to the uncropped landscape or square image; for
                        // example, with 270 px and 640x360, the width is 270*640/360 = 480.
                        lp.width = AppUtils.dp2px(activity, 135) * w/h;
                        watchPointImage.setImageBitmap(bitmap);
                    }
                    // CENTER_INSIDE scales the bitmap to fit inside the view without cropping it.
                    watchPointImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    watchPointLayout.setVisibility(View.VISIBLE);
                } else {
                    // With no snapshot file, only the image block is hidden, while the surrounding
                    // container keeps its visibility.
                    watchPointLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void showTrackData(DetectTrackBean bean) {
        if(bean != null) {
            try {
                // The bean's enable value is used directly as the switch state, which the click
                // handlers later read back as 1 or 0 through getRightValue.
                detectTrackSwitch.setRightImage(bean.getEnable());

                watchTimeSpinner.setValue(bean.getReturnTime());
                sensitivitySpinner.setValue(bean.getSensitivity());
                // The row texts are read back from the spinners' selected names, so the labels
                // match whatever value each spinner accepted.
                sensitivityItem.setRightText(sensitivitySpinner.getSelectedName());
                watchTimeItem.setRightText(watchTimeSpinner.getSelectedName());
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setTourEnabled(boolean tourEnabled) {
    }

    public void setTracking(boolean tracking) {
    }


    @Override
    public void onDestroyView() {
        // The shared loading dialog is dismissed, the presenter released and the monitor listener
        // removed before the view is torn down.
        LoadingDialog.getInstance(activity).dismiss();
        presenter.release();
        MonitorManager.getInstance().removeListener(this);
        super.onDestroyView();
    }


    @Override
    public boolean isTracking() {
        // Returns true only while the fragment is added and isFinishingOrDestroyed() is false.
        return isAdded() && !isFinishingOrDestroyed();
    }

    @Override
    public void notifyResult(Message msg, MsgContent ex, String json) {
        // Every result only closes the loading dialog; msg, ex and json are not inspected here.
        hideLoading();
    }

    public final void initSensitivitySpinner() {
        // The spinner is fetched from its row on each call, and its items and listeners are set
        // again each time.
        sensitivitySpinner = sensitivityItem.getExtraSpinner();
        String[] identifyArr =new String[]{
                FunSDK.TS("Intelligent_level_Low"),
                FunSDK.TS("Intelligent_level_Middle"),
                FunSDK.TS("Intelligent_level_Height")};
        // The values match the labels by position: 0 low, 1 middle, 2 the third level.
        Integer[] valArr = {0,1,2};
        sensitivitySpinner.initData(identifyArr, valArr, R.layout.xm_ui_item_extraspinner_fxw);
        sensitivitySpinner.setOnExtraSpinnerItemListener(new ExtraSpinner.OnExtraSpinnerItemListener<Integer>() {
            @Override
            public void onItemSelected(int n, String text, Integer obj) {
                // A selection sends the value to the presenter, shows its label on the row and
                // collapses the spinner.
                presenter.saveSensitivity(obj);
                sensitivityItem.setRightText(text);
                sensitivityItem.collapseExtraView(true, rootView);
            }
        });
        sensitivityItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sensitivityItem.toggleExtraView(rootView);
            }
        });
    }

    public final void initWatchTimeSpinner() {
        watchTimeSpinner = watchTimeItem.getExtraSpinner();
        String[] identifyArr = new String[]{
                "3" + FunSDK.TS("s"),
                "5" + FunSDK.TS("s"),
                "10" + FunSDK.TS("s"),
                "15" + FunSDK.TS("s"),
                "30" + FunSDK.TS("s"),
                "1" + FunSDK.TS("minute"),
                "3" + FunSDK.TS("minute"),
                "5" + FunSDK.TS("minute"),
                "10" + FunSDK.TS("minute"),
                "15" + FunSDK.TS("minute"),
                "30" + FunSDK.TS("minute")
        };
        // The values are seconds and pair with the labels by index, for example index 5 "1 minute"
        // gives 60 and index 10 "30 minute" gives 1800, so both arrays must keep the same 11
        // entries in the same order.
        Integer[] valArr = {3,5,10,15,30,60,180,300,600,900,1800};
        watchTimeSpinner.initData(identifyArr, valArr, R.layout.xm_ui_item_extraspinner_fxw);
        watchTimeSpinner.setOnExtraSpinnerItemListener(new ExtraSpinner.OnExtraSpinnerItemListener<Integer>() {
            @Override
            public void onItemSelected(int n, String text, Integer obj) {
                presenter.saveReturnTime(obj);
                watchTimeItem.setRightText(text);
                watchTimeItem.collapseExtraView(true, rootView);
            }
        });
        watchTimeItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                watchTimeItem.toggleExtraView(rootView);
            }
        });
    }

    public final void bindListeners() {
        watchPointButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        humanCenterScaleItem.setOnRightClick(new ListSelectItem.OnRightClickListener() {
            @Override
            public void onRightClick(ListSelectItem item, View view) {
                // A right value of 1 enables the setting; any other value disables it.
                if (humanCenterScaleItem.getRightValue() == 1) {
                    presenter.setHumanCenterScaleOpen(true);
                } else {
                    presenter.setHumanCenterScaleOpen(false);
                }
            }
        });
        detectTrackSwitch.setOnRightClick(new ListSelectItem.OnRightClickListener() {
            @Override
            public void onRightClick(ListSelectItem item, View view) {
                if(detectTrackSwitch.getRightValue() == 1) {
                    // If the presenter reports detection active and human detection is
                    // unsupported, the switch goes back to 0 and turns on only if the user
                    // confirms the dialog; the null cancel action leaves it off.
                    if(presenter.isRenraNiaEnabled() && !isRenraNiaSupported()) {
                        detectTrackSwitch.setRightImage(0);
                        DialogHelper.showConfirmDialog(getContext(), FunSDK.TS("TR_Detect_Human_And_Detect_Track_To_Open_Track_Tip"), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                detectTrackSwitch.setRightImage(1);
                                presenter.saveTrackEnable(detectTrackSwitch.getRightValue());
                                // After the new switch value is sent, the config is requested
                                // again so the panel reflects the device.
                                presenter.getDetectTrack();

                                // With no local watch-point snapshot, the listener is told
                                // tracking is off and the tour is applied with pendingWatchPoint
                                // false.
                                if(!hasWatchPointFileLocal() && tourListener != null){
                                    tourListener.onTrackEnabledChanged(false);
                                    pendingWatchPoint = false;
                                    presenter.setPreset();
                                }
                            }
                        }, null);
                    }else {
                        presenter.saveTrackEnable(1);
                        if(!hasWatchPointFileLocal() && tourListener != null){
                            tourListener.onTrackEnabledChanged(false);
                            pendingWatchPoint = false;
                            presenter.setPreset();
                        }
                    }
                }else {
                    // Turning the switch off only sends 0; the tour is not reapplied.
                    presenter.saveTrackEnable(0);
                }
            }
        });
        detectTrackItem.setOnRightClick(new ListSelectItem.OnRightClickListener() {
            @Override
            public void onRightClick(ListSelectItem item, View view) {
                // A right value of 0 asks MonitorManager to refresh the track; otherwise the
                // optional callback is told that detect-track was enabled.
                if(detectTrackItem.getRightValue() == 0)
                    MonitorManager.getInstance().refreshTrack();
                else if (callback != null)
                    callback.onDetectTrackEnabled();
            }
        });
        humanCenterScaleItem.setOnRightClick(new ListSelectItem.OnRightClickListener() {
            @Override
            public void onRightClick(ListSelectItem item, View view) {
                if (humanCenterScaleItem.getRightValue() == 1) {
                    presenter.setHumanCenterScaleListOpen(true);
                } else {
                    presenter.setHumanCenterScaleListOpen(false);
                }
            }
        });
        alwaysTimeItem.setOnRightClick(new ListSelectItem.OnRightClickListener() {
            @Override
            public void onRightClick(ListSelectItem item, View view) {
                if (alwaysTimeItem.getRightValue() == 1) {
                    presenter.setGoToWatchtowerOpen(true);

                    // Enabling always-time follows the same no-snapshot path as the tracking
                    // switch.
                    if(!hasWatchPointFileLocal() && tourListener != null){
                        tourListener.onTrackEnabledChanged(false);
                        pendingWatchPoint = false;
                        presenter.setPreset();
                    }
                } else {
                    presenter.setGoToWatchtowerOpen(false);
                }
            }
        });
    }

    /**
     * Only checks that the file exists at the shared watch-point path, not whether it can be
     * decoded.
     */
    public final boolean hasWatchPointFileLocal(){
        String aPath = StorageManager.getInstance(activity).getAppDir()
                + File.separator + deviceId + "_" + "WatchPoint" + ".jpg";
        File f = new File(aPath);
        if (f.exists()) {
            return true;
        }else {
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                // getDetectTrackValue is null only when the switch view was never found; the value
                // goes to whichever bottom fragment the host set.
                if(getDetectTrackValue() != null) {
                    if(monitorBottomFragment != null)
                        monitorBottomFragment.setDetectTrackSwitchState(getDetectTrackValue());
                    if(wbsMonitorBottomFragment != null)
                        wbsMonitorBottomFragment.setDetectTrackState(getDetectTrackValue());
                }
                FragmentTransaction bt = getFragmentManager().beginTransaction();
                bt.setCustomAnimations(R.anim.quick_bottom_in, R.anim.quick_bottom_out);
                // commit is scheduled rather than run at once, so the spinners below are still
                // collapsed on views that exist.
                bt.remove(this).commit();
                sensitivityItem.collapseExtraView(true, rootView);
                watchTimeItem.collapseExtraView(true, rootView);

                break;
            case R.id.btn_watch_point:
                // Sets a message on the shared loading dialog and makes it cancellable;
                // notifyResult dismisses it when the presenter answers.
                showLoading(true, FunSDK.TS("Waiting2"));
                if (tourListener != null) {
                    tourListener.onTrackEnabledChanged(true);
                }
                // true marks this apply as coming from the watch-point button, as opposed to the
                // switch-triggered applies that set it to false.
                pendingWatchPoint = true;
                presenter.setPreset();
                break;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {

        }
        return true;
    }

    public final void findViews() {
        tourLayout = rootView5.findViewById(R.id.ll_tour);
        watchPointContainer = rootView5.findViewById(R.id.ll_watch_point);
        cancelButton = rootView5.findViewById(R.id.btn_cancel);
        detectTrackSwitch = rootView5.findViewById(R.id.lsi_detect_track_switch);
        watchPointButton = rootView5.findViewById(R.id.btn_watch_point);
        sensitivityItem = rootView5.findViewById(R.id.lis_sensitivity);
        watchTimeItem = rootView5.findViewById(R.id.lis_watch_time);
        detectTrackItem = rootView5.findViewById(R.id.lis_detect_track);

        watchPointLayout = rootView5.findViewById(R.id.clWatchPoint);
        watchPointImage = rootView5.findViewById(R.id.iv_watch_point);
        // detectTrackItem and smartDetectLayout get their visibility once here from
        // isVrFollowSupported, and setTourVisible can later override smartDetectLayout.
        detectTrackItem.setVisibility(isVrFollowSupported() ? View.VISIBLE : View.GONE);

        smartDetectLayout = rootView5.findViewById(R.id.rl_smart_detect);
        smartDetectLayout.setVisibility(isVrFollowSupported() ? View.VISIBLE : View.GONE);

        humanCenterScaleLayout = rootView5.findViewById(R.id.ll_human_center_scale);
        humanCenterScaleItem = rootView5.findViewById(R.id.lis_human_center_scale);
        alwaysTimeItem = rootView5.findViewById(R.id.lis_always_time);
    }

    @Override
    public void hideLoading() {
        LoadingDialog.getInstance(activity).dismiss();
    }

    @Override
    public void showLoading(boolean isCancellable, String title) {
        // LoadingDialog.getInstance(activity) is used in every loading method, so this configures
        // the same dialog that hideLoading dismisses.
        LoadingDialog.getInstance(activity).show(title);
        LoadingDialog.getInstance(activity).setCancelable(isCancellable);
    }

    @Override
    public void updateGoToWatchtower(GoToWatchtowerBean goToWatchtowerBean) {
        // A null bean hides the always-time row; otherwise the row shows 1 when enabled and 0 when
        // disabled.
        if(goToWatchtowerBean != null)
            alwaysTimeItem.setRightImage(goToWatchtowerBean.isEnable() ? 1 : 0);
        else
            alwaysTimeItem.setVisibility(View.GONE);
    }

    @Override
    public void updateHumanCenterScale(HumanCenterScaleBean humanCenterScaleBean) {
        // A null bean hides the whole human-center-scale layout, not just its row.
        if(humanCenterScaleBean != null)
            humanCenterScaleItem.setRightImage(humanCenterScaleBean.getEnable() ? 1 : 0);
        else
            humanCenterScaleLayout.setVisibility(View.GONE);
    }

    public Integer getDetectTrackValue() {
        if (detectTrackSwitch == null) {
            return null;
        }
        // Returns the switch's boxed right value, read by the cancel handler before the fragment
        // is removed.
        return detectTrackSwitch.getRightValue();
    }

    public void setWatchPointButtonHidden(boolean watchPointButtonHidden) {
        this.watchPointButtonHidden = watchPointButtonHidden;
        if (watchPointButton != null)
            watchPointButton.setVisibility(watchPointButtonHidden ? View.GONE : View.VISIBLE);
    }

    public interface TourListener {
        void onTrackEnabledChanged(boolean enable);
    }

    public boolean isVrFollowSupported() {
        // Both the per-device preference flag "is_support_vr_follow" + deviceId (default false)
        // and modify-config permission are required.
        return Boolean.valueOf(PreferenceHelper.getInstance(getContext()).getBoolean("is_support_vr_follow" + deviceId, false))
                && DataCenter.getInstance().hasModifyConfigPermission(deviceId);
    }

    @Override
    public void onMonitorEvent(MonitorManager.MonitorEventListener event) {
        // The event argument is ignored; the row shows the tracking state MonitorManager reports
        // at that moment, as 1 or 0.
        detectTrackItem.setRightImage(MonitorManager.getInstance().isTrackingEnabled() ? 1 : 0);
    }

    public void setDevice(String deviceId, int channel) {
        this.deviceId = deviceId;
        this.channel = channel;
        // If the presenter already exists it is updated; otherwise onCreate reads the new fields.
        if(presenter != null)
            presenter.updateDevice(deviceId,channel);
    }


    public boolean isRenraNiaSupported() {
        AbilityManager abilityUtils = AbilityManager.getInstance();
        // Returns true if the ability manager lists "AlarmFunction/MotionHumanDection" for this
        // channel and the user may modify config, or, regardless of permission, if
        // FunSDK.GetDevAbility returns a positive value for that key.
        return (abilityUtils != null
                && abilityUtils.checkAbility(deviceId, channel, "AlarmFunction/MotionHumanDection")
                && DataCenter.getInstance().hasModifyConfigPermission(deviceId))
                || FunSDK.GetDevAbility(deviceId, "AlarmFunction/MotionHumanDection") > 0;
    }
}
