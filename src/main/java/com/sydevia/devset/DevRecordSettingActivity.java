/*
 * Shows a device's recording settings and writes each change back to the device as soon as the
 * user makes it. initViews sets up the list items, which start disabled. requestConfigs then asks
 * FunSDK for Simplify.Encode and, only when the device reports the ability, Storage.RecordStream
 * and Storage.MultiLensSplicing. OnFunSDKResult parses each reply into recordConfig,
 * recordStreamBean or zoomBean, and the Simplify.Encode reply triggers the Record request, whose
 * reply fills the screen through applyRecordConfig. Each save method sends its whole cached bean,
 * so the get replies must arrive before any save does anything. The quality and mod items appear
 * only after ten quick taps on the root layout and only once their data has loaded.
 */
package com.sydevia.devset;

import app.common.DeviceModelUtils;
import app.playback.EncodeSettings;
import app.ui.ErrorHandler;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.SeekBar;
import android.widget.Toast;

import com.app.fxw.R;
import com.google.gson.Gson;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.RecordParamBean;
import com.lib.sdk.bean.SimplifyEncodeBean;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.BaseActivity;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.xm.ui.widget.listselectitem.extra.view.ExtraSpinner;
import com.sydevia.data.VideoModBean;
import com.sydevia.data.VideoZoomBean;

import java.util.ArrayList;
import java.util.List;

import convert.ByteConverter;

