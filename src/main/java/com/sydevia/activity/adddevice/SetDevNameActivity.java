package com.sydevia.activity.adddevice;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.alarm.TitleOsdLoader;
import app.common.BitmapUtils;
import app.common.LocaleUtils;
import app.common.LogUtils;

import app.util.AppUtils;

import com.app.fxw.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.ChnTitleOSDCharParamBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.VideoWidgetBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_TitleDot;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.BtnColorBK;
import com.ui.controls.ButtonCheck;
import com.ui.controls.XTitleBar;
import com.sydevia.MainActivity;
import com.sydevia.activity.adddevice.guide.view.AfterAddDevGuideActivity;
import com.sydevia.data.MessageEvent;

import loading.LoadingDialog;
import java.util.List;

import convert.ByteConverter;
import org.greenrobot.eventbus.EventBus;

/**
 * Lets the user rename a device just after adding it, writing the name both to the device's
 * on-screen title and to the local device list. Startup reads the video widget config and then the
 * channel titles; OK writes the widget config, then the channel titles, then either a JPEG title
 * OSD or a pixel TitleDot depending on device ability, and finally saves the name locally. All SDK
 * replies come back through OnFunSDKResult, which moves the flow forward by message code and the
 * config name in ex.str. Failures along the way fall back to saving the name locally, so the user
 * still reaches the guide screen.
 */
public class SetDevNameActivity extends BaseActivity {

    public XTitleBar titleBar;
    public EditText nameInput;
    public ButtonCheck deleteButton;
    public BtnColorBK okButton;
    public TextView osdTextView;
    public RecyclerView recyclerView;
    /**
     * Reused both to parse incoming JSON configs and to build the JSON sent back.
     */
    public HandleConfigData<Object> configData;
    /**
     * Parsed "AVEnc.VideoWidget" config. Null until the 5128 reply succeeds; OK only edits it when
     * it and titleList are both loaded.
     */
    public VideoWidgetBean widgetBean;
    /**
     * Channel titles from the first "ChannelTitle" reply. Index 0 is read for the preview and
     * replaced with the new name before writing.
     */
    public List<String> titleList;
    public DefaultNameAdapter adapter;
    public TitleOsdLoader osdManager;

    /**
     * Set only on OK, trimmed and with double quotes and backslashes removed, so the name can be
     * embedded in the JSON config.
     */
    public String devName;
    public String originalName;
    public SDK_TitleDot titleDot;
    /**
     * Tells the first "ChannelTitle" reply, which carries the titles, apart from later replies,
     * which acknowledge a write.
     */
    public boolean firstLoad = true;

    public final void initViews() {
        originalName = DataCenter.getInstance().getDevUserName();
        titleBar = (XTitleBar) findViewById(R.id.devname_title);
        nameInput = (EditText) findViewById(R.id.dev_name);
        deleteButton = (ButtonCheck) findViewById(R.id.delete_input);
        nameInput.setText(originalName);
        okButton = (BtnColorBK) findViewById(R.id.ok_btn);
        osdTextView = (TextView) findViewById(R.id.osd_tv);
        recyclerView = (RecyclerView) findViewById(R.id.rv_defalut_dev_name);
        configData = new HandleConfigData<>();

        // The reply arrives as 5128 and starts the loading chain.
        FunSDK.DevGetConfigByJson(getUserId(), getDevId(), "AVEnc.VideoWidget",
                1024, 0, 8000, 0);
    }

    public final void setOsdText(String text) {
        osdTextView.setText(text);
        // The measured width is fractional and is rounded up before the remainder is taken.
        float textWidth = osdTextView.getPaint().measureText(text);
        int adjustedWidth = (int) Math.ceil(textWidth);
        int remainder = adjustedWidth % 8;

        // width is rounded up to a multiple of 8
        if (remainder != 0) {
            // Example: 45.3 rounds up to 46 with remainder 6, and 46 + 8 - 6 gives 48. A width
            // of exactly 48.0 takes the else branch unchanged.
            adjustedWidth = adjustedWidth + 8 - remainder;
            osdTextView.setWidth(adjustedWidth);
        } else {
            osdTextView.setWidth(adjustedWidth);
        }

        // The new width and text only affect the view after layout. sendTitleDot later captures
        // this view's pixels at its current size.
        osdTextView.requestLayout();
    }

