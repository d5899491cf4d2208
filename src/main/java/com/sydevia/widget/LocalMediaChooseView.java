/*
 * Header bar with two dropdowns for browsing locally saved media. One popup switches between
 * pictures and recordings. The other lists the device IDs that have saved files for the current
 * type and lets the user pick one device or all of them. The constructor inflates the header and
 * builds both popups once, so every field below is ready before any public call. Callers set the
 * type through setMediaTypeAndReload or setMediaTypeLabel, which drive MacListAdapter.loadMacList
 * and loadCalendarSchemes over the shared mediaType, selectedMacs and calendarSchemes; each user
 * choice is reported through MediaChooseListener.onMediaChosen.
 */
package com.sydevia.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.fxw.R;
import com.haibin.calendarview.CalendarView;
import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.ListSelectItem;
import media.LocalMediaFinder;
import com.haibin.calendarview.Calendar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class LocalMediaChooseView extends LinearLayout implements View.OnClickListener {
    public View headerView;
    public TextView timeText;//父页面右上角显示的TextView（展示媒体类型）
    public TextView macText;//父页面右上角显示的TextView（展示设备名）
    public ImageView timeArrow;//父页面右上角小箭头
    public ImageView macArrow;//父页面右上角小箭头
    public RelativeLayout timeLayout;
    public RelativeLayout macLayout;
    public MacListAdapter macAdapter;
    public TextView picText;
    public TextView videoText;
    public ListView macListView;
    public View macOutsideView;
    public PopupWindow timePopup;//父页面右上角小箭头的PopupWindow
    public PopupWindow macPopup;//父页面右上角小箭头的PopupWindow
    public CalendarView calendarView;//父页面日历
    /**
     * Keyed by each scheme's toString(), so a date found twice is marked only once; created in
     * initMacPopup and refilled by loadCalendarSchemes.
     */
    public HashMap<String, Calendar> calendarSchemes;//日历需要标记的日期
    /**
     * Device IDs chosen for filtering, stored as both key and value. It is created in
     * initMacPopup, which the constructor runs, so it is never null after construction, and it is
     * handed to the listener as is.
     */
    public HashMap<String, String> selectedMacs;//选中设备列表
    /**
     * Only stored here and forwarded to the listener; this class never reads it for its own
     * filtering.
     */
    public long selectedTime;
    // 1：视频 2：图片
    public int mediaType = 2;

    /**
     * May be null; every notification checks for it first.
     */
    public MediaChooseListener listener;

    public LocalMediaChooseView(Context context) {
        this(context, null);
    }

    public LocalMediaChooseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All three constructors end here. initView must run before any public method, because the
     * popups, adapter and maps it creates are used later without null checks.
     */
    public LocalMediaChooseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);

    }
    /**
     * Builds the media type popup only on the first call. A later call still inflates a fresh
     * layout but leaves the existing popup, picText and videoText in place.
     */
    public final void initTimePopup(){
        View inflate = View.inflate(getContext(), R.layout.pop_choose_media_type, null);
        if(timePopup == null){
            timePopup = new PopupWindow(inflate, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
            //点击空白隐藏
            timePopup.setOutsideTouchable(true);
            //添加PopupWindow消失监听事件
            timePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                //监听PopupWindow消失时，将小箭头朝下
                @Override
                public void onDismiss() {
                    // Runs on any dismissal, whether from a row tap, the outside area or the back
                    // key, so the arrow is always reset in this one place.
                    timeArrow.setImageResource(R.drawable.down_arrow);
                }
            });
            //设置PopupWindow背景
            timePopup.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.gray_transparent)));
            //设置PopupWindow可以点击外部区域取消
            timePopup.setOutsideTouchable(true);
            timePopup.setTouchable(true);
            picText = (TextView) inflate.findViewById(R.id.pic_tv);
            videoText = (TextView) inflate.findViewById(R.id.video_tv);
            picText.setOnClickListener(this);
            videoText.setOnClickListener(this);
            // Taps on the view_outside area of the layout fall inside the popup window itself, so
            // they must dismiss it explicitly.
            View viewOutside = inflate.findViewById(R.id.view_outside);
            viewOutside.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (timePopup != null) {
                        timePopup.dismiss();
                    }
                }
            });
        }
        BaseActivity.initViewGroup((ViewGroup) inflate);
    }
    /**
     * Builds the device popup once and also creates selectedMacs, calendarSchemes and macAdapter,
     * which is why initView calls it before anything reads those fields.
     */
    public final void initMacPopup() {
        View mView = View.inflate(getContext(), R.layout.pop_choose_mac, null);
        if (macPopup == null) {
            macPopup = new PopupWindow(mView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
            //点击空白隐藏
            macPopup.setOutsideTouchable(true);
            //添加PopupWindow消失监听事件
            macPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                //监听PopupWindow消失时，将小箭头朝下
                @Override
                public void onDismiss() {
                    macArrow.setImageResource(R.drawable.down_arrow);
                }
            });

            //设置PopupWindow背景
            macPopup.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.gray_transparent)));
            //设置PopupWindow可以点击外部区域取消
            macPopup.setOutsideTouchable(true);
            macPopup.setTouchable(true);

            macListView = (ListView) mView.findViewById(R.id.lv_choose_mac);
            macOutsideView = mView.findViewById(R.id.view_outside);

            macOutsideView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (macPopup != null) {
                        macPopup.dismiss();
                    }
                }
            });

            macListView.setDivider(null);

            selectedMacs = new HashMap<>();
            calendarSchemes = new HashMap<>();
            macAdapter = new MacListAdapter();
            macListView.setAdapter(macAdapter);
        }

        BaseActivity.initViewGroup((ViewGroup) mView);
    }

    /**
     * Returns null until a row has been tapped. After a tap on row 0 it is null again, meaning
     * all devices.
     */
    public String getCurSelectedDevId(){
        return macAdapter.getSelectedDevId();
    }


    public class MacViewHolder {
        public ListSelectItem item;
    }

    /**
     * Row 0 is always the all-devices entry and the rows after it are the device IDs found on
     * disk, so a device at found index i appears at position i+1. allDevices chooses which
     * highlighting rule getView applies.
     */
    public class MacListAdapter extends BaseAdapter {
        public ArrayList<String> macList;
        public boolean allDevices;

        public String selectedDevId;

        public MacListAdapter() {
            allDevices = true;
            macList = new ArrayList<>();
        }

        public String getSelectedDevId(){
            return selectedDevId;
        }

        /**
         * Rescans the media folder for the current mediaType; any other type value leaves the list
         * empty apart from the all-devices row.
         */
        public final void loadMacList() {
            if (macList == null) {
                return;
            }
            macList.clear();
            if (mediaType == 2) {
                LocalMediaFinder.findDeviceIds(MyApplication.getSnapshotDir(), macList);
            } else if (mediaType == 1) {
                LocalMediaFinder.findDeviceIds(MyApplication.getVideoRecordDir(), macList);
            }
            // In single-device mode the selection is narrowed to selectedDevId if that ID still
            // exists for this media type. If it does not, selectedMacs ends up empty.
            if (!allDevices) {
                selectedMacs.clear();
                for (String mac : macList) {
                    if (StringUtils.contrast(mac, selectedDevId)) {
                        selectedMacs.put(mac, mac);
                        break;
                    }
                }
            } else {
                // In all-devices mode every found ID is added to selectedMacs.
                selectedMacs.clear();
                for (String mac : macList) {
                    selectedMacs.put(mac, mac);
                }

            }
            // Inserted after the selection step, so the label never enters selectedMacs here and
            // every device row shifts down by one.
            macList.add(0, FunSDK.TS("TR_All_Device"));
            notifyDataSetChanged();
            // The row count may have changed, so the list is asked to lay out again inside the
            // popup.
            macListView.requestLayout();
        }

        @Override
        public int getCount() {
            return macList == null ? 0 : macList.size();
        }

        @Override
        public Object getItem(int position) {
            return macList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MacViewHolder macViewHolder;
            final View view;
            if (convertView == null) {
                macViewHolder = new MacViewHolder();
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_choose_mac, null);

                macViewHolder.item = (ListSelectItem) view.findViewById(R.id.lsi_choose_mac);

                view.setTag(macViewHolder);
            } else {
                view = convertView;
                macViewHolder = (MacViewHolder) view.getTag();
            }
            // Each row's string is looked up as a MAC in DataCenter. When no device matches, row 0
            // included, the raw string is shown as the title.
            String devId = macList.get(position);
            SDBDeviceInfo info = DataCenter.getInstance().getDeviceByMac(devId);
            if (info != null) {
                macViewHolder.item.setTitle(info.getDevName());
            } else {
                macViewHolder.item.setTitle(devId);
            }
            // With allDevices set, only row 0 is highlighted. Otherwise the rows whose ID is in
            // selectedMacs are highlighted, and after a row tap that is the one picked device.
            if (allDevices) {
                if (position == 0) {
                    macViewHolder.item.setLeftImage(1);
                    macViewHolder.item.setTitleColor(macViewHolder.item.getResources().getColor(R.color.theme_color));
                } else {
                    macViewHolder.item.setLeftImage(0);
                    macViewHolder.item.setTitleColor(macViewHolder.item.getResources().getColor(R.color.default_normal_text_color));
                }
            } else {
                if (selectedMacs.containsKey(devId)) {
                    macViewHolder.item.setLeftImage(1);
                    macViewHolder.item.setTitleColor(macViewHolder.item.getResources().getColor(R.color.theme_color));
                } else {
                    macViewHolder.item.setLeftImage(0);
                    macViewHolder.item.setTitleColor(macViewHolder.item.getResources().getColor(R.color.default_normal_text_color));
                }
            }

            // The title captured here is what the header shows after the tap, so the header reads
            // the device name whenever one is known.
            final String title = (String) macViewHolder.item.getTitleView().getText();
            macViewHolder.item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    macText.setText(title);
                    // Row 0 refills selectedMacs from every device row, skipping the label row, and
                    // switches to all-devices mode. Any other row replaces the selection with that
                    // single ID.
                    if (position == 0) {
                        for (String s : macList.subList(1, macList.size())) {
                            selectedMacs.put(s, s);
                        }
                        allDevices = true;
                    } else {
                        String mac = macList.get(position);
                        selectedMacs.clear();
                        selectedMacs.put(mac, mac);
                        allDevices = false;
                    }
                    notifyDataSetChanged();

                    // Set before loadCalendarSchemes, because that method reads the device through
                    // getSelectedDevId.
                    selectedDevId = position == 0 ? null : macList.get(position);
                    loadCalendarSchemes();

                    if(listener != null) {
                        // false marks this as a device or time change rather than a tap in the
                        // media type popup.
                        listener.onMediaChosen(false, mediaType, selectedTime, selectedMacs);
                    }
                    macPopup.dismiss();
                }
            });

            return view;
        }
    }

    /**
     * 加载日历小圆点
     */
    public final void loadCalendarSchemes() {
        // Rebuilds the calendar marks for the selected device and the current media type. mac is
        // null before any row tap and is passed to findDates as is.
        String mac = macAdapter.getSelectedDevId();
        ArrayList<String> dates = new ArrayList<>();
        if(mediaType == 2) {
            LocalMediaFinder.findDates(MyApplication.getSnapshotDir(), mac, dates);
        }else if(mediaType == 1) {
            LocalMediaFinder.findDates(MyApplication.getVideoRecordDir(), mac, dates);
        }

        // calendarView is never assigned in this class, so it must be set from outside first. Any
        // exception, a parse error included, stops the loop and skips handing the map to the
        // calendar, leaving calendarSchemes partly filled.
        try {
            calendarView.clearSchemeDate();
            calendarSchemes.clear();
            // Dates come back as text in this pattern; a string that does not match makes parse
            // throw.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            for (String date : dates) {
                Date parse = df.parse(date);
                if (parse != null) {
                    Calendar calendarScheme = new Calendar();
                    // Date.getYear counts from 1900 and getMonth from 0, so both are shifted into
                    // calendar numbers; a parsed month index of 2 becomes month 3.
                    calendarScheme.setYear(parse.getYear() + 1900);
                    calendarScheme.setMonth(parse.getMonth() + 1);
                    calendarScheme.setDay(parse.getDate());
                    calendarScheme.setSchemeColor(getResources().getColor(R.color.record_alarm_color));
                    // The scheme text is a single space, so the day gets the colored mark with no
                    // visible label.
                    calendarScheme.setScheme(" ");
                    calendarSchemes.put(calendarScheme.toString(), calendarScheme);
                }
            }
            calendarView.setSchemeDate(calendarSchemes);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * The headerView check prevents inflating twice; the layout is inflated straight into this
     * LinearLayout.
     */
    public final void initView(Context context) {
        if (headerView == null) {
            headerView = View.inflate(context, R.layout.layout_picpage_choose_view, this);
            timeText = (TextView) headerView.findViewById(R.id.tv_choose_time);
            macText = (TextView) headerView.findViewById(R.id.tv_choose_mac);
            timeArrow = (ImageView) headerView.findViewById(R.id.iv_time_arrow);
            macArrow = (ImageView) headerView.findViewById(R.id.iv_mac_arrow);
            timeLayout = (RelativeLayout) headerView.findViewById(R.id.rl_choose_time);
            macLayout = (RelativeLayout) headerView.findViewById(R.id.rl_choose_mac);

            timeText.setOnClickListener(this);
            macText.setOnClickListener(this);
            timeLayout.setOnClickListener(this);
            macLayout.setOnClickListener(this);
        }
        BaseActivity.initViewGroup((ViewGroup) headerView);

        // The mac popup comes first because it creates the maps and adapter that the rest of the
        // class relies on.
        initMacPopup();
        initTimePopup();
    }

    /**
     * 监听各种Popup点击事件
     */
    @Override
    public void onClick(View view) {
        // Shared by the header views and the two rows of the media type popup, all of which are
        // registered with this listener.
        switch (view.getId()) {
            //图片相关
            case R.id.pic_tv:
                // Only a change of type is reported, with manualChoose true. mediaType itself is
                // not changed here and stays as it is until setMediaTypeAndReload or
                // setMediaTypeLabel is called.
                if(mediaType != 2) {
                    if(listener != null) {
                        listener.onMediaChosen(true, 2, selectedTime, selectedMacs);
                    }
                }
                timePopup.dismiss();
                break;
            case R.id.video_tv:
                if(mediaType != 1) {
                    if(listener != null) {
                        listener.onMediaChosen(true, 1, selectedTime, selectedMacs);
                    }
                }
                timePopup.dismiss();
                break;
            //点击父页面媒体类型按钮popup（媒体类型）
            case R.id.rl_choose_time:
            case R.id.tv_choose_time:
                toggleTimePopup();
                break;
            //点击父页面设备按钮popup（设备列表）
            case R.id.rl_choose_mac:
            case R.id.tv_choose_mac:
                toggleMacPopup();
                break;

            default:
        }
    }

    /**
     * 根据当前媒体类型，显示对应勾选图标
     */
    public final void updateTypeIcons(){
        // The current type is read back from the header label, so this relies on setMediaTypeLabel
        // having written the same translated Pictures string.
        if (timeText.getText().toString().equals(FunSDK.TS("Pictures"))) {
            picText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.correct_sel), null);
            videoText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.correct_nor), null);
        } else {
            picText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.correct_nor), null);
            videoText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.correct_sel), null);
        }
    }
    public final void toggleTimePopup(){
        if (timePopup.isShowing()) {
            //关闭
            timePopup.dismiss();
        } else {
            // The icons are refreshed each time the popup opens, so they follow any label change
            // made while it was closed.
            timePopup.showAsDropDown(timeText, Gravity.TOP, 50, 0);
            updateTypeIcons();
            //设置小箭头朝上
            timeArrow.setImageResource(R.drawable.up_arrow);
        }
    }
    public final void toggleMacPopup(){
        if (macPopup.isShowing()) {
            //关闭
            macPopup.dismiss();
        } else {
            // Anchored to timeText like the type popup, so both drop down from the same spot.
            macPopup.showAsDropDown(timeText, Gravity.TOP, 50, 0);
            //设置小箭头朝上
            macArrow.setImageResource(R.drawable.up_arrow);
        }
    }

    /**
     * Devices are rescanned before dates because loadCalendarSchemes uses the adapter's selected
     * device for the new type.
     */
    public void setMediaTypeAndReload(int type){
        setMediaTypeLabel(type);
        mediaType = type;
        macAdapter.loadMacList();
        loadCalendarSchemes();
    }

    public void setOnMediaChoosedListener(MediaChooseListener listener) {
        this.listener = listener;
    }

    /**
     * Stores the time and notifies with manualChoose false; selectedMacs is passed along even when
     * it is empty.
     */
    public void setmSelectedTime(long time){
        this.selectedTime = time;
        Log.d("ydd", "LocalMediaChoose ——》 setmSelectedTime == " + time);
        if(listener != null) {
            listener.onMediaChosen(false, mediaType, selectedTime, selectedMacs);
        }
    }

    /**
     * Changes mediaType and the header label without reloading the device list or calendar; any
     * type other than 2 is labeled as records.
     */
    public void setMediaTypeLabel(int type){
        mediaType = type;
        if (type == 2) {
            timeText.setText(FunSDK.TS("Pictures"));
        } else {
            timeText.setText(FunSDK.TS("Records"));
        }
    }

    /**
     * manualChoose is true only for taps in the media type popup; type uses 1 for video and 2 for
     * pictures.
     */
    public interface MediaChooseListener{
        void onMediaChosen(boolean manualChoose, int type, long time, HashMap<String, String> selectedMacs);
    }

}
