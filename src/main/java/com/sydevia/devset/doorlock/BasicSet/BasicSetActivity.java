/*
 * Edits a door lock's basic settings: its name with an on-screen text bitmap, sleep time, talk
 * mode, and horizontal and vertical flip. BasicSetPresenter loads the current values. Its
 * callbacks onSleepTimeLoaded, onTalkModeLoaded and onFlipStateLoaded enable and fill the items.
 * The title bar's right button calls saveSettings, which hands everything to the presenter;
 * onSaveSuccess then posts a MessageEvent and closes the screen. The modified flag decides whether
 * back asks for confirmation. Item clicks set it, and so do spinner changes after a real touch.
 */
package com.sydevia.devset.doorlock.BasicSet;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.base.PresenterActivity;
import devconfig.BasicSetListener;
import devconfig.BasicSetPresenter;
import devconfig.BasicSetView;
import naming.NameDialog;

import app.util.AppUtils;

import com.app.fxw.R;
import com.lib.FunSDK;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_TitleDot;
import com.mobile.main.DataCenter;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.data.MessageEvent;
import com.sydevia.dialog.DialogHelper;
import com.sydevia.widget.SpinnerSelectItem;

import convert.ByteConverter;

import device.DeviceTypeUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * desc 门锁的基本设置
 */

public class BasicSetActivity extends PresenterActivity<BasicSetView> implements BasicSetListener, NameDialog.OnNameChangedListener {

    public ListSelectItem nameItem, talkModeItem, flipLeftRightItem, flipUpDownItem;
    public SpinnerSelectItem sleepTimeItem;
    public Spinner sleepSpinner;
    public TextView osdText;

    public NameDialog nameDialog;
    /**
     * Labels line up by index with the values 15 and 30 given to initSpinner, and
     * onSleepTimeLoaded selects by that same index.
     */
    public String[] sleepOptions = {15 + FunSDK.TS("s"), 30 + FunSDK.TS("s")};

    public boolean modified = false;
    /**
     * Set only on a real touch, so programmatic setSelection calls fire onItemSelected without
     * marking the page as modified.
     */
    public boolean userTouched = false;