    /**
     * Draws the resolved name into two bitmaps, one per stream height, and sends them
     * base64-encoded as a JPEG title OSD. The result returns through onJpegTitleResult.
     */
    public final void renderOsdBitmap(ChnTitleOSDCharParamBean config) {
        String deviceName = resolveDeviceName();

        LogUtils.printError("lmy555", "deviceName:" + deviceName);

        int backColor = config.getBackColor();
        // A zero back color is replaced with opaque black.
        if (backColor == 0) {
            backColor = 0xFF000000;
        }

        int textColor;

        // Only the low 24 bits are kept, so any alpha in the config is dropped and the parsed
        // color is opaque. Example: 0x12FF0000 becomes "#FF0000".
        String hexColor = String.format("#%06X", Integer.valueOf(config.getTextColor() & 0xFFFFFF));

        try {
            textColor = Color.parseColor(hexColor);
        } catch (IllegalArgumentException e) {
            LogUtils.printError("lmy555", "Invalid color format: " + hexColor + ", using default white color");
            textColor = Color.WHITE;
        }

        Bitmap mainBitmap = BitmapUtils.renderTextBitmap(deviceName, textColor, backColor, config.getMainStreamHeight());
        Bitmap subBitmap = BitmapUtils.renderTextBitmap(deviceName, textColor, backColor, config.getSubStreamHeight());

        LogUtils.printError("lmy555", "setOSDText mainBitmap:" + mainBitmap.getWidth() + "x" + mainBitmap.getHeight() +
                " subBitmap:" + subBitmap.getWidth() + "x" + subBitmap.getHeight());

        String mainJpegBase64 = BitmapUtils.bitmapToBase64(mainBitmap);
        String subJpegBase64 = BitmapUtils.bitmapToBase64(subBitmap);

        // Clean up original bitmaps
        mainBitmap.recycle();
        // Both bitmaps are recycled before the null check, so neither can be used after this
        // point.
        subBitmap.recycle();

        // If either encoding fails, nothing is sent and the callback never fires, so the name is
        // not saved on this path.
        if (mainJpegBase64 == null || subJpegBase64 == null) {
            LogUtils.printError("lmy555", "Failed to convert images to base64 format");
            return;
        }

        osdManager.sendJpegTitleOsd(getDevId(), getChnId(), mainJpegBase64, subJpegBase64);
    }

    /**
     * Fallback for devices without the JPEG title ability: sends the preview view's raw pixels as
     * a TitleDot struct. If the capture fails, it returns silently.
     */
    public final void sendTitleDot() {
        byte[] pixels = AppUtils.captureViewBytes(osdTextView);

        if (pixels == null) {
            return;
        }

        // The struct is sized from the view's width, which setOsdText rounded to a multiple of 8.
        titleDot = new SDK_TitleDot(osdTextView.getWidth(), osdTextView.getHeight());

        ByteConverter.copyBytes(titleDot.st_3_pDotBuf, pixels);
        titleDot.st_0_width = (short) osdTextView.getWidth();
        titleDot.st_1_height = (short) osdTextView.getHeight();

        // Command 1050 "TitleDot". Its reply, handled under 5131, saves the name locally.
        FunSDK.DevCmdGeneral(getUserId(), getDevId(), 1050, "TitleDot", 1024, 8000, ByteConverter.structToBytes(titleDot), -1, 0);
    }

    /**
     * Shows a success toast and opens the post-add guide for this device.
     */
    public final void goToGuide() {
        Toast.makeText(this, FunSDK.TS("Add_dev_s"), Toast.LENGTH_SHORT).show();
        Intent i = new Intent(this, AfterAddDevGuideActivity.class);
        i.putExtra("devId", getDevId());
        startActivity(i);
    }