public class DevRecordSettingActivity extends BaseActivity implements AdapterView.OnItemSelectedListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Expandable item whose extra seek bar sets the packet length in minutes, from 5 to 120.
     */
    public ListSelectItem videoClipItem;
    public SeekBar packetLengthSeekBar;
    public ExtraSpinner<Integer> qualitySpinner;
    /**
     * Holds the parse helper (configData) together with the parsed encode and record lists and
     * their first entries; the save methods send those entries back.
     */
    public EncodeSettings recordConfig;
    public ListSelectItem zoomItem;
    public ViewGroup configLayout;
    public XTitleBar titleBar;
    public ListSelectItem qualityItem;
    public ListSelectItem modItem;
    public ExtraSpinner<Integer> modSpinner;
    public ListSelectItem audioItem;
    public ListSelectItem recordSwitchItem;
    /**
     * Last Storage.RecordStream reply that had a main stream; saveRecordStream changes that object
     * and sends it back.
     */
    public VideoModBean recordStreamBean;
    /**
     * Last Storage.MultiLensSplicing reply that had a record stream; saveVideoZoom toggles its
     * enable flag and sends it back.
     */
    public VideoZoomBean zoomBean;
    /**
     * Time of the tap that began the current burst; quick taps within a burst do not move it.
     */
    public long lastClickTime;
    public int clickCount = 0;

    /**
     * Never read by the code shown here.
     */
    public boolean autoSaveEnabled = true;
    public boolean autoRefreshEnabled = true;
    /**
     * Set once Simplify.Encode has been parsed into a list; showAdvancedOptions reveals the
     * quality item only after that.
     */
    public boolean encodeLoaded = false;
    public boolean modLoaded = false;
    /**
     * Set by showAdvancedOptions; when replies arrive later, they make their items visible right
     * away only if this is true.
     */
    public boolean advancedVisible = false;

    @Override
    public void initLayout(Bundle bundle) {
        // initViews must run before requestConfigs, because requestConfigs disables items that
        // initViews finds.
        setContentView(R.layout.devset_record);
        this.initViews();
        this.requestConfigs();
        this.initListeners();
    }

    public final void initListeners() {
        findViewById(R.id.layoutRoot).setOnClickListener(this);
        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                // The back button closes whichever expandable panel is open, checked in this
                // order, and leaves the screen only when none is open.
                if (videoClipItem.isExtraViewShown()) {
                    videoClipItem.closeExtraView(true);
                } else if (qualityItem.isExtraViewShown()) {
                    qualityItem.closeExtraView(true);
                } else if (modItem.isExtraViewShown()) {
                    modItem.closeExtraView(true);
                } else{
                    finish();
                }
            }
        });
        videoClipItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoClipItem.toggleExtraView();
            }
        });
        recordSwitchItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recordConfig != null && recordConfig.recordParam != null) {
                    // The right image acts as a 0/1 switch that is flipped first, so every
                    // getRightValue below reads the new state.
                    recordSwitchItem.setRightImage(recordSwitchItem.getRightValue() == 0? 1 : 0);
                    recordSwitchItem.setShowBottomLine(recordSwitchItem.getRightValue() == 1);
                    configLayout.setVisibility(recordSwitchItem.getRightValue() == 1? View.VISIBLE : View.GONE);
                    if (recordSwitchItem.getRightValue() == 0) {
                        recordConfig.recordParam.RecordMode = "ClosedRecord";
                        // Writes the first slot of each of the seven day rows: mask 0 switches
                        // recording off, and mask 7 with a whole-day time section switches it on.
                        // applyRecordConfig reads the same mask value 7 back as "on".
                        for (int i = 0; i < 7; i++) {
                            if (recordConfig.recordParam.Mask != null) {
                                recordConfig.recordParam.Mask[i][0] = ByteConverter.intToHex(0);
                            }
                        }
                    } else {
                        recordConfig.recordParam.RecordMode = "ConfigRecord";
                        for (int i = 0; i < 7; i++) {
                            if (recordConfig.recordParam.Mask != null) {
                                recordConfig.recordParam.Mask[i][0] = ByteConverter.intToHex(7);
                            }
                            if (recordConfig.recordParam.TimeSection != null) {
                                recordConfig.recordParam.TimeSection[i][0] = "1 00:00:00-24:00:00";
                            }
                        }
                    }
                    // The Record config is sent as a whole, so this also saves the packet length
                    // currently in recordParam.
                    saveRecordConfig();
                }
            }
        });
        audioItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the audio switch, then saves the full encode config, which also sends the
                // quality currently selected.
                audioItem.setRightImage(audioItem.getRightValue() == 0? 1 : 0);
                saveEncodeConfig();
            }
        });
        zoomItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                zoomItem.setRightImage(zoomItem.getRightValue() == 0? 1 : 0);
                saveVideoZoom();
            }
        });
    }

    public final void initVideoClip() {
        // Stays disabled until applyRecordConfig has a packet length to show.
        videoClipItem.setEnable(Boolean.FALSE);
        this.packetLengthSeekBar = this.videoClipItem.getExtraSeekbar();
        // Progress 0..115 is shown and saved as progress + 5, so packet lengths run from 5 to 120
        // minutes.
        this.packetLengthSeekBar.setMax(115);
        this.packetLengthSeekBar.setOnSeekBarChangeListener(this);
    }

    public final void initModSpinner() {
        this.modSpinner = this.modItem.getExtraSpinner();
        String[] names = {FunSDK.TS("TR_CLOUD_Video_HD"), FunSDK.TS("TR_CLOUD_Video_LOW_HD")};
        // Values 0 and 1 are the MainStream numbers that applyRecordStream reads and
        // saveRecordStream writes.
        Integer[] values = {0, 1};
        this.modSpinner.initData(names, values, R.layout.xm_ui_item_extraspinner_fxw);
        this.modItem.setEnable(Boolean.FALSE);
        this.modItem.setOnClickListener(this::onModItemClick);
        // Picking an entry saves Storage.RecordStream at once; nothing is sent until a reply has
        // set recordStreamBean.
        this.modItem.setOnExtraSpinnerItemListener(new ExtraSpinner.OnExtraSpinnerItemListener<Integer>() {
            @Override
            public void onItemSelected(int i, String s, Integer integer) {
                saveRecordStream();
            }
        });
    }

    private void onModItemClick(View view) {
        modItem.toggleExtraView();
    }


    public final void initQualitySpinner() {
        this.qualitySpinner = this.qualityItem.getExtraSpinner();
        String[] names = {FunSDK.TS("Poor"), FunSDK.TS("Bad"), FunSDK.TS("General"), FunSDK.TS("Good"), FunSDK.TS("Better"), FunSDK.TS("Best")};

        // Quality values 1 to 6 match the six labels in order and are written to
        // MainFormat.Video.Quality.
        Integer[] values = {1, 2, 3, 4, 5, 6};
        this.qualitySpinner.initData(names, values, R.layout.xm_ui_item_extraspinner_fxw);
        this.qualityItem.setEnable(Boolean.FALSE);
        this.qualityItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                qualityItem.toggleExtraView();
            }
        });
        this.qualityItem.setOnExtraSpinnerItemListener(new ExtraSpinner.OnExtraSpinnerItemListener<Integer>() {
            @Override
            public void onItemSelected(int position, String name, Integer value) {
                // Saves the encode config with the newly selected quality and the current audio
                // switch.
                saveEncodeConfig();
            }
        });
    }

    public final void initViews() {
        this.recordSwitchItem = this.findViewById(R.id.ad_record_switch);
        this.audioItem = this.findViewById(R.id.ad_video_audio);
        titleBar = this.findViewById(R.id.record_set_title);
        this.videoClipItem = this.findViewById(R.id.lis_ad_video_clip);
        this.configLayout = this.findViewById(R.id.ll_record_config);
        this.qualityItem = this.findViewById(R.id.lis_ad_quality);
        this.modItem = this.findViewById(R.id.lis_ad_mod);
        this.zoomItem = this.findViewById(R.id.ad_video_zoom);
        // The helpers below read the items found above, so they must run after the lookups.
        this.initVideoClip();
        this.initQualitySpinner();
        this.initModSpinner();
    }

    public final void requestConfigs() {
        // The loading dialog cannot be cancelled; the first get reply dismisses it.
        getLoadingDialog().show();
        this.getLoadingDialog().setCancelable(false);
        this.recordSwitchItem.setEnable(Boolean.FALSE);
        this.audioItem.setEnable(Boolean.FALSE);
        this.zoomItem.setEnable(Boolean.FALSE);
        // A fresh holder for each request pass; OnFunSDKResult fills it and the save methods send
        // from it.
        this.recordConfig = new EncodeSettings();
        this.recordConfig.handleConfig = new HandleConfigData<>();
        FunSDK.DevGetConfigByJson(this.getUserId(), this.getDevId(), "Simplify.Encode", 1024, -1, 8000, 0);
        // Optional configs are requested only when the device ability value is positive, so their
        // items can stay hidden for good.
        if (FunSDK.GetDevAbility(this.getDevId(), "OtherFunction/SupportRecMainOrExtUseMainType") > 0) {
            FunSDK.DevGetConfigByJson(this.getUserId(), this.getDevId(), "Storage.RecordStream", 1024, -1, 8000, 0);
        }

        if (FunSDK.GetDevAbility(this.getDevId(), "OtherFunction/SupportMultiLensSplicingWfsRecordStream") > 0) {
            FunSDK.DevGetConfigByJson(this.getUserId(), this.getDevId(), "Storage.MultiLensSplicing", 1024, -1, 8000, 0);
        }
    }

    /**
     * Called after the Record reply. It also fills the encode controls, because the Record request
     * is only sent once the Simplify.Encode reply has been handled.
     */
    public final void applyRecordConfig() {
        if (this.recordConfig != null) {
            List<SimplifyEncodeBean> encodeBean = this.recordConfig.simplifyEncodes;
            if (encodeBean != null) {
                // Only the first entry of each list is used, so a non-empty list is expected.
                this.recordConfig.mainEncode = encodeBean.get(0);
                if (this.recordConfig.mainEncode != null) {
                    SimplifyEncodeBean.MainFormat mainFormat = this.recordConfig.mainEncode.MainFormat;
                    if (mainFormat != null) {
                        SimplifyEncodeBean.MainFormat.Video mainVideo = mainFormat.Video;
                        if (mainVideo != null) {
                            this.qualitySpinner.setValue(mainVideo.Quality);
                        }
                        // The label comes from the spinner, so if Quality matched none of the
                        // values 1 to 6, it shows whatever the spinner last had.
                        this.qualityItem.setRightText(this.qualitySpinner.getSelectedName());
                        this.audioItem.setRightImage(this.recordConfig.mainEncode.MainFormat.AudioEnable ? 1 : 0);
                        this.qualityItem.setEnable(Boolean.TRUE);
                        this.audioItem.setEnable(Boolean.TRUE);
                    }
                }
            }
            List<RecordParamBean> paramBeans = this.recordConfig.recordParams;
            if (paramBeans != null) {
                this.recordConfig.recordParam = paramBeans.get(0);
                if (this.recordConfig.recordParam != null) {
                    String recordMode = this.recordConfig.recordParam.RecordMode;
                    if (recordMode != null) {
                        if (recordMode.equals("ConfigRecord")) {
                            String[][] mask = this.recordConfig.recordParam.Mask;
                            if (mask != null) {
                                // In ConfigRecord mode, the switch is on only when the first slot
                                // of the first day parses to mask 7, which matches what the switch
                                // listener writes. Any other mask shows it off.
                                int mode = ByteConverter.hexToInt(mask[0][0]) == 7 ? 1 : 0;
                                this.recordSwitchItem.setRightImage(mode);
                                this.configLayout.setVisibility(mode != 0 ? View.VISIBLE : View.GONE);
                            }
                        } else if (this.recordConfig.recordParam.RecordMode.equals("ManualRecord")) {
                            this.recordSwitchItem.setRightImage(1);
                            this.configLayout.setVisibility(View.VISIBLE);
                        } else {
                            this.recordSwitchItem.setRightImage(0);
                            this.configLayout.setVisibility(View.GONE);
                        }
                        this.recordSwitchItem.setEnable(Boolean.TRUE);
                        // A value of 0 is View.VISIBLE, so the bottom line is drawn only while the
                        // config section is shown.
                        this.recordSwitchItem.setShowBottomLine(this.configLayout.getVisibility() == 0);
                        this.videoClipItem.setEnable(Boolean.TRUE);
                        // The seek bar starts at a packet length of 5 minutes
                        this.packetLengthSeekBar.setProgress(this.recordConfig.recordParam.PacketLength - 5);
                        this.videoClipItem.setRightText(this.recordConfig.recordParam.PacketLength + FunSDK.TS("sMin"));
                    }
                }
            }
        }
    }

    @Override
    public int OnFunSDKResult(Message message, MsgContent content) {
        switch (message.what) {
            // This case parses the get replies, told apart by config name in content.str; every
            // reply here dismisses the loading dialog.
            case 5128:
                this.getLoadingDialog().dismiss();
                if ("Simplify.Encode".equals(content.str)) {
                    if (message.arg1 < 0) {
                        ErrorHandler.getInstance().showError(message.what, message.arg1, content.str, true);
                    } else if (content.pData != null) {
                        String obj = ByteConverter.bytesToString(content.pData);
                        if (this.recordConfig.handleConfig.getDataObj(obj, SimplifyEncodeBean.class)) {
                            // The audio item is shown as soon as the encode list parses. The
                            // quality item waits for the advanced options, and both stay disabled
                            // until applyRecordConfig runs.
                            this.recordConfig.simplifyEncodes = (List<SimplifyEncodeBean>) this.recordConfig.handleConfig.getObj();
                            if (this.recordConfig.simplifyEncodes != null) {
                                audioItem.setVisibility(View.VISIBLE);
                                encodeLoaded = true;
                                if (advancedVisible) {
                                    qualityItem.setVisibility(View.VISIBLE);
                                }
                            }
                        } else {
                            this.getLoadingDialog().dismiss();
                            Toast.makeText(DevRecordSettingActivity.this, FunSDK.TS("request_data_error"), Toast.LENGTH_SHORT).show();
                        }
                    }
                    // The Record request is sent after every Simplify.Encode reply, including
                    // failed or unparsable ones, so the record controls still load.
                    FunSDK.DevGetConfigByJson(this.getUserId(), this.getDevId(), "Record", 1024, this.getChnId(), 8000, 0);
                } else if ("Record".equals(content.str)) {
                    if (message.arg1 < 0) {
                        ErrorHandler.getInstance().showError(message.what, message.arg1, content.str, true);
                    } else if (content.pData != null) {
                        String obj = ByteConverter.bytesToString(content.pData);
                        if (this.recordConfig.handleConfig.getDataObj(obj, RecordParamBean.class)) {
                            // The parse may return either a list or a single object; both are
                            // turned into recordParamList, reusing and clearing any earlier list.
                            if (this.recordConfig.handleConfig.getObj() instanceof List) {
                                this.recordConfig.recordParams = (List<RecordParamBean>) this.recordConfig.handleConfig.getObj();
                            } else {
                                if (this.recordConfig.recordParams == null) {
                                    this.recordConfig.recordParams = new ArrayList<>();
                                } else {
                                    this.recordConfig.recordParams.clear();
                                }
                                this.recordConfig.recordParams.add((RecordParamBean) this.recordConfig.handleConfig.getObj());
                            }

                            this.applyRecordConfig();
                        } else {
                            this.getLoadingDialog().dismiss();
                            Toast.makeText(DevRecordSettingActivity.this, FunSDK.TS("request_data_error"), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else if ("Storage.RecordStream".equals(content.str)) {
                    if (message.arg1 < 0) {
                        ErrorHandler.getInstance().showError(message.what, message.arg1, content.str, true);
                    } else if (content.pData != null) {
                        String mod = ByteConverter.bytesToString(content.pData);
                        Log.e("tag1", "mod = " + mod);
                        try {
                            Gson gson = new Gson();
                            VideoModBean modBean = gson.fromJson(mod, VideoModBean.class);
                            // A reply is kept only when it carries a main stream value, so the mod
                            // item never shows without one.
                            if (modBean != null && modBean.getRecordStream() != null && modBean.getRecordStream().getMainStream() != null) {
                                recordStreamBean = modBean;
                                modLoaded = true;
                                if (advancedVisible) {
                                    modItem.setVisibility(View.VISIBLE);
                                }
                                applyRecordStream(modBean);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if ("Storage.MultiLensSplicing".equals(content.str)) {
                    if (message.arg1 < 0) {
                        ErrorHandler.getInstance().showError(message.what, message.arg1, content.str, true);
                    } else if (content.pData != null) {
                        String mod = ByteConverter.bytesToString(content.pData);
                        Log.e("tag1", "mod = " + mod);
                        try {
                            Gson gson = new Gson();
                            VideoZoomBean zoomBean = gson.fromJson(mod, VideoZoomBean.class);
                            if (zoomBean != null && zoomBean.getRecordStream() != null) {
                                this.zoomBean = zoomBean;
                                // Unlike quality and mod, the zoom item does not wait for the
                                // advanced options.
                                this.zoomItem.setVisibility(View.VISIBLE);
                                applyVideoZoom(zoomBean);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            // This case reports the results of the DevSetConfigByJson calls made by the save
            // methods.
            case 5129:
                // This result code shows the Configure_success_reboot message and closes the
                // screen.
                if (message.arg1 == -11401) {
                    this.getLoadingDialog().dismiss();
                    Toast.makeText(DevRecordSettingActivity.this, FunSDK.TS("Configure_success_reboot"), Toast.LENGTH_SHORT).show();
                    finish();
                } else if (message.arg1 < 0) {
                    this.getLoadingDialog().dismiss();
                    ErrorHandler.getInstance().showError(message.what, message.arg1, content.str, false);
                } else if (StringUtils.contrast("Record", content.str) || StringUtils.contrast("Simplify.Encode", content.str) || StringUtils.contrast("Storage.RecordStream", content.str) || StringUtils.contrast("Storage.MultiLensSplicing", content.str)) {
                    this.getLoadingDialog().dismiss();
                    Toast.makeText(DevRecordSettingActivity.this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
                }
        }
        return 0;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    }

    public final void applyRecordStream(VideoModBean modBean) {
        // Assumes the caller has checked that the record stream and its main stream are present,
        // as OnFunSDKResult does.
        Integer mainStream = modBean.getRecordStream().getMainStream();
        modSpinner.setValue(mainStream);
        // Taken from the spinner, so a MainStream outside 0 and 1 leaves the spinner's previous
        // label.
        modItem.setRightText(modSpinner.getSelectedName());
        modItem.setEnable(Boolean.TRUE);
    }

    public final void applyVideoZoom(VideoZoomBean zoomBean) {
        VideoZoomBean.RecordStream videoZoom = zoomBean.getRecordStream();
        this.zoomItem.setEnable(Boolean.TRUE);
        this.zoomItem.setRightImage(videoZoom.isEnable() ? 1 : 0);
    }

    /**
     * Multi-channel devices save splicing per channel; other devices use -1.
     */
    public final int getZoomStreamId() {
        if (DeviceModelUtils.hasMultipleChannels(this, getDevId())) {
            return getChnId();
        }
        return -1;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    public final void saveEncodeConfig() {
        if (this.recordConfig.mainEncode != null) {
            if (this.recordConfig.mainEncode.MainFormat != null) {
                // Audio is applied to both the main and the extra stream, and the extra stream's
                // quality copies the main stream's.
                this.recordConfig.mainEncode.MainFormat.AudioEnable = audioItem.getRightValue() == 1;
                this.recordConfig.mainEncode.MainFormat.Video.Quality = qualitySpinner.getSelectedValue();
            }
            if (this.recordConfig.mainEncode.ExtraFormat != null) {
                this.recordConfig.mainEncode.ExtraFormat.AudioEnable = audioItem.getRightValue() == 1;
                this.recordConfig.mainEncode.ExtraFormat.Video.Quality = this.recordConfig.mainEncode.MainFormat.Video.Quality;
            }
            this.getLoadingDialog().show(FunSDK.TS("Saving"));
            // getSendData wraps encodeBean under the config name; channel 0 is used here, while
            // the read used -1.
            FunSDK.DevSetConfigByJson(this.getUserId(), this.getDevId(), "Simplify.Encode", this.recordConfig.handleConfig.getSendData(getConfigName("Simplify.Encode"), this.recordConfig.mainEncode), 0, 8000, 0);
        }
    }

    public final void saveRecordStream() {
        // Nothing is sent until a Storage.RecordStream reply has been accepted.
        if (this.recordStreamBean != null) {
            this.getLoadingDialog().show(FunSDK.TS("Saving"));
            Integer mainInt = modSpinner.getSelectedValue();
            this.recordStreamBean.getRecordStream().setMainStream(mainInt);
            // The whole cached bean is serialized with Gson, so any other fields from the reply go
            // back unchanged.
            FunSDK.DevSetConfigByJson(this.getUserId(), this.getDevId(), "Storage.RecordStream", (new Gson()).toJson(this.recordStreamBean), this.getChnId(), 8000, 0);
        }
    }

    public final void saveRecordConfig() {
        // recordParam is set only by applyRecordConfig, so saves before the Record reply do
        // nothing.
        if (this.recordConfig.recordParam != null) {
            this.getLoadingDialog().show(FunSDK.TS("Saving"));
            // Unlike the Record read, which used the current channel, this save passes -1 as the
            // channel.
            FunSDK.DevSetConfigByJson(this.getUserId(), this.getDevId(), "Record", this.recordConfig.handleConfig.getSendData(getConfigName("Record"), this.recordConfig.recordParam), -1, 8000, 0);
        }
    }

    public final void saveVideoZoom() {
        if (this.zoomBean != null) {
            this.getLoadingDialog().show(FunSDK.TS("Saving"));
            // The switch value is written into the cached bean before the bean is serialized and
            // sent.
            this.zoomBean.getRecordStream().setEnable(zoomItem.getRightValue() == 1);
            FunSDK.DevSetConfigByJson(this.getUserId(), this.getDevId(), "Storage.MultiLensSplicing", (new Gson()).toJson(this.zoomBean), this.getZoomStreamId(), 8000, 0);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (this.packetLengthSeekBar == seekBar) {
            // Updates only the label while dragging; the value is stored and saved in
            // onStopTrackingTouch.
            this.videoClipItem.setRightText((progress + 5) + FunSDK.TS("sMin"));
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (this.packetLengthSeekBar == seekBar && this.recordConfig != null && this.recordConfig.recordParam != null) {
            // One save per drag, when the finger lifts. Example: progress 25 stores and sends a
            // packet length of 30.
            this.recordConfig.recordParam.PacketLength = this.packetLengthSeekBar.getProgress() + 5;
            this.saveRecordConfig();
        }
    }

    public final void showAdvancedOptions(boolean show) {
        advancedVisible = true;
        if (show) {
            recordSwitchItem.setVisibility(View.VISIBLE);
            videoClipItem.setVisibility(View.VISIBLE);
            // Quality and mod appear only if their replies have already loaded; replies that
            // arrive later check advancedVisible instead.
            if (encodeLoaded) {
                qualityItem.setVisibility(View.VISIBLE);
            }
            if (modLoaded) {
                modItem.setVisibility(View.VISIBLE);
            }
        } else {
            recordSwitchItem.setVisibility(View.GONE);
            videoClipItem.setVisibility(View.GONE);
            qualityItem.setVisibility(View.GONE);
            modItem.setVisibility(View.GONE);
        }
    }

    // Ten quick taps on the root layout reveal the advanced options
    @Override
    public void onViewClick(int id) {
        if (id == R.id.layoutRoot) {
            // A tap within 500 ms of the anchoring tap counts; a slower tap becomes the new anchor
            // and resets the count only after a gap of more than 2 s. Example: ten taps within 500
            // ms of the anchor reach 10. Because the count keeps rising past 10, the options are
            // shown once per reset.
            if (System.currentTimeMillis() - lastClickTime < 500L) {
                clickCount++;
            } else {
                if (System.currentTimeMillis() - lastClickTime > 2000L) {
                    clickCount = 0;
                }
                lastClickTime = System.currentTimeMillis();
            }
            if (clickCount == 10) {
                showAdvancedOptions(true);
            }
        }
    }
}