    public AdapterView.OnItemSelectedListener sleepItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (userTouched) {
                modified = true;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    public View.OnTouchListener spinnerTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                userTouched = true;
            }
            // Returning false lets the spinner still handle the touch and open its list.
            return false;
        }
    };

    @Override
    public BasicSetView createPresenter() {
        return new BasicSetPresenter(this);
    }

    @Override
    public void onDeviceReady(boolean successful) {
        presenter.onUpdateState(successful);
    }

    public void onErrorMessage(String message) {
    }

    /**
     * 设置对应界面的UI
     */
    public final void initControls() {
        XTitleBar title = (XTitleBar) findViewById(R.id.dev_set_title);
        title.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                onBackPressed();
            }
        });
        title.setRightIvClick(new XTitleBar.OnRightClickListener() {
            @Override
            public void onRightClick() {
                saveSettings(); //保存对应的设置
            }
        });

        osdText = (TextView) findViewById(R.id.osd_tv);

        nameItem = (ListSelectItem) findViewById(R.id.basic_set_name);
        sleepTimeItem = (SpinnerSelectItem) findViewById(R.id.basic_sleep_time);
        sleepSpinner = sleepTimeItem.getSpinner();
        talkModeItem = (ListSelectItem) findViewById(R.id.basic_talk_mode);
        flipLeftRightItem = (ListSelectItem) findViewById(R.id.set_flip_lr);
        flipUpDownItem = (ListSelectItem) findViewById(R.id.set_flip_ud);

        // These stay disabled until the device record or the presenter callbacks supply their
        // values.
        nameItem.setEnabled(false);
        sleepTimeItem.setEnabled(false);
        talkModeItem.setEnabled(false);

        initSpinner(sleepSpinner, sleepOptions, new int[]{15, 30});

        nameItem.setOnClickListener(this);
        talkModeItem.setOnClickListener(this);
        flipLeftRightItem.setOnClickListener(this);
        flipUpDownItem.setOnClickListener(this);

        nameItem.setOnRightClick(new ListSelectItem.OnRightClickListener() {
            @Override
            public void onRightClick(ListSelectItem item, View view) {
                // A tap on the right-hand part behaves as a tap on the whole row.
                item.performClick();
            }
        });
        talkModeItem.setOnRightClick(new ListSelectItem.OnRightClickListener() {
            @Override
            public void onRightClick(ListSelectItem item, View view) {
                item.performClick();
            }
        });

        sleepSpinner.setOnItemSelectedListener(sleepItemSelectedListener);
        sleepSpinner.setOnTouchListener(spinnerTouchListener);

        // If DataCenter has no device for this id, the name item stays disabled and the OSD text
        // stays empty.
        SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDeviceByMac(getDevId());
        if (deviceInfo != null) {
            nameItem.setEnabled(true);
            nameItem.setRightText(deviceInfo.getDevName());
            updateOsdText(deviceInfo.getDevName());
        }

    }

    @Override
    public void onTalkModeLoaded(boolean supported) {
        talkModeItem.setEnabled(true);
        // Shows the talk setting stored through DeviceTypeUtils, with 1 for on, then asks the
        // presenter for talk mode with 0 as the second argument, as saveBasicSet also passes.
        talkModeItem.setRightImage(DeviceTypeUtils.isTalkMode(this, getDevId()) ? 1 : 0);
        presenter.requestTalkMode(getDevId(), 0);
    }

    public final SDK_TitleDot getOsdDot() { // 宽高及点阵数据，点阵最终存放在 SDK_TitleDot 的属性 st_3_pDotBuf 中
        // Renders osdText to bytes; when that yields null the method returns null, and
        // saveSettings passes null on to the presenter.
        byte[] osdBuffer = AppUtils.captureViewBytes(osdText);
        SDK_TitleDot titleDot = null;
        if (osdBuffer != null) {
            titleDot = new SDK_TitleDot(osdText.getWidth(), osdText.getHeight());
            ByteConverter.copyBytes(titleDot.st_3_pDotBuf, osdBuffer);
            // Width and height are narrowed to short from the view's laid-out size, which
            // updateOsdText sets to a multiple of 8.
            titleDot.st_0_width = (short) osdText.getWidth();
            titleDot.st_1_height = (short) osdText.getHeight();
        }
        return titleDot;
    }

    /**
     * 保存设置
     */
    public final void saveSettings() {
        // Collects the spinner's seconds, the rendered name bitmap and the raw right values of
        // both flip items. The name is the item's right text, which onNameChanged keeps in step
        // with the OSD text.
        int time = getSpinnerValue(sleepSpinner);
        SDK_TitleDot titleDot = getOsdDot();
        presenter.saveBasicSet(getDevId(), 0, nameItem.getRightText(), time, titleDot,
                flipLeftRightItem.getRightValue(), flipUpDownItem.getRightValue());

        // Talk mode is written locally at once, whether or not the presenter save succeeds.
        DeviceTypeUtils.setTalkMode(this, getDevId(), talkModeItem.getRightValue() == 1);
    }

    public final void updateOsdText(String name) {
        osdText.setText(name); //显示名字
        float textWidth = osdText.getPaint().measureText(name); //计算当前文本的宽度
        int width = (int) Math.ceil(textWidth);
        // Rounds the measured width up to a multiple of 8. For a text measuring 50.3 px, width is
        // 51 and mod is 3, so setWidth(51 + 8 - 3) gives 56. A text of exactly 48.0 stays
        // 48.
        int mod = width % 8;
        if (mod != 0) {
            osdText.setWidth(width + 8 - mod);
        } else {
            osdText.setWidth(width);
        }
        // Requests a new layout so the widened size is in place when getOsdDot reads it.
        findViewById(R.id.osd_tv).requestLayout();
    }

    @Override
    public void onNameChanged(String name) {
        // An empty name is ignored, keeping the previous name and OSD text.
        if (!TextUtils.isEmpty(name)) {
            nameItem.setRightText(name);
            updateOsdText(name);
        }
    }

    @Override
    public void onSaveSuccess() { //保存成功
        // Resets the flag so the page counts as saved, then posts a MessageEvent of type 2 with
        // the device id before the activity closes.
        modified = false;
        EventBus.getDefault().post(new MessageEvent(2, getDevId()));
        Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
        this.finish();
    }

    @Override
    public void onSleepTimeLoaded(int time) { //获取休眠时间，设置对应的spinner值
        sleepTimeItem.setEnabled(true);
        // Up to 15 selects the first option, and 16 to 30 the second. Above 30 the current
        // selection stays, so 60 changes nothing.
        if (time <= 15) {
            sleepSpinner.setSelection(0);
        } else if (time <= 30) {
            sleepSpinner.setSelection(1);
        }
    }

    @Override
    public void onFlipStateLoaded(int flipState, int mirrorState) {
        // States above 1 are shown as 0, while 0 and 1 pass through; a flip state of 2 displays 0.
        flipLeftRightItem.setRightImage(flipState > 1 ? 0 : flipState);
        flipUpDownItem.setRightImage(mirrorState > 1 ? 0 : mirrorState);
    }

    @Override
    public void onViewClick(int position) { //直接点击条目的回调
        // Any row click marks the page modified, including flip toggles that are later toggled
        // back.
        modified = true;

        if (position == R.id.basic_set_name) {
            nameDialog = new NameDialog(this, nameItem.getRightText());
            nameDialog.setListener(this);
            nameDialog.show();
        }
    }

    @Override
    public void onBackPressed() {
        if (modified) {
            // With unsaved changes, confirming closes the screen without saving, and no action is
            // passed for the other button.
            DialogHelper.showConfirmDialog(this, FunSDK.TS("save_tip"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            }, null);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void initViews() { // basic_set_act
        super.initViews();
        // initControls must run after setContentView, since it looks up views in this layout.
        setContentView(R.layout.doorlock_basic_set_act);
        initControls();
    }

    /** Fills the drop-down with the labels; each position keeps its value (seconds) for getSpinnerValue. */
    private void initSpinner(Spinner spinner, String[] labels, int[] values) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, labels);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setTag(values);
    }

    private int getSpinnerValue(Spinner spinner) {
        return ((int[]) spinner.getTag())[spinner.getSelectedItemPosition()];
    }
}