    @Override
    public int OnFunSDKResult(Message message, MsgContent ex) {
        System.out.println("msg.what-->" + message.what + "msg.arg1-->" + message.arg1);

        switch (message.what) {
            case 5005:
                // Posts an event carrying the device id before leaving for the guide.
                EventBus.getDefault().post(new MessageEvent(2, getDevId()));
                goToGuide();
                break;

            case 5128:
                // A successful widget read triggers a read of the channel titles. The null data
                // means this is a get, not a set.
                if ("AVEnc.VideoWidget".equals(ex.str) && message.arg1 >= 0 && ex.pData != null) {
                    String val = ByteConverter.bytesToString(ex.pData);
                    if (configData.getDataObj(val, VideoWidgetBean.class)) {
                        widgetBean = (VideoWidgetBean) configData.getObj();
                        FunSDK.DevCmdGeneral(getUserId(), getDevId(), 1048, "ChannelTitle", -1, 8000, null, -1, 0);
                    }
                }
                break;
            case 5129:
                // The widget write has completed, so the loading dialog closes here whatever the
                // result.
                LoadingDialog.getInstance(this).dismiss();
                if (message.arg1 >= 0 && ex.pData != null) {
                    if ("AVEnc.VideoWidget".equals(ex.str) && titleList != null) {
                        // On success, the new name replaces the first channel title and the full
                        // list is written back. This write's reply is a non-first 5131.
                        titleList.set(0, devName);
                        FunSDK.DevCmdGeneral(getUserId(), getDevId(), 1046, "ChannelTitle", -1,
                                8000, configData.getSendData("ChannelTitle", titleList).getBytes(), -1, 0);
                    }
                } else {
                    // If the widget write failed, the OSD steps are skipped and only the local
                    // name is saved.
                    saveDeviceName(devName);
                }
                break;
            case 5131:
                if ("ChannelTitle".equals(ex.str)) {
                    // the first response carries the current channel titles
                    if (firstLoad) {
                        if (message.arg1 >= 0 && ex.pData != null) {
                            String val = ByteConverter.bytesToString(ex.pData);
                            if (configData.getDataObj(val, String.class)) {
                                titleList = (List<String>) configData.getObj();
                                firstLoad = false;
                                setOsdText(titleList.get(0));
                            }
                        }
                    } else {
                        if (message.arg1 >= 0) {
                            // Devices with the JPEG title ability get a rendered bitmap through
                            // osdManager. All others get the pixel TitleDot.
                            if (FunSDK.GetDevAbility(getDevId(), "OtherFunction/JpegChnTitleOSD") > 0) {
                                osdManager.queryTitleOsd(getDevId());
                            } else {
                                sendTitleDot();
                            }
                        } else {
                            saveDeviceName(devName);
                        }
                    }
                } else if (ex.str.equals("TitleDot")) {
                    saveDeviceName(devName);
                }
                break;
        }

        return 0;
    }

    @Override
    public void onViewClick(int id) {
        if (id == R.id.ok_btn) {
            devName = nameInput.getText().toString().trim();
            // Quotes and backslashes are stripped so they cannot break the JSON sent to the
            // device.
            devName = devName.replace("\"", "");
            devName = devName.replace("\\", "");

            if (AppUtils.isEmpty(devName)) {
                Toast.makeText(this, FunSDK.TS("devname_null_32"), Toast.LENGTH_SHORT).show();
            } else if (widgetBean != null && titleList != null) {
                widgetBean.getChannelTitle().setName(devName);
                LoadingDialog.getInstance(this).show();

                // Refreshes the preview first so the pixels sent later by sendTitleDot match the
                // new name.
                setOsdText(devName);

                FunSDK.DevSetConfigByJson(getUserId(), getDevId(), "AVEnc.VideoWidget",
                        configData.getSendData(BaseActivity.getConfigName("AVEnc.VideoWidget"),
                                widgetBean), 0, 8000, 0);
            } else {
                saveDeviceName(devName);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Also logs the device out and returns to MainActivity, like the title bar's back button.
        super.onBackPressed();
        FunSDK.DevLogout(getUserId(), getDevId(), 0);
        openActivity(MainActivity.class);
        MyApplication.getInstance().finishActivitiesExcept(MainActivity.class.getSimpleName());
    }

    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_set_devname);
        initViews();
        initListeners();
        initRecyclerView();
    }

    /**
     * Finds the device in the local list by comparing the id with the st_0_Devmac bytes, writes
     * the name into its struct, and submits it with SysChangeDevInfo. If no entry matches, it goes
     * straight to the guide.
     */
    public void saveDeviceName(String deviceName) {
        List<SDBDeviceInfo> deviceList = DataCenter.getInstance().getDeviceList();

        boolean isDeviceFound = false;

        if (deviceList != null && !deviceList.isEmpty()) {
            for (SDBDeviceInfo device : deviceList) {
                if (device != null && getDevId().equals(ByteConverter.bytesToString(device.st_0_Devmac))) {
                    ByteConverter.setString(device.st_1_Devname, deviceName);
                    // Only the first matching entry is changed, because of the break below.
                    FunSDK.SysChangeDevInfo(getUserId(), ByteConverter.structToBytes(device), "", "", 0);
                    isDeviceFound = true;
                    break;
                }
            }
        }

        if (!isDeviceFound) {
            goToGuide();
        }
    }

    /**
     * Name used for the JPEG OSD. It prefers the name set by OK; otherwise it takes the input,
     * sanitized the same way; otherwise the hint; otherwise "". It never returns null.
     */
    public final String resolveDeviceName() {
        if (!AppUtils.isEmpty(devName)) {
            return devName;
        }

        String input = nameInput.getText().toString().trim();

        input = input.replace("\"", "");
        input = input.replace("\\", "");

        if (AppUtils.isEmpty(input)) {
            input = (String) nameInput.getHint();
        }

        return input != null ? input : "";
    }

    public final void initRecyclerView() {
        adapter = new DefaultNameAdapter();
        recyclerView.setAdapter(adapter);

        // Four columns of preset names under a Chinese locale, three otherwise.
        if (LocaleUtils.isChineseLocale(this)) {
            recyclerView.setLayoutManager(new GridLayoutManager(this, 4, LinearLayoutManager.VERTICAL, false));
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(this, 3, LinearLayoutManager.VERTICAL, false));
        }

        // The loader is created here during onCreateActivity, before any ChannelTitle write reply
        // can reach the 5131 branch that uses it.
        initOsdManager();
    }

    public final void initOsdManager() {
        osdManager = new TitleOsdLoader(new TitleOsdLoader.TitleOsdCallback() {
            @Override
            public void onTitleOsdResult(boolean hasValidData, List<ChnTitleOSDCharParamBean> configList) {
                // If there is no usable OSD config, or the list is empty, it falls back to
                // TitleDot. Only the first entry is rendered.
                if (hasValidData) {
                    if (configList != null && !configList.isEmpty()) {
                        ChnTitleOSDCharParamBean config = configList.get(0);

                        renderOsdBitmap(config);
                    } else {
                        sendTitleDot();
                    }
                } else {
                    sendTitleDot();
                }
            }

            @Override
            public void onJpegTitleResult(boolean success) {
                if (success) {
                    // After a successful JPEG title, the name is saved locally and the chain ends.
                    saveDeviceName(resolveDeviceName());
                } else {
                    // A failed JPEG title falls back to sending TitleDot.
                    sendTitleDot();
                }
            }
        });
    }

    public final void initListeners() {
        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                // Leaves without saving: logs the device out and returns to MainActivity.
                FunSDK.DevLogout(getUserId(), getDevId(), 0);
                openActivity(MainActivity.class);
                MyApplication.getInstance().finishActivitiesExcept(MainActivity.class.getSimpleName());
            }
        });

        deleteButton.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {
            @Override
            public boolean onButtonClick(ButtonCheck button, boolean isChecked) {
                // Returning false after clearing the input presumably tells ButtonCheck not to
                // treat the tap as handled. That is not shown, so it is left as is.
                nameInput.setText("");
                return false;
            }
        });

        okButton.setOnClickListener(this);
    }

    /**
     * Grid of preset room names. Tapping one copies it into the name input, and the user still has
     * to press OK.
     */
    public class DefaultNameAdapter extends RecyclerView.Adapter<DefaultNameAdapter.DefaultNameHolder> {

        /**
         * Eight fixed, localized entries. getItemCount follows this array's length.
         */
        public String[] names = new String[]{FunSDK.TS("TR_Living_Room"), FunSDK.TS("TR_Bedroom_I"), FunSDK.TS("TR_Bedroom_II"), FunSDK.TS("TR_Study_Room"), FunSDK.TS("TR_Doorway"), FunSDK.TS("TR_Corridor"), FunSDK.TS("TR_Garage"), FunSDK.TS("TR_Balcony")};

        @Override
        public DefaultNameHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_default_dev_name, null);
            return new DefaultNameHolder(view);
        }

        @Override
        public void onBindViewHolder(DefaultNameHolder holder, int position) {
            holder.button.setText(names[position]);
        }

        @Override
        public int getItemCount() {
            return names.length;
        }

        public class DefaultNameHolder extends RecyclerView.ViewHolder {

            public Button button;

            public DefaultNameHolder(View itemView) {
                super(itemView);

                button = (Button) itemView.findViewById(R.id.btn_default_dev_name);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Position is read at click time, so it reflects the holder's current
                        // binding.
                        int count = getAdapterPosition();

                        if (count < names.length) {
                            nameInput.setText(names[count]);
                        }
                    }
                });
            }
        }
    }
}
