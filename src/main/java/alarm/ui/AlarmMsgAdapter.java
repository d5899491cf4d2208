/*
 * Binds alarm records to rows of a RecyclerView list, choosing for each row a title, event icon,
 * thumbnail, AI tag list, date header and separator lines from the AlarmInfo data and its labels.
 * convert reads the row's AlarmPicVideoInfoVoBean and fills every view in a fixed order; later steps can
 * overwrite the title and icon that earlier steps set. Thumbnails come from AlarmPicLoader: convert
 * requests a bitmap, and onThumbResult finds the matching ImageView again by a tag string built
 * from the type and position. User actions go out through AlarmMsgListener. Shared fields such as
 * editMode, selectedPosition, showDateHeader and the daily count maps are set by the caller and
 * read on every bind.
 */
package alarm.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.fxw.R;

import app.util.AppUtils;
import utils.PreferenceHelper;
import util.TimeFormatter;

import app.alarm.AlarmPicLoader;
import app.alarm.PushLinkManager;
import app.alarm.TranslateConfig;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.alarm.AlarmInfo;
import com.lib.sdk.bean.alarm.AlarmPicVideoInfo;
import com.lib.sdk.entity.BirdAlarmInfo;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.BatteryView;
import com.ui.controls.BtnColorBK;
import com.ui.swipemenulib.SwipeMenuLayout;
import com.sydevia.activity.playback.ExinfoParser;
import com.sydevia.base.BaseH5Activity;
import com.sydevia.data.AlarmExinfoBean;
import com.sydevia.data.AlarmMsgAiExBean;
import com.sydevia.data.AlarmPicVideoInfoVoBean;
import com.sydevia.data.PmsTranslateBean;
import com.sydevia.data.RecFaceMemberBean;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;

import app.common.DeviceModelUtils;
import common.FeatureSwitch;
import app.common.FileNameBuilder;
import app.common.FileUtils2;
import app.common.LocaleUtils;
import app.common.LogUtils;
import app.common.ToastUtil;
import app.common.ConfigParser;

import loading.LoadingDialog;
import utils.ActivityCounter;

import org.json.JSONException;

/**
 * Row adapter for alarm messages that also receives thumbnail results as the loader's
 * PicLoadCallback. It holds two lists: infoVoList drives binding and click positions, while
 * alarmInfos serves getChannel, getAlarmInfoAt, requestThumb and the last-row check in convert. The two
 * are therefore expected to keep the same order and length.
 */
public class AlarmMsgAdapter extends com.chad.library.adapter.base.BaseQuickAdapter<AlarmPicVideoInfoVoBean, BaseViewHolder> implements com.chad.library.adapter.base.module.LoadMoreModule, AlarmPicLoader.PicLoadCallback {

    /**
     * Static, so every instance shares one list. Each constructor call replaces it with the
     * current TranslateConfig list, which setEventImage uses to find server-provided event icons.
     */
    public static List<PmsTranslateBean> translateList;

    /**
     * Set through setInfoList and separate from infoVoList. Row positions index both lists.
     */
    public List<AlarmPicVideoInfo> alarmInfos = new ArrayList<>();
    public List<AlarmPicVideoInfoVoBean> infoVoList = new ArrayList<>();
    public String deviceId;
    public int channelNo;
    public Context context;
    public RecyclerView recyclerView;
    public boolean showDateHeader = true;
    /**
     * Written only by setPlayingPosition. Row highlighting in convert is decided by selectedPosition
     * instead.
     */
    public int highlightPosition = -1;
    /**
     * Position of the row shown as playing or selected, or -1 for none. Rows matching it get the
     * theme text colour, the playing background, the play icon and selected AI tags.
     */
    public int selectedPosition = -1;
    public boolean editMode;
    /**
     * Keyed by the "yyyy-MM-dd" day string that bindDateTotal derives from each alarm time, with
     * the count as a string. While this map is empty, no daily count header is shown.
     */
    public HashMap<String, String> mapDateAlarmCount = new HashMap<>();//每日告警总数量
    /**
     * Same day keys as mapDateAlarmCount. bindDateTotal runs the values through Integer.parseInt,
     * so each value must be a numeric string.
     */
    public HashMap<String, String> mapDateAlarmAiContent = new HashMap<>();//每日ai告警内容
    /**
     * Face members compared by faceId to put a member's name on recognised-face alarms. When
     * several members match, the last match wins.
     */
    public List<RecFaceMemberBean> recFaceMembers = new ArrayList<>();
    public boolean canDelete;
    public AlarmMsgListener listener;
    /**
     * Starts as true and is set in the constructor to false for shared devices. It controls
     * whether the add-stranger button can appear.
     */
    public boolean allowStrangerAdd = true;
    public AlarmPicLoader alarmThumbLoader;
    /**
     * downPos and downVideoInfo record one pending stranger-face download. downloadThumb sets them
     * while the thumbnail loads, and onThumbResult clears downVideoInfo when a result for downPos
     * arrives.
     */
    public int downPos;
    public AlarmPicVideoInfo downVideoInfo;
    /**
     * Words that highlightSummary colours inside summary text. When this is null or empty,
     * summaries are shown plain.
     */
    public String[] keywords;

    /**
     * Reads the channel from alarmInfos, not from infoVoList. It returns 0 when the position is
     * past the end or the entry or its AlarmInfo is null.
     */
    public int getChannel(int position) {
        if (null != alarmInfos && position < alarmInfos.size()) {
            AlarmPicVideoInfo info = alarmInfos.get(position);
            if (null != info && null != info.getAlarmInfo()) {
                AlarmInfo alarmInfo = info.getAlarmInfo();
                if (null != alarmInfo)
                    return alarmInfo.getChannel();
            }
        }
        return 0;
    }

    public List<AlarmPicVideoInfo> getInfoList() {
        return alarmInfos;
    }

    public List<AlarmPicVideoInfoVoBean> getVoList() {
        return infoVoList;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Gives null instead of throwing for negative or out-of-range positions.
     */
    public AlarmPicVideoInfo getAlarmInfoAt(int position) {
        if (null == alarmInfos || position >= alarmInfos.size() || position < 0) return null;
        return alarmInfos.get(position);
    }

    /**
     * Reads the device id, delete permission, shared-device flag and translate list from
     * singletons at construction time. The thumbnail loader is bound to this deviceId and
     * registers this adapter as its callback, so thumbnail results reach onThumbResult. channelNo
     * is filled from DataCenter.getAlarmLevel.
     */
    public AlarmMsgAdapter(RecyclerView recyclerView, Context context) {
        super(R.layout.alarm_msg_item);
        this.recyclerView = recyclerView;
        this.context = context;
        deviceId = DataCenter.getInstance().getDeviceId();
        canDelete = DataCenter.getInstance().hasDeleteAlarmPermission(deviceId);
        channelNo = DataCenter.getInstance().getAlarmLevel();
        alarmThumbLoader = new AlarmPicLoader(this.context, deviceId);
        alarmThumbLoader.setCallback(this);
        allowStrangerAdd = !DataCenter.getInstance().isSharedDevice(deviceId);
        translateList = TranslateConfig.getInstance().getTranslateList();
    }

    /**
     * Binds one row in a fixed order: reset views and wire the swipe menu, compute the play and
     * view-picture state, set the date header, title and time, build the AI tag list from labels,
     * load the thumbnail, then apply battery, bird, face, suspected-stranger and diary overrides,
     * and finally set the edit-mode, selection and separator lines. Later steps can replace the
     * title text and icon set by earlier ones, so reordering them changes what a row shows.
     */
    @Override
    public void convert(BaseViewHolder viewHolder, AlarmPicVideoInfoVoBean infoVoBean) {
        ImageView ivAlarmMsg = viewHolder.getView(R.id.iv_alarm_msg);
        ImageView ivAlarmMsgType = viewHolder.getView(R.id.iv_alarm_msg_type);
        TextView tvAlarmMsgTime = viewHolder.getView(R.id.tv_alarm_msg_time);
        TextView tvAlarmMsgType = viewHolder.getView(R.id.tv_alarm_msg_type);
        ImageView ivSplitTopLine = viewHolder.getView(R.id.iv_split_top_line);//顶部分割线
        ImageView ivSplitBottomLine = viewHolder.getView(R.id.iv_split_bottom_line);//底部分割线
        ImageView ivSplitDateLine = viewHolder.getView(R.id.iv_split_date_line);//日期分割线
        ImageView ivVideoPlay = viewHolder.getView(R.id.iv_video_play);//播放状态
        ImageView iv_split_line = viewHolder.getView(R.id.iv_split_line);//编辑状态分割线
        ConstraintLayout clRoot = viewHolder.getView(R.id.layoutRoot);//根布局
        BatteryView batteryView = viewHolder.getView(R.id.iv_item_video_batteryView);
        ImageView iv_download_icon = viewHolder.getView(R.id.iv_download_icon);
        ImageView iv_find_extra_info = viewHolder.getView(R.id.iv_find_extra_info);
        TextView tv_new_bird_type = viewHolder.getView(R.id.tv_new_bird_type);
        View viewPlayingBg = viewHolder.getView(R.id.viewPlayingBg);
        ImageView iv_reface_extra_info = viewHolder.getView(R.id.iv_reface_extra_info);
        RecyclerView rlAiType = viewHolder.getView(R.id.rlAiType);//ai标签列表
        LinearLayout llAlarmTimes = viewHolder.getView(R.id.llAlarmTims);//每日告警数量
        TextView tvAlarmTimes = viewHolder.getView(R.id.tvAlarmTimes);
        LinearLayout ll_date_flag = viewHolder.getView(R.id.ll_date_flag);//日期
        TextView tv_date_flag = viewHolder.getView(R.id.tv_date_flag);
        ImageView iv_suspected_stranger = viewHolder.getView(R.id.iv_suspected_stranger);//可疑陌生人
        ImageView iv_feedBack = viewHolder.getView(R.id.iv_feedBack);//告警反馈
        TextView tv_feedback = viewHolder.getView(R.id.tv_feedback);//告警反馈
        ImageView ivBirdNew = viewHolder.getView(R.id.ivBirdNew);//鸟类
        // Recycled views keep their last state, so the new-bird badge starts hidden here. Only the
        // bird branches below turn it back on.
        ivBirdNew.setVisibility(View.GONE);
        ConstraintLayout clCustomViewSummary = viewHolder.getView(R.id.clCustomViewSummary);//自定义事件
        TextView tv_CustomEvent = viewHolder.getView(R.id.tv_custom_event);
        tv_CustomEvent.setText(FunSDK.TS("TR_Setting_Custom_Event"));
        TextView tvCustomLabels = viewHolder.getView(R.id.tvCustomLabels);
        // This bind-time position is captured by the AI tag, row, stranger and feedback click
        // handlers. The delete and view-picture handlers read the layout position again when
        // clicked.
        int position = viewHolder.getLayoutPosition();
        // Replaces any image left from a recycled row before the thumbnail request. Otherwise the
        // old image would stay until the loader answers.
        ivAlarmMsg.setImageResource(R.drawable.pl_img_blank);
        rlAiType.setLayoutManager(new LinearLayoutManager(getContext()));
        tv_feedback.setText(FunSDK.TS("TR_AlarmFeedBack_Title"));
        SwipeMenuLayout swipeMenuLayout = viewHolder.getView(R.id.sl_msg_item);
        BtnColorBK btnViewPic = viewHolder.getView(R.id.btn_msg_view_pic);
        btnViewPic.setText(FunSDK.TS("View_Picture"));
        BtnColorBK btnDel = viewHolder.getView(R.id.btn_msg_delete);
        btnDel.setText(FunSDK.TS("Delete"));
        btnDel.setVisibility(canDelete ? View.VISIBLE : View.GONE);
        tvAlarmMsgType.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // In edit mode the row cannot be swiped open, so the delete and view-picture buttons stay
        // out of reach while rows are being selected.
        if (null != swipeMenuLayout) {
            swipeMenuLayout.setSwipeEnable(!editMode);
        }
        // The position is checked against the current voList at click time, so a click after the
        // list has shrunk is ignored. Exceptions from the listener are caught, so the swipe menu
        // is closed afterwards in every case.
        btnDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    int position = viewHolder.getLayoutPosition();
                    if (position >= 0 && position < getVoList().size()) {
                        AlarmPicVideoInfo videoInfo = getVoList().get(position).alarmPicVideoInfo;
                        if (listener != null) {
                            listener.onDelete(v, videoInfo, position);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (null != swipeMenuLayout)
                    swipeMenuLayout.closeMenu();
            }
        });
        // Same click-time bounds check as delete. Only the position is passed, and the listener
        // resolves the item itself.
        btnViewPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    int position = viewHolder.getLayoutPosition();
                    if (position >= 0 && position < getVoList().size()) {
                        if (listener != null) {
                            listener.onViewPicClick(position);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (null != swipeMenuLayout)
                    swipeMenuLayout.closeMenu();
            }
        });
        // The swipe buttons are wired before this return, so an empty voList still leaves them
        // with working handlers.
        if (getVoList().size() == 0) return;
        AlarmPicVideoInfo alarmInfo = infoVoBean.alarmPicVideoInfo;
        // TimeAlbum and TimeMicrocosm events count as having video even without the video flag.
        // Playing also needs video-call permission. LowBatteryAlarm rows never offer View Picture.
        boolean isHaveVideo = alarmInfo.isHaveVideo()
                || StringUtils.contrast("TimeAlbum", alarmInfo.getAlarmInfo().getEvent())
                || StringUtils.contrast("TimeMicrocosm", alarmInfo.getAlarmInfo().getEvent());
        boolean supportPlayVideo = isHaveVideo && DataCenter.getInstance().hasVideoCallPermission(deviceId);
        if (!supportPlayVideo || StringUtils.contrast("LowBatteryAlarm", alarmInfo.getAlarmInfo().getEvent())) {
            btnViewPic.setVisibility(View.GONE);
        } else {
            btnViewPic.setVisibility(View.VISIBLE);
        }
        // The daily count header appears on the first row and on every row whose previous row is
        // not the same day according to isSameDay. For example, with rows A and B on one day and C
        // on the next, A and C get the header and B does not.
        if (mapDateAlarmCount.size() > 0) {
            if (position == 0) {
                llAlarmTimes.setVisibility(View.VISIBLE);
                bindDateTotal(tvAlarmTimes, alarmInfo.getAlarmTime());
            } else {
                if (!isSameDay(getVoList().get(position - 1).alarmPicVideoInfo.getAlarmTime(), alarmInfo.getAlarmTime())) {
                    llAlarmTimes.setVisibility(View.VISIBLE);
                    bindDateTotal(tvAlarmTimes, alarmInfo.getAlarmTime());
                } else {
                    llAlarmTimes.setVisibility(View.GONE);
                }
            }
        } else {
            llAlarmTimes.setVisibility(View.GONE);
        }

        // Position 0 is excluded because the first row already starts with the count header or the
        // date line set near the end of this method.
        if (showDateHeader && alarmInfo.isShowTopFlag() && position != 0) {
            ll_date_flag.setVisibility(View.VISIBLE);
            tv_date_flag.setText(alarmInfo.getAlarmDate());
        } else {
            ll_date_flag.setVisibility(View.GONE);
        }
        ivAlarmMsg.setClipToOutline(true);
        // Sets the first title. IOTAlarm takes the text from the origin JSON, offduty uses a fixed
        // string, and every other event uses the PushLinkManager name. The label, bird, face and
        // diary steps below may overwrite it.
        if ("IOTAlarm".equals(alarmInfo.getAlarmInfo().getEvent())) {
            tvAlarmMsgType.setText(getAlarmMessage(alarmInfo));
        } else if (StringUtils.contrast("offduty", alarmInfo.getAlarmInfo().getEvent())) {
            setOffDutyText(tvAlarmMsgType, alarmInfo);
        } else {
            tvAlarmMsgType.setText(PushLinkManager.getAlarmName(alarmInfo));
        }
        Calendar calendar = TimeFormatter.parseCalendar(alarmInfo.getAlarmInfo().getStartTime());
        // The pattern has no explicit Locale, so the digits follow the device default locale. The
        // year is dropped because the date header already groups rows by day.
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm:ss");
        tvAlarmMsgTime.setText(sdf.format(calendar.getTime()));

        isHaveVideo = alarmInfo.isHaveVideo()
                || StringUtils.contrast("TimeAlbum", alarmInfo.getAlarmInfo().getEvent())
                || StringUtils.contrast("TimeMicrocosm", alarmInfo.getAlarmInfo().getEvent());
        supportPlayVideo = isHaveVideo && DataCenter.getInstance().hasVideoCallPermission(deviceId);
        // Same playability rule as for View Picture: the play icon shows only for playable media
        // that is not a low-battery alarm.
        if (!supportPlayVideo) {
            ivVideoPlay.setVisibility(View.GONE);
        } else {
            if (StringUtils.contrast("LowBatteryAlarm", alarmInfo.getAlarmInfo().getEvent())) {
                ivVideoPlay.setVisibility(View.GONE);
            } else {
                ivVideoPlay.setVisibility(View.VISIBLE);
            }
        }
        // isPicDownloaded checks for the alarm file in the device alarm directory, and its result
        // toggles the download marker.
        if (isPicDownloaded(alarmInfo)) {
            iv_download_icon.setVisibility(View.VISIBLE);
        } else {
            iv_download_icon.setVisibility(View.GONE);
        }
        // The tag adapter starts with the still-empty aiExBeans list, which is filled further
        // down. Both its item and child clicks report this row's position and rlAiType to
        // listener.onItemClick, so tapping a tag acts like tapping the row.
        List<AlarmMsgAiExBean> aiExBeans = new ArrayList<>();
        AlarmAiTypeAdapter aiTagAdapter = new AlarmAiTypeAdapter();
        aiTagAdapter.setList(aiExBeans);
        aiTagAdapter.setOnItemClickListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onItemClick(com.chad.library.adapter.base.BaseQuickAdapter<?, ?> adapter, View view, int itemPosition) {
                if (listener != null) {
                    listener.onItemClick(position, rlAiType);
                }
            }
        });
        aiTagAdapter.setOnItemChildClickListener(new com.chad.library.adapter.base.listener.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int itemPosition) {
                if (listener != null) {
                    listener.onItemClick(position, rlAiType);
                }
            }
        });
        // A ConstraintSet is prepared from clRoot here and changed for ivAlarmMsgType's id in the
        // branches below.
        ConstraintSet set = new ConstraintSet();
        set.clone(clRoot);
        // Merges the direct labels with the labels inside each labelInfo entry, keeping only the
        // part before the first colon. The LinkedHashSet removes duplicates and keeps first-seen
        // order. Example: labels [RenraNia] and labelInfo labels [RenraNia:2, PetDetect]
        // give {RenraNia, PetDetect}, size 2, so the tag-list branch runs.
        LinkedHashSet<String> labels = new LinkedHashSet<>();
        if (null != alarmInfo.getAlarmInfo().getLabels()) {
            labels.addAll(alarmInfo.getAlarmInfo().getLabels());
        }
        if (null != alarmInfo.getAlarmInfo().getLabelInfo()) {
            for (AlarmInfo.LinkCenterExt linkCenterExt : alarmInfo.getAlarmInfo().getLabelInfo()) {
                if (null != linkCenterExt.getLabels()) {
                    for (String label : linkCenterExt.getLabels()) {
                        if (label.contains(":")) {
                            labels.add(label.split(":")[0]);
                        } else {
                            labels.add(label);
                        }
                    }
                }
            }
        }
        // Two or more distinct labels switch the row to a tag list. Outside edit mode the list
        // replaces the title text. In edit mode the title stays and later receives the joined
        // description.
        if (labels.size() > 1) {
            if (!editMode) {
                tvAlarmMsgType.setVisibility(View.GONE);
                rlAiType.setVisibility(View.VISIBLE);
                set.setVerticalBias(ivAlarmMsgType.getId(), 0.5f);
                set.applyTo(clRoot);
            } else {
                tvAlarmMsgType.setVisibility(View.VISIBLE);
                rlAiType.setVisibility(View.GONE);
            }
            rlAiType.setAdapter(aiTagAdapter);
            // Starts as every merged label. Each direct label handled in the next loop is removed,
            // so only labels that came solely from labelInfo remain for the second loop.
            List<String> descriptionList = new ArrayList<>();
            for (String label : labels) {
                descriptionList.add(label);
            }
            boolean isViewSummary = false;
            boolean isCustomViewSummary = false;
            String description = "";
            // ViewSummary and CustomViewSummary only set flags. Every other direct label becomes a
            // tag linked to the first labelInfo entry with the same alarm event, and its text is
            // added to the description. RenraNia and appEventRenraNiaAlarm share one tag
            // through hasRenraNia.
            for (int i = 0; i < alarmInfo.getAlarmInfo().getLabels().size(); i++) {
                if (alarmInfo.getAlarmInfo().getLabels().get(i).equals("ViewSummary")) {
                    isViewSummary = true;
                } else if (alarmInfo.getAlarmInfo().getLabels().get(i).equals("CustomViewSummary")) {
                    isCustomViewSummary = true;
                } else {
                    AlarmMsgAiExBean aiExBean = new AlarmMsgAiExBean();
                    aiExBean.setEvent(alarmInfo.getAlarmInfo().getLabels().get(i));
                    descriptionList.remove(alarmInfo.getAlarmInfo().getLabels().get(i));
                    for (int j = 0; null != alarmInfo.getAlarmInfo().getLabelInfo() && j < alarmInfo.getAlarmInfo().getLabelInfo().size(); j++) {
                        if (alarmInfo.getAlarmInfo().getLabels().get(i).equals(alarmInfo.getAlarmInfo().getLabelInfo().get(j).getAlarmEvent())) {
                            aiExBean.setLinkCenterExt(alarmInfo.getAlarmInfo().getLabelInfo().get(j));
                            break;
                        }
                    }
                    if (alarmInfo.getAlarmInfo().getLabels().size() - 1 == i)
                        description += getLabelText(aiExBean);
                    else
                        description += getLabelText(aiExBean) + "\n";
                    // A tag is marked selected when its row is the selected row, which lets the
                    // tag adapter style tags of the playing alarm.
                    aiExBean.setSelected(getSelectedPosition() == position);
                    if (aiExBean.getEvent().equals("appEventRenraNiaAlarm") || aiExBean.getEvent().equals("RenraNia")) {
                        if (!hasRenraNia(aiExBeans)) {
                            aiExBeans.add(aiExBean);
                        }
                    } else {
                        aiExBeans.add(aiExBean);
                    }
                }
            }
            // The summary markers are not tags, so they are dropped from both collections. Without
            // this they would be counted in the labels.size() check below and turned into tags by
            // the leftover loop.
            if (labels.contains("ViewSummary")) labels.remove("ViewSummary");
            if (descriptionList.contains("ViewSummary")) descriptionList.remove("ViewSummary");
            if (labels.contains("CustomViewSummary")) labels.remove("CustomViewSummary");
            if (descriptionList.contains("CustomViewSummary"))
                descriptionList.remove("CustomViewSummary");
            // Labels known only from labelInfo get tags with no linked LinkCenterExt, so
            // getLabelText falls back to the plain event name for them.
            if (descriptionList.size() > 0) {
                int j = 0;
                if (!description.isEmpty() && !description.endsWith("\n")) description += "\n";
                for (String description2 : descriptionList) {
                    AlarmMsgAiExBean aiExBean = new AlarmMsgAiExBean();
                    aiExBean.setEvent(description2);
                    aiExBean.setSelected(getSelectedPosition() == position);
                    if (j == descriptionList.size() - 1)
                        description += getLabelText(aiExBean);
                    else
                        description += getLabelText(aiExBean) + "\n";
                    if (aiExBean.getEvent().equals("appEventRenraNiaAlarm") || aiExBean.getEvent().equals("RenraNia")) {
                        // a second human detection tag is skipped without advancing the counter
                        if (hasRenraNia(aiExBeans)) {
                            continue;
                        }
                        aiExBeans.add(aiExBean);
                    } else {
                        aiExBeans.add(aiExBean);
                    }
                    j++;
                }
            }
            // With ViewSummary, the first non-empty labelInfo summary becomes the highlighted 14sp
            // title and the description. When CustomViewSummary is also present, the custom panel
            // is filled first, but the ViewSummary loop runs afterwards, so its summary text wins.
            if (isViewSummary) {
                if (isCustomViewSummary) {
                    clCustomViewSummary.setVisibility(View.VISIBLE);
                    description = bindCustomLabels(alarmInfo, tvCustomLabels, tvAlarmMsgType,
                            "CustomViewSummary");
                } else {
                    clCustomViewSummary.setVisibility(View.GONE);
                }

                for (AlarmInfo.LinkCenterExt linkCenterExt : alarmInfo.getAlarmInfo().getLabelInfo()) {
                    if (!StringUtils.isStringNULL(linkCenterExt.getSummary())) {
                        highlightSummary(linkCenterExt.getSummary(), tvAlarmMsgType);
                        description = linkCenterExt.getSummary();
                        tvAlarmMsgType.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        tvAlarmMsgType.setVisibility(View.VISIBLE);
                        break;
                    }
                }
            } else if (isCustomViewSummary) {
                // CustomViewSummary alone shows the custom panel. bindCustomLabels returns the
                // summary, or an empty string when no matching entry has one.
                clCustomViewSummary.setVisibility(View.VISIBLE);
                description = bindCustomLabels(alarmInfo, tvCustomLabels, tvAlarmMsgType, "CustomViewSummary");
            } else {
                // Without summaries the title goes back to 15sp, undoing the 14sp a recycled
                // summary row may have left.
                tvAlarmMsgType.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                clCustomViewSummary.setVisibility(View.GONE);
            }
            // In edit mode the tag list is hidden, so the joined description goes into the title
            // and the custom panel is hidden.
            if (editMode) {
                tvAlarmMsgType.setText(description);
                clCustomViewSummary.setVisibility(View.GONE);
            }
            // Summary rows lay tags out horizontally next to the summary text. Plain multi-label
            // rows stack them vertically.
            LinearLayoutManager manager = new LinearLayoutManager(getContext());
            if (isViewSummary || isCustomViewSummary) {
                manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            } else {
                manager.setOrientation(LinearLayoutManager.VERTICAL);
            }
            // labels can shrink to one after the summary markers are removed. Example:
            // {ViewSummary, RenraNia} becomes {RenraNia}. Such a row shows that event's icon
            // and does not give rlAiType the new layout manager or the filled tag list.
            if (labels.size() == 1) {
                String event = "";
                for (String label : labels) {
                    event = label;
                }
                LogUtils.printError("initAlarmPicVideo", "event:" + event);
                if (!StringUtils.isStringNULL(event) && !editMode) {
                    setEventImage(alarmInfo, event, ivAlarmMsgType, translateList);
                }
            } else {
                // For several real tags, the filled list is handed to the adapter and the fold
                // icon takes the place of the event icon.
                rlAiType.setLayoutManager(manager);
                aiTagAdapter.setEditing(isViewSummary || isCustomViewSummary);
                aiTagAdapter.setList(aiExBeans);
                ivAlarmMsgType.setImageResource(R.drawable.playback_icon_fold);
            }
            // The flags are worked out for hideDateText, which hides the feedback text on this
            // path.
            boolean isEditMode = editMode;
            boolean hasVoiceNotes = !TextUtils.isEmpty(alarmInfo.getAlarmInfo().getExevent());
            boolean hasHighlightWord = isViewSummary || isCustomViewSummary;
            boolean isPlaying = getSelectedPosition() == position;
            hideDateText(tv_feedback, isEditMode, hasVoiceNotes, hasHighlightWord, isPlaying);
        } else {
            // Single-label or unlabelled rows: the tag list is hidden and the title text is shown,
            // starting from the event's own icon.
            ViewGroup itemView = rlAiType;
            boolean isEditMode = editMode;
            boolean hasVoiceNotes = !TextUtils.isEmpty(alarmInfo.getAlarmInfo().getExevent());
            boolean isPlaying = getSelectedPosition() == position;
            hideDateText(tv_feedback, isEditMode, hasVoiceNotes, false, isPlaying);
            if (!editMode) {
                setEventImage(alarmInfo, alarmInfo.getAlarmInfo().getEvent(), ivAlarmMsgType, translateList);
            }
            set.setVerticalBias(ivAlarmMsgType.getId(), 0.5f);
            set.applyTo(clRoot);
            itemView.setVisibility(View.GONE);
            tvAlarmMsgType.setVisibility(View.VISIBLE);
            boolean isShowCustomViewSummary = false;
            // With exactly one direct label, the title and icon come from that label. The icon set
            // here replaces the event icon set just above, and the cases after it refine the text
            // further.
            if (alarmInfo.getAlarmInfo().getLabels() != null && alarmInfo.getAlarmInfo().getLabels().size() == 1) {
                List<String> labelList = alarmInfo.getAlarmInfo().getLabels();
                tvAlarmMsgType.setText(PushLinkManager.getAlarmText(labelList.get(0), alarmInfo));
                if (!editMode) {
                    setEventImage(null, labelList.get(0), ivAlarmMsgType, translateList);
                }
                // SomeoneEntered and SomeoneLeft get the face name appended. ViewSummary shows the
                // first labelInfo summary, or the event name if it is empty, and goes back to the
                // event icon without translate lookup. CustomViewSummary and the plant states pull
                // their text from the matching labelInfo entry.
                if (StringUtils.contrast("SomeoneEntered", labelList.get(0)) || StringUtils.contrast("SomeoneLeft", labelList.get(0))) {
                    tvAlarmMsgType.setText(buildEventName(alarmInfo, labelList.get(0)));
                } else if (StringUtils.contrast("ViewSummary", labelList.get(0)) && alarmInfo.getAlarmInfo().getLabelInfo().size() > 0) {
                    if (!StringUtils.isStringNULL(alarmInfo.getAlarmInfo().getLabelInfo().get(0).getSummary())) {
                        tvAlarmMsgType.setText(alarmInfo.getAlarmInfo().getLabelInfo().get(0).getSummary());
                    } else {
                        tvAlarmMsgType.setText(PushLinkManager.getEventName(alarmInfo.getAlarmInfo().getEvent()));
                    }
                    setEventImage(alarmInfo, alarmInfo.getAlarmInfo().getEvent(), ivAlarmMsgType, null);
                } else if ("CustomViewSummary".equals(labelList.get(0))) {
                    isShowCustomViewSummary = true;
                    tvAlarmMsgType.setText(bindCustomLabels(alarmInfo, tvCustomLabels, tvAlarmMsgType, "CustomViewSummary"));
                } else if ("PlantNormalState".equals(labelList.get(0)) || "PlantAbnormalState".equals(labelList.get(0)) || "PlantTodo".equals(labelList.get(0))) {
                    tvAlarmMsgType.setText(bindPlantMemo(alarmInfo, tvAlarmMsgType, labelList.get(0)));
                }
            } else if (StringUtils.contrast("SomeoneEntered", alarmInfo.getAlarmEvent()) || StringUtils.contrast("SomeoneLeft", alarmInfo.getAlarmEvent())) {
                tvAlarmMsgType.setText(buildEventName(alarmInfo, alarmInfo.getAlarmEvent()));
            } else {
                if (alarmInfo.getAlarmInfo() != null && ("PlantNormalState".equals(alarmInfo.getAlarmInfo().getEvent()) || "PlantAbnormalState".equals(alarmInfo.getAlarmInfo().getEvent()) || "PlantTodo".equals(alarmInfo.getAlarmInfo().getEvent()))) {
                    AlarmInfo.LinkCenterExt linkCenterExt = alarmInfo.getAlarmInfo().getLinkCenterExt();
                    if (linkCenterExt != null && !StringUtils.isStringNULL(linkCenterExt.getMemo())) {
                        tvAlarmMsgType.setText(linkCenterExt.getMemo());
                    }
                }
            }
            // The custom panel only shows for a single CustomViewSummary label outside edit mode.
            // This also clears it on recycled rows.
            clCustomViewSummary.setVisibility(isShowCustomViewSummary && !editMode ? View.VISIBLE : View.GONE);
        }
        /*************************************绑定缩略图 StartS**********************************************/
        if (alarmInfo.isHavePic() || alarmInfo.isHaveVideo()
                || StringUtils.contrast("TimeAlbum", alarmInfo.getAlarmInfo().getEvent())
                || StringUtils.contrast("TimeMicrocosm", alarmInfo.getAlarmInfo().getEvent())) {
            Bitmap bitmap;
            if (!alarmInfo.isHaveVideo()
                    && !StringUtils.contrast("TimeAlbum", alarmInfo.getAlarmInfo().getEvent())
                    && !StringUtils.contrast("TimeMicrocosm", alarmInfo.getAlarmInfo().getEvent())) {
                ivAlarmMsg.setTag("video_thumb:" + position);
                if (StringUtils.contrast("LowBatteryAlarm", alarmInfo.getAlarmInfo().getEvent())) {
                    bitmap = null;
                } else {
                    bitmap = alarmThumbLoader.loadThumb(alarmInfo.getAlarmInfo(), 1, position, 143, 80, false);
                }
            } else {
                ivAlarmMsg.setTag("pic_thumb:" + position);
                if (StringUtils.contrast("LowBatteryAlarm", alarmInfo.getAlarmInfo().getEvent())) {
                    bitmap = null;
                } else {
                    bitmap = alarmThumbLoader.loadThumb(alarmInfo.getAlarmInfo(), 2, position, 143, 80, false);
                }
                // On video rows the play overlay icon changes depending on whether this row is the
                // selected one.
                if (getSelectedPosition() == position) {
                    ivVideoPlay.setImageResource(R.drawable.ic_playback_play);
                } else {
                    ivVideoPlay.setImageResource(R.drawable.ic_down_play);
                }
            }
            // A bitmap returned right away is drawn at once. Otherwise video rows keep the blank
            // placeholder until onThumbResult draws the result.
            if (null != bitmap && !bitmap.isRecycled()) {
                setRoundedBitmap(bitmap, 8, ivAlarmMsg);
            } else {
                if (alarmInfo.isHaveVideo()) {
                    ivAlarmMsg.setImageResource(R.drawable.pl_img_blank);
                }
            }
        } else {
            // Rows without any media show a fixed no-picture image.
            setRoundedBitmap(BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ic_alarm_no_pic), 8, ivAlarmMsg);
        }
        // Low-battery alarms replace any thumbnail with a fixed background. The battery level
        // comes from parseBatteryLevel, and the battery view is hidden when it returns -1.
        if (alarmInfo.getAlarmInfo() != null) {
            if (StringUtils.contrast(alarmInfo.getAlarmInfo().getEvent(), "LowBatteryAlarm")) {
                setRoundedBitmap(BitmapFactory.decodeResource(getContext().getResources(), R.drawable.low_power_bg), 8, ivAlarmMsg);
                int power = parseBatteryLevel(alarmInfo.getAlarmInfo().getOriginJson());
                if (power >= 0) {
                    batteryView.setShowPercent(false);
                    batteryView.setPercent(power);
                    batteryView.setVisibility(View.VISIBLE);
                } else {
                    batteryView.setVisibility(View.GONE);
                }
            } else {
                batteryView.setVisibility(View.GONE);
            }
        }

        // For BirdAlarm events, the title becomes the recognised bird name when bird is "yes",
        // otherwise the unrecognised-bird text. The info button opens the bird's wiki URL in an H5
        // page titled with the bird name, and the new badge follows birdInfo.first being "yes".
        if (StringUtils.contrast(alarmInfo.getAlarmInfo().getEvent(), "BirdAlarm")) {
            BirdAlarmInfo birdAlarmInfo = buildBirdAlarmInfo(alarmInfo);
            boolean isBird = alarmInfo.getAlarmInfo().getLinkCenterExt() != null && StringUtils.contrast("xmc.ais.scenebird", alarmInfo.getAlarmInfo().getLinkCenterExt().getAisType());
            if (!editMode && getSelectedPosition() == position) {
                tv_feedback.setVisibility(View.GONE);
            }
            if (birdAlarmInfo != null && StringUtils.contrast(birdAlarmInfo.getBird(), "yes")) {
                tvAlarmMsgType.setText(getBirdName(birdAlarmInfo));
                iv_find_extra_info.setVisibility(editMode ? View.GONE : View.VISIBLE);
            } else {
                tvAlarmMsgType.setText(FunSDK.TS("TR_Common_Unrecognized_Birds"));
                iv_find_extra_info.setVisibility(View.GONE);

            }

            if (birdAlarmInfo != null && birdAlarmInfo.getBirdInfo() != null && StringUtils.contrast(birdAlarmInfo.getBirdInfo().getFirst(), "yes") && !editMode) {
                ivBirdNew.setVisibility(View.VISIBLE);
            } else {
                ivBirdNew.setVisibility(View.GONE);
            }
            tv_new_bird_type.setVisibility(View.GONE);
            iv_find_extra_info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BaseH5Activity.launchH5((Activity) context, getBirdWikiUrl(birdAlarmInfo), getBirdName(birdAlarmInfo), null, null, null, null, true);

                }
            });
        } else {
            tv_new_bird_type.setVisibility(View.GONE);
            iv_find_extra_info.setVisibility(View.GONE);
            // For other events with labels, the first labelInfo entry whose event is BirdAlarm
            // drives the title and the info button. When it is the only entry, the icon or the new
            // badge is also set.
            if (alarmInfo.getAlarmInfo().getLabels() != null && alarmInfo.getAlarmInfo().getLabels().size() > 0 && !editMode) {
                if (null != alarmInfo.getAlarmInfo().getLabelInfo()) {
                    List<AlarmInfo.LinkCenterExt> linkCenterExts = alarmInfo.getAlarmInfo().getLabelInfo();
                    for (AlarmInfo.LinkCenterExt linkCenterExt : linkCenterExts) {
                        if (!StringUtils.contrast("BirdAlarm", linkCenterExt.getAlarmEvent()))
                            continue;
                        AlarmInfo.LinkCenterExt.BirdInfo birdInfo = linkCenterExt.getBirdInfo();
                        if (linkCenterExts.size() == 1) {
                            if (birdInfo != null && StringUtils.contrast(birdInfo.getFirst(), "yes")) {
                                ivBirdNew.setVisibility(View.VISIBLE);
                            } else {
                                ivAlarmMsgType.setImageResource(R.drawable.playback_icon_bird);
                                ivBirdNew.setVisibility(View.GONE);
                            }
                        }

                        boolean isBird = StringUtils.contrast("xmc.ais.scenebird", linkCenterExt.getAisType());
                        if (!editMode && getSelectedPosition() == position) {
                            tv_feedback.setVisibility(View.GONE);
                        }

                        if (birdInfo != null && StringUtils.contrast("yes", linkCenterExt.getBird())) {
                            iv_find_extra_info.setVisibility(editMode ? View.GONE : View.VISIBLE);
                            tvAlarmMsgType.setText(linkCenterExt.getBirdInfo().getBirdName());
                            // The listener captures this entry's birdInfo, so the page opened
                            // matches the bird named in the title.
                            iv_find_extra_info.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    BaseH5Activity.launchH5((Activity) context, birdInfo.getWikiUrl(), birdInfo.getBirdName(), null, null, null, null, true);
                                }
                            });
                        } else {
                            iv_find_extra_info.setVisibility(View.GONE);
                            tvAlarmMsgType.setText(FunSDK.TS("TR_Common_Unrecognized_Birds"));
                        }
                        tv_new_bird_type.setVisibility(birdInfo != null && StringUtils.contrast(birdInfo.getFirst(), "yes") && !editMode ? View.VISIBLE : View.GONE);
                        break;
                    }
                } else {
                    tv_new_bird_type.setVisibility(View.GONE);
                    iv_find_extra_info.setVisibility(View.GONE);
                }
            } else if (alarmInfo.getAlarmInfo().getLinkCenterExt() != null && alarmInfo.getAlarmInfo().getLinkCenterExt().getAisType() != null) {
                if (!editMode && getSelectedPosition() == position) {
                    tv_feedback.setVisibility(View.GONE);
                } else {
                    tv_feedback.setVisibility(View.GONE);
                }
            }
        }

        // A recface event goes to bindFaceInfo. Otherwise the first recface labelInfo entry is
        // used: a faceId matching a face member gives that member's name, and a stranger with no
        // member match shows the stranger text plus the add button when allowStrangerAdd is set.
        if (StringUtils.contrast("recface", alarmInfo.getAlarmInfo().getEvent())) {
            bindFaceInfo(tvAlarmMsgType, iv_reface_extra_info, alarmInfo, position);
        } else if (alarmInfo.getAlarmInfo().getLabels() != null && alarmInfo.getAlarmInfo().getLabels().size() > 0 && !editMode) {
            boolean found = false;
            String faceSampleName = "";
            boolean stranger = false;
            if (null != alarmInfo.getAlarmInfo().getLabelInfo()) {
                List<AlarmInfo.LinkCenterExt> linkCenterExts = alarmInfo.getAlarmInfo().getLabelInfo();
                for (AlarmInfo.LinkCenterExt linkCenterExt : linkCenterExts) {
                    if (!StringUtils.contrast("recface", linkCenterExt.getAlarmEvent()))
                        continue;
                    if (linkCenterExts.size() == 1) {
                        ivAlarmMsgType.setImageResource(R.drawable.playback_icon_face);
                    }
                    boolean isBindRecfaceMember = false;
                    if (null != recFaceMembers) {
                        for (RecFaceMemberBean recFaceMemberBean : recFaceMembers) {
                            if (StringUtils.contrast(recFaceMemberBean.getFaceId(), linkCenterExt.getFaceId())) {
                                faceSampleName = recFaceMemberBean.getFaceSampleName();
                                isBindRecfaceMember = true;
                            }
                        }
                    }
                    // A stranger stops counting as one once its faceId matches a face member.
                    if (linkCenterExt.isStranger() && !isBindRecfaceMember) {
                        stranger = true;
                    }
                    if (!linkCenterExt.isStranger()) {
                        faceSampleName = linkCenterExt.getFaceSampleName();
                    }
                    found = true;
                    break;
                }
                iv_reface_extra_info.setVisibility(stranger && allowStrangerAdd ? View.VISIBLE : View.GONE);
                if (stranger) {
                    // The add button triggers downloadThumb, which opens the face-setting page
                    // when the local thumbnail exists and otherwise loads it first.
                    int finalPosition = position;
                    iv_reface_extra_info.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            downloadThumb(alarmInfo, finalPosition);
                        }
                    });
                    if (!StringUtils.isStringNULL(faceSampleName)) {
                        tvAlarmMsgType.setText(faceSampleName);
                    } else {
                        tvAlarmMsgType.setText(FunSDK.TS("TR_Common_Stranger"));
                    }
                } else {
                    // A non-stranger name replaces the title only when the face is the row's sole
                    // label, so multi-label rows keep their tag text.
                    if (found && alarmInfo.getAlarmInfo().getLabels().size() == 1) {
                        tvAlarmMsgType.setText(faceSampleName);
                    }
                }
            } else {
                iv_reface_extra_info.setVisibility(View.GONE);
            }
        } else {
            iv_reface_extra_info.setVisibility(View.GONE);
        }

        // Looks for a SuspectedStranger entry with an addStatus. A status of 0 shows the add-label
        // icon and any other value shows the remove icon. The icon is visible only when such an
        // entry exists.
        if (alarmInfo.getAlarmInfo().getLabels() != null && alarmInfo.getAlarmInfo().getLabels().size() > 0 && !editMode) {
            boolean isSuspectedStranger = false;
            int extra = 0;
            String exEvent = alarmInfo.getAlarmInfo().getExevent();
            if (null != alarmInfo.getAlarmInfo().getLabelInfo()) {
                for (AlarmInfo.LinkCenterExt linkCenterExt : alarmInfo.getAlarmInfo().getLabelInfo()) {
                    if (!StringUtils.contrast("SuspectedStranger", linkCenterExt.getAlarmEvent()))
                        continue;
                    if (linkCenterExt.getAddStatus() != null) {
                        extra = linkCenterExt.getAddStatus();
                        isSuspectedStranger = true;
                        break;
                    }
                }
            }
            if (extra == 0) {
                iv_suspected_stranger.setImageResource(R.drawable.playback_icon_label);
            } else {
                iv_suspected_stranger.setImageResource(R.drawable.playback_icon_label_close);
            }
            iv_suspected_stranger.setVisibility(isSuspectedStranger && !editMode ? View.VISIBLE : View.GONE);
        } else {
            iv_suspected_stranger.setVisibility(View.GONE);
        }
        // TimeMicrocosm rows get their diary title and icon last, so they override the label-based
        // title.
        if (StringUtils.contrast(alarmInfo.getAlarmInfo().getEvent(), "TimeMicrocosm")) {
            bindDiaryLabel(alarmInfo, tvAlarmMsgType, ivAlarmMsgType);
        }
        // In edit mode the type icon becomes a checkbox that reflects the vo's isSelect flag, and
        // the count header is hidden.
        if (editMode) {
            iv_split_line.setVisibility(View.VISIBLE);
            ivSplitBottomLine.setVisibility(View.VISIBLE);
            ivSplitTopLine.setVisibility(View.VISIBLE);
            ivSplitDateLine.setVisibility(View.GONE);
            llAlarmTimes.setVisibility(View.GONE);
            if (getVoList().get(position).isSelect) {
                ivAlarmMsgType.setImageResource(R.drawable.select_pre);
            } else {
                ivAlarmMsgType.setImageResource(R.drawable.select_nor);
            }
        } else {
            iv_split_line.setVisibility(View.GONE);
            ivSplitBottomLine.setVisibility(View.VISIBLE);
            // The bottom line is hidden when the next row is on another day. The last row has no
            // next row, so it is not compared.
            if (showDateHeader) {
                if (position + 1 < getVoList().size() && !isSameDay(getVoList().get(position + 1).alarmPicVideoInfo.getAlarmTime(), alarmInfo.getAlarmTime())) {
                    ivSplitBottomLine.setVisibility(View.GONE);
                }
            }
            ivSplitTopLine.setVisibility(View.VISIBLE);
            // The selected row gets the theme colour, the playing background and the selected time
            // text. Other rows are reset to black, which undoes recycled highlights.
            if (getSelectedPosition() == position) {
                tvAlarmMsgType.setTextColor(context.getResources().getColor(R.color.theme_color));
                viewPlayingBg.setVisibility(View.VISIBLE);
                tvAlarmMsgTime.setSelected(true);
            } else {
                tvAlarmMsgType.setTextColor(context.getResources().getColor(R.color.black));
                viewPlayingBg.setVisibility(View.GONE);
                tvAlarmMsgTime.setSelected(false);
            }
        }
        int finalPosition = position;
        // Row clicks report the position captured at bind time together with the clicked view.
        clRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onItemClick(finalPosition, v);
                }
            }
        });
        // A long press outside edit mode asks the listener to enter long-press mode and consumes
        // the event. In edit mode it returns false, so the long press is not consumed.
        clRoot.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (!editMode && listener != null) {
                    listener.onLongPressMode(true);
                    return true;
                }
                return false;
            }
        });
        // Uses the first SuspectedStranger entry at click time. A status of 0 requests adding a
        // label and anything else requests removal. ActivityCounter drops repeat taps on the same
        // alarm id within 500 ms.
        iv_suspected_stranger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<AlarmInfo.LinkCenterExt> listLabelCenterExt = alarmInfo.getAlarmInfo().getLabelInfo();
                if (null != listLabelCenterExt) {
                    for (int i = 0; i < listLabelCenterExt.size(); i++) {
                        if (StringUtils.contrast("SuspectedStranger", listLabelCenterExt.get(i).getAlarmEvent())) {
                            if (listLabelCenterExt.get(i).getAddStatus() == 0) {
                                if (null != listener) {
                                    if (ActivityCounter.getInstance().isFastClick(alarmInfo.getAlarmInfo().getId()))
                                        return;
                                    listener.onAddLabel(finalPosition);
                                }
                            } else {
                                if (null != listener) {
                                    if (ActivityCounter.getInstance().isFastClick(alarmInfo.getAlarmInfo().getId()))
                                        return;
                                    listener.onRemoveLabel(finalPosition);
                                }
                            }
                            break;
                        }
                    }
                }
            }
        });
        // The feedback callback receives the title text shown at click time, so it reflects every
        // override applied above.
        tv_feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ActivityCounter.getInstance().isFastClick(v.getId())) return;
                if (null != listener) {
                    listener.onFeedback(finalPosition, alarmInfo, tvAlarmMsgType.getText().toString());
                }
            }
        });
        // Separator rules outside edit mode: a visible count header hides both the top line and
        // the date line. The first row and rows with the top flag show the date line when date
        // headers are on and the top line when they are off. All other rows show the top line.
        if (editMode) {
            ivSplitTopLine.setVisibility(View.GONE);
            ivSplitDateLine.setVisibility(View.GONE);
        } else {
            if (llAlarmTimes.getVisibility() == View.VISIBLE) {
                ivSplitTopLine.setVisibility(View.GONE);
                ivSplitDateLine.setVisibility(View.GONE);
            } else {
                if (position == 0) {
                    ivSplitTopLine.setVisibility(View.GONE);
                    if (showDateHeader) {
                        ivSplitDateLine.setVisibility(View.VISIBLE);
                    } else {
                        ivSplitDateLine.setVisibility(View.GONE);
                    }
                } else {
                    if (alarmInfo.isShowTopFlag()) {
                        ivSplitTopLine.setVisibility(View.GONE);
                        if (showDateHeader) {
                            ivSplitDateLine.setVisibility(View.VISIBLE);
                        } else {
                            ivSplitDateLine.setVisibility(View.GONE);
                            ivSplitTopLine.setVisibility(View.VISIBLE);
                        }
                    } else {
                        ivSplitTopLine.setVisibility(View.VISIBLE);
                        ivSplitDateLine.setVisibility(View.GONE);
                    }
                }
            }
        }
        // The last row, judged against alarmInfos.size(), has no bottom line.
        if (editMode) {
            ivSplitBottomLine.setVisibility(View.GONE);
        } else {
            if (showDateHeader) {
                if (position == alarmInfos.size() - 1) {
                    ivSplitBottomLine.setVisibility(View.GONE);
                }
            } else {
                if (position == alarmInfos.size() - 1) {
                    ivSplitBottomLine.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * The alarmmsg value is itself a JSON string and is parsed a second time. Electricity is
     * returned only within 0..100, and any other case gives -1. Example:
     * {"alarmmsg":"{\"Electricity\":57}"} gives 57, while 120 or a missing key gives -1. A parse
     * failure inside the try, including a null inner object, is caught and also gives -1.
     */
    public final int parseBatteryLevel(String originJson) {
        if (originJson == null) return -1;

        try {
            JSONObject rootObj = JSON.parseObject(originJson);
            if (rootObj == null) return -1;

            if (rootObj.containsKey("alarmmsg")) {
                JSONObject alarmMsgObj = JSON.parseObject(rootObj.getString("alarmmsg"));
                Integer level = alarmMsgObj.getInteger("Electricity");
                if (level != null && level <= 100 && level >= 0) {
                    return level;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return -1;
    }

    /**
     * Copies bird and birdInfo from the alarm's own LinkCenterExt. It returns null when the alarm,
     * its AlarmInfo or the LinkCenterExt is missing.
     */
    public final BirdAlarmInfo buildBirdAlarmInfo(AlarmPicVideoInfo alarmInfo) {
        if (null == alarmInfo || null == alarmInfo.getAlarmInfo() || null == alarmInfo.getAlarmInfo().getLinkCenterExt())
            return null;
        BirdAlarmInfo birdAlarmInfo = null;
        try {
            birdAlarmInfo = new BirdAlarmInfo();
            birdAlarmInfo.setBird(alarmInfo.getAlarmInfo().getLinkCenterExt().getBird());
            birdAlarmInfo.setBirdInfo(alarmInfo.getAlarmInfo().getLinkCenterExt().getBirdInfo());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return birdAlarmInfo;
    }

    /**
     * Returns null when the info or its birdInfo is missing, and the caller then uses that null as
     * the title.
     */
    public final String getBirdName(BirdAlarmInfo birdAlarmInfo) {
        if (null == birdAlarmInfo) return null;
        if (null == birdAlarmInfo.getBirdInfo()) return null;
        return birdAlarmInfo.getBirdInfo().getBirdName();
    }

    public final String getBirdWikiUrl(BirdAlarmInfo birdAlarmInfo) {
        if (null == birdAlarmInfo) return null;
        if (null == birdAlarmInfo.getBirdInfo()) return null;
        return birdAlarmInfo.getBirdInfo().getWikiUrl();
    }

    /**
     * Parses the full alarm time only to derive the day key. Both formats use Locale.US so the key
     * matches the maps regardless of device language. The AI count is added only for Chinese UI,
     * only when that day has an AI entry, and only when the SUPPORT_GOOGLE_AD switch is off. It is
     * shown only when the AI count is greater than zero. An unparsable time leaves the text
     * unchanged.
     */
    public final void bindDateTotal(TextView tvAlarmDateTotal, String alarmTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        SimpleDateFormat parseAlarmTime = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        try {
            Date date = sdf.parse(alarmTime);
            String dateStr = parseAlarmTime.format(date);
            if (LocaleUtils.isChineseLanguage(getContext()) && null != mapDateAlarmAiContent && !mapDateAlarmAiContent.isEmpty() && mapDateAlarmAiContent.containsKey(dateStr)
                    && !FeatureSwitch.isEnabled(MyApplication.getContext(), "SUPPORT_GOOGLE_AD")) {
                if (mapDateAlarmAiContent.containsKey(dateStr)) {
                    if (Integer.parseInt(mapDateAlarmAiContent.get(dateStr)) > 0) {
                        tvAlarmDateTotal.setText(String.format(FunSDK.TS("TR_AlarmTotalCount"), mapDateAlarmCount.get(dateStr)) + "," +
                                String.format(FunSDK.TS("TR_AlarmAiTotalCount"), mapDateAlarmAiContent.get(dateStr)));
                    } else {
                        tvAlarmDateTotal.setText(String.format(FunSDK.TS("TR_AlarmTotalCount"), mapDateAlarmCount.get(dateStr)));
                    }
                }
            } else {
                tvAlarmDateTotal.setText(String.format(FunSDK.TS("TR_AlarmTotalCount"), mapDateAlarmCount.get(dateStr)));
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps ExinfoParser's concatType to a diary title and, except for "normal", a diary icon. An
     * unknown concatType leaves the title and icon as they were. A missing or empty concatType
     * falls back to the quick-play title.
     */
    public final void bindDiaryLabel(AlarmPicVideoInfo alarmInfo, TextView tvAlarmMsgType, ImageView ivAlarmMsgType) {
        AlarmExinfoBean diaryExtricsInfo = ExinfoParser.parse(alarmInfo.getAlarmInfo());
        if (null != diaryExtricsInfo && !StringUtils.isStringNULL(diaryExtricsInfo.getConcatType())) {
            if (StringUtils.contrast(diaryExtricsInfo.getConcatType(), "normal")) {
                tvAlarmMsgType.setText(FunSDK.TS("TR_oneDayFastPlay"));
            } else if (StringUtils.contrast(diaryExtricsInfo.getConcatType(), "pet_diary")) {
                tvAlarmMsgType.setText(FunSDK.TS("TR_Pet_Diary"));
                ivAlarmMsgType.setImageResource(R.drawable.playback_icon_cute);
            } else if (StringUtils.contrast(diaryExtricsInfo.getConcatType(), "elder_care")) {
                tvAlarmMsgType.setText(FunSDK.TS("TR_family_Diary"));
                ivAlarmMsgType.setImageResource(R.drawable.playback_icon_family);
            } else if (StringUtils.contrast(diaryExtricsInfo.getConcatType(), "child_care")) {
                tvAlarmMsgType.setText(FunSDK.TS("TR_son_Diary"));
                ivAlarmMsgType.setImageResource(R.drawable.playback_icon_parenting);
            }
        } else {
            tvAlarmMsgType.setText(FunSDK.TS("TR_oneDayFastPlay"));
        }
    }

    public final void setOffDutyText(TextView tvAlarmMsgType, AlarmPicVideoInfo alarmInfo) {
        tvAlarmMsgType.setText(FunSDK.TS("TR_Common_Off_Duty"));
    }

    /**
     * org.json's get throws JSONException when alarmmsg is absent. That exception is caught, so a
     * missing key, bad JSON or an empty value all fall back to the event name.
     */
    public final String getAlarmMessage(AlarmPicVideoInfo info) {
        String json = info.getAlarmInfo().getOriginJson();
        if (!StringUtils.isStringNULL(json)) {
            try {
                org.json.JSONObject jsonObject = new org.json.JSONObject(json);
                if (!StringUtils.isStringNULL((String) jsonObject.get("alarmmsg"))) {
                    return (String) jsonObject.get("alarmmsg");
                }
                return PushLinkManager.getEventName(info.getAlarmInfo().getEvent());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return PushLinkManager.getEventName(info.getAlarmInfo().getEvent());
        }
        return PushLinkManager.getEventName(info.getAlarmInfo().getEvent());
    }

    /**
     * Builds the text for one AI tag. For a bird, a recognised bird gives its name and an
     * unrecognised one gives the unrecognised-bird text. For a recognised face, the text is a
     * member's name, the stranger text or the face sample name. For SomeoneEntered and SomeoneLeft
     * it is the event name plus ":" and the face name. Every other tag gets the event name.
     */
    public final String getLabelText(AlarmMsgAiExBean aiExBean) {
        if (null == aiExBean) return "";
        else {
            if (StringUtils.contrast("BirdAlarm", aiExBean.getEvent()) && null != aiExBean.getLinkCenterExt()) {
                AlarmInfo.LinkCenterExt.BirdInfo birdInfo = aiExBean.getLinkCenterExt().getBirdInfo();
                if (null == birdInfo) return PushLinkManager.getEventName(aiExBean.getEvent());
                else {
                    if (aiExBean.getLinkCenterExt().getBird().equals("yes")) {
                        return birdInfo.getBirdName();
                    } else return FunSDK.TS("TR_Common_Unrecognized_Birds");
                }
            } else if (StringUtils.contrast("recface", aiExBean.getEvent())) {
                if (null != aiExBean.getLinkCenterExt()) {
                    if (aiExBean.getLinkCenterExt().isStranger()) {
                        // For a stranger, the first member with the same faceId provides the name.
                        // This differs from the face bind paths, where the last match wins.
                        if (null != recFaceMembers) {
                            for (RecFaceMemberBean recFaceMemberBean : recFaceMembers) {
                                if (StringUtils.contrast(recFaceMemberBean.getFaceId(), aiExBean.getLinkCenterExt().getFaceId())) {
                                    return recFaceMemberBean.getFaceSampleName();
                                }
                            }
                        }
                        return FunSDK.TS("TR_Common_Stranger");
                    } else {
                        return aiExBean.getLinkCenterExt().getFaceSampleName();
                    }
                } else {
                    return PushLinkManager.getEventName(aiExBean.getEvent());
                }
            } else if (StringUtils.contrast("SomeoneEntered", aiExBean.getEvent())
                    || StringUtils.contrast("SomeoneLeft", aiExBean.getEvent())) {
                if (aiExBean.getLinkCenterExt() != null && !StringUtils.isStringNULL(aiExBean.getLinkCenterExt().getFaceSampleName())) {
                    return PushLinkManager.getEventName(aiExBean.getEvent()) + ":" + aiExBean.getLinkCenterExt().getFaceSampleName();
                } else {
                    return PushLinkManager.getEventName(aiExBean.getEvent());
                }
            } else {
                return PushLinkManager.getEventName(aiExBean.getEvent());
            }
        }
    }

    /**
     * Appends the face sample name after a colon when one exists, for example "<event name>:<face
     * name>". Otherwise it returns the event name alone.
     */
    public final String buildEventName(AlarmPicVideoInfo infoVoBean, String event) {
        if (infoVoBean == null || infoVoBean.getAlarmInfo() == null) {
            return PushLinkManager.getEventName(event);
        } else {
            AlarmInfo alarmInfo = infoVoBean.getAlarmInfo();
            if (alarmInfo.getLinkCenterExt() != null && !StringUtils.isStringNULL(alarmInfo.getLinkCenterExt().getFaceSampleName())) {
                return PushLinkManager.getEventName(event) + ":" + alarmInfo.getLinkCenterExt().getFaceSampleName();
            } else {
                return PushLinkManager.getEventName(event);
            }
        }
    }

    /**
     * RenraNia and appEventRenraNiaAlarm count as the same detection, so convert keeps at most one
     * human tag per row.
     */
    public final boolean hasRenraNia(List<AlarmMsgAiExBean> aiExBeans) {
        for (AlarmMsgAiExBean aiExBean : aiExBeans) {
            if (StringUtils.contrast("appEventRenraNiaAlarm", aiExBean.getEvent()) || StringUtils.contrast("RenraNia", aiExBean.getEvent())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Decides by checking whether the named alarm file exists in the device alarm directory. A
     * null alarm or AlarmInfo counts as not downloaded.
     */
    public final boolean isPicDownloaded(AlarmPicVideoInfo alarmInfo) {
        if (null == alarmInfo || null == alarmInfo.getAlarmInfo()) return false;
        String path = MyApplication.getSnapshotDirFor(deviceId) + File.separator + FileNameBuilder.alarmFileName(deviceId, alarmInfo.getAlarmInfo(), false);
        return FileUtils2.isFilePath(path);
    }

    /**
     * Finds the row's ImageView by the same tag scheme convert sets. A recycled view now tagged with
     * another position is not found and is left alone. When the result is for the pending stranger
     * download, success re-runs downloadThumb to open the face-setting page, failure shows a
     * toast, and both paths dismiss the loading dialog.
     */
    @Override
    public void onThumbResult(boolean success, String imagePath, Bitmap bitmap, int type, int pos) {
        ImageView thumbView = null;
        if (type == 2) {
            thumbView = recyclerView.findViewWithTag("pic_thumb:" + pos);
        } else if (type == 1) {
            thumbView = recyclerView.findViewWithTag("video_thumb:" + pos);
        }

        if (success) {
            LogUtils.printError("AlarmThumb", "isSuccess");
            LogUtils.printError("AlarmThumb", "imagePath:" + imagePath);
            if (thumbView != null && bitmap != null && !bitmap.isRecycled()) {
                setRoundedBitmap(bitmap, 8, thumbView);
            }

            // downVideoInfo is cleared after the retry so later results for the same position do
            // not start it again.
            if (pos == downPos && downVideoInfo != null && context != null) {
                downloadThumb(downVideoInfo, downPos);
                downVideoInfo = null;
                LoadingDialog.getInstance(context).dismiss();
            }
        } else {
            if (pos == downPos && downVideoInfo != null && context != null) {
                downVideoInfo = null;
                ToastUtil.showShortToast(context, FunSDK.TS("Download_Failure"), true);
                LoadingDialog.getInstance(context).dismiss();
            }
            if (thumbView != null) {
                thumbView.setImageResource(R.drawable.pl_img_blank);
            }
        }
    }

    /**
     * When the local face thumbnail exists, opens the face-setting H5 page for an eight-day
     * window. If the alarm starts on day D, the window runs from D-7 to D+1. The token is taken
     * from the parsed access token. If the thumbnail is missing, a load is started unless one for
     * this alarm is already queued, and downPos and downVideoInfo are recorded under a loading
     * dialog so onThumbResult can finish the job.
     */
    public final void downloadThumb(AlarmPicVideoInfo alarmInfo, int pos) {
        String path = MyApplication.pushImgDir + File.separator + deviceId + "_" + alarmInfo.getAlarmInfo().getId() + "thumb.jpg";
        if (FileUtils2.isFilePath(path)) {
            String appKey = FeatureSwitch.getString(MyApplication.getContext(), "APP_KEY");
            String accessToken = DataCenter.getInstance().getAccessToken();
            HashMap<String, String> map = new HashMap<>();
            if (!TextUtils.isEmpty(accessToken)) {
                map = ConfigParser.parse(accessToken);
            }
            String token = "";
            if (map.containsKey("accessToken")) {
                token = map.get("accessToken");
            }
            SimpleDateFormat requestAlarmTime = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DATE, -7);
            requestAlarmTime.format(calendar.getTime());
            String startTime = alarmInfo.getAlarmInfo().getStartTime();
            String startRequestTime = "";
            String endRequestTime = "";
            // Only the yyyy-MM-dd prefix of startTime is parsed. A start time that cannot be
            // parsed is rethrown as a RuntimeException out of the click handler.
            try {
                calendar.setTime(requestAlarmTime.parse(startTime));
                calendar.add(Calendar.DATE, 1);
                endRequestTime = requestAlarmTime.format(calendar.getTime());
                calendar.add(Calendar.DATE, -8);
                startRequestTime = requestAlarmTime.format(calendar.getTime());
            } catch (ParseException e) {
                throw new RuntimeException(e);
            }
            LogUtils.printError("AlarmThumb", "startTime：" + startRequestTime);
            LogUtils.printError("AlarmThumb", "endTime:" + endRequestTime);
            String alarmId = alarmInfo.getAlarmInfo().getId();
            String webHttpUrl_1 = String.format(DeviceModelUtils.messageUrlFormat, appKey, token, "xmc.css", deviceId, -1, AppUtils.getLanguage(), "recfaceSetting", "api.host.example", AppUtils.getPhoneModel(context), startRequestTime, endRequestTime, alarmId);
            BaseH5Activity.launchH5((Activity) context, webHttpUrl_1, null, null, null, null, null, true);
            listener.onFaceSettingNeeded();
        } else {
            if (null != alarmThumbLoader && null != alarmThumbLoader.getTasks()) {
                boolean exist = false;
                for (AlarmPicLoader.LoadTask task : alarmThumbLoader.getTasks()) {
                    if (StringUtils.contrast(task.getAlarmInfo().getId(), alarmInfo.getAlarmInfo().getId())) {
                        this.downPos = pos;
                        downVideoInfo = alarmInfo;
                        exist = true;
                        if (null != context) {
                            LoadingDialog.getInstance(context).show();
                        }
                        break;
                    }
                }
                if (!exist) {
                    alarmThumbLoader.loadThumb(alarmInfo.getAlarmInfo(), 1, pos, 143, 80, false);
                    this.downPos = pos;
                    downVideoInfo = alarmInfo;
                    if (null != context) {
                        LoadingDialog.getInstance(context).show();
                    }
                }
            }
        }
    }

    /**
     * When a LinkCenterExt exists it is the source for the stranger flag, faceId and name.
     * Otherwise the origin JSON is read: faceId at the top level, and stranger and faceSampleName
     * inside the alarmmsg string, which is parsed again as JSON. A stranger matched to a face
     * member shows that member's name. An unmatched stranger shows the stranger text and the add
     * button unless editing or adding strangers is not allowed.
     */
    public final void bindFaceInfo(TextView tv_face_name, ImageView iv_reface_extra_info, AlarmPicVideoInfo infoVoBean, int position) {
        String name = "";
        if (infoVoBean != null && infoVoBean.getAlarmInfo() != null && infoVoBean.getAlarmInfo().getLinkCenterExt() != null) {
            AlarmInfo.LinkCenterExt linkCenterExt = infoVoBean.getAlarmInfo().getLinkCenterExt();
            if (linkCenterExt.isStranger()) {
                String faceId = linkCenterExt.getFaceId();
                boolean isBindRecfaceMember = false;
                if (null != recFaceMembers) {
                    for (RecFaceMemberBean recFaceMemberBean : recFaceMembers) {
                        if (StringUtils.contrast(recFaceMemberBean.getFaceId(), faceId)) {
                            name = recFaceMemberBean.getFaceSampleName();
                            isBindRecfaceMember = true;
                        }
                    }
                }
                if (isBindRecfaceMember) {
                    tv_face_name.setText(name);
                    iv_reface_extra_info.setVisibility(View.GONE);
                } else {
                    tv_face_name.setText(FunSDK.TS("TR_Common_Stranger"));
                    iv_reface_extra_info.setVisibility(editMode || !allowStrangerAdd ? View.GONE : View.VISIBLE);
                    iv_reface_extra_info.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            downloadThumb(infoVoBean, position);
                        }
                    });
                }
            } else {
                tv_face_name.setText(linkCenterExt.getFaceSampleName());
                iv_reface_extra_info.setVisibility(View.GONE);
            }
        } else {
            JSONObject jsonObject = JSON.parseObject(infoVoBean.getAlarmInfo().getOriginJson());
            String alarmMsgStr = jsonObject.getString("alarmmsg");
            String faceId = jsonObject.getString("faceId");
            JSONObject obj = JSON.parseObject(alarmMsgStr);
            if (obj != null && obj.getBooleanValue("stranger")) {
                boolean isBindRecfaceMember = false;
                if (null != recFaceMembers) {
                    for (RecFaceMemberBean recFaceMemberBean : recFaceMembers) {
                        if (StringUtils.contrast(recFaceMemberBean.getFaceId(), faceId)) {
                            name = recFaceMemberBean.getFaceSampleName();
                            isBindRecfaceMember = true;
                        }
                    }
                }
                if (isBindRecfaceMember) {

                    tv_face_name.setText(name);
                    iv_reface_extra_info.setVisibility(View.GONE);
                } else {
                    tv_face_name.setText(FunSDK.TS("TR_Common_Stranger"));
                    iv_reface_extra_info.setVisibility(editMode || !allowStrangerAdd ? View.GONE : View.VISIBLE);
                    iv_reface_extra_info.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            downloadThumb(infoVoBean, position);
                        }
                    });
                }
            } else {
                if (obj != null) tv_face_name.setText(obj.getString("faceSampleName"));
                iv_reface_extra_info.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Parses both times with the full pattern and compares the getDate values of the two Date
     * objects. Empty input or a parse failure gives false, so the next row is then treated as a
     * different day.
     */
    public final boolean isSameDay(String time1, String time2) {
        if (StringUtils.isStringNULL(time1) || StringUtils.isStringNULL(time2)) return false;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        try {
            Date dateTime2 = sdf.parse(time2);
            Date dateTime1 = sdf.parse(time1);
            return dateTime1.getDate() == dateTime2.getDate();
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Unchecks every row. */
    public void clearSelection() {
        for (AlarmPicVideoInfoVoBean item : getVoList()) {
            item.isSelect = false;
        }
        notifyDataSetChanged();
    }

    /** The list came to rest: queued thumbnails load now. */
    public void onScrollIdle() {
        if (null != alarmThumbLoader) {
            alarmThumbLoader.resume(true);
        }
    }

    /**
     * Passes release on to the thumbnail loader. Call it when the list is torn down.
     */
    public void release() {
        if (null != alarmThumbLoader) {
            alarmThumbLoader.release();
        }
    }

    /**
     * Sets tv_feedback to GONE whenever it is non-null, so every call site gets the same result
     * whatever flags it passes.
     */
    public final void hideDateText(TextView tv_feedback, boolean b, boolean hasVoiceNotes, boolean b1, boolean b2) {
        if (tv_feedback != null) {
            tv_feedback.setVisibility(View.GONE);
        }
    }

    public void setListener(AlarmMsgListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the list reference without any refresh. Keep it aligned with the list given to
     * setVoListAndRefresh.
     */
    public void setInfoList(List<AlarmPicVideoInfo> infoList) {
        this.alarmInfos = infoList;
    }

    /**
     * Stores the list for convert and the click handlers, then passes it to setNewInstance and calls notifyDataSetChanged.
     */
    public void setVoListAndRefresh(List<AlarmPicVideoInfoVoBean> voList) {
        this.infoVoList = voList;
        setNewInstance(voList);
        notifyDataSetChanged();
    }

    public void setChannel(int channelNo) {
        this.channelNo = channelNo;
    }

    /**
     * Recomputes the delete permission for the new device. allowStrangerAdd and the thumbnail
     * loader keep the constructor's device.
     */
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        canDelete = DataCenter.getInstance().hasDeleteAlarmPermission(deviceId);
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public void setShowDateHeader(boolean show) {
        this.showDateHeader = show;
    }

    /**
     * The old value is read before the overwrite, so notifyItemChanged is called for both the new and the previous
     * position.
     */
    public void setSelectedPosition(int selectedPosition) {
        int old = this.selectedPosition;
        this.selectedPosition = selectedPosition;
        notifyItemChanged(selectedPosition);
        notifyItemChanged(old);
    }

    /**
     * Colours every occurrence of each non-empty keyword in the theme colour, matching
     * case-sensitively and without overlap within one keyword. Example: summary "cat on cat bed"
     * with keyword "cat" gets spans [0,3) and [7,10). If nothing matches, the plain string is set.
     */
    public final void highlightSummary(String summary, TextView tvAlarmMsgType) {
        if (null == keywords || keywords.length == 0) {
            tvAlarmMsgType.setText(summary);
        } else {
            SpannableString result = new SpannableString(summary);
            boolean isHighlight = false;
            for (String keyword : keywords) {
                if (TextUtils.isEmpty(keyword)) continue;
                int index = summary.indexOf(keyword);
                while (index >= 0) {
                    int len = keyword.length();
                    result.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.theme_color)), index, index + len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    index = summary.indexOf(keyword, index + len);
                    isHighlight = true;
                }
            }
            if (isHighlight) {
                tvAlarmMsgType.setText(result);
            } else {
                tvAlarmMsgType.setText(summary);
            }
        }
    }

    /**
     * The corner radius applied is 8 dp, converted through AppUtils.dpToPx.
     */
    public final void setRoundedBitmap(Bitmap bitmap, int cornerRadiusPx, ImageView imageView) {
        androidx.core.graphics.drawable.RoundedBitmapDrawable roundedDrawable = androidx.core.graphics.drawable.RoundedBitmapDrawableFactory.create(getContext().getResources(), bitmap);
        roundedDrawable.setAntiAlias(true);
        roundedDrawable.setCornerRadius(AppUtils.dp2px(getContext(), 8f));
        imageView.setImageDrawable(roundedDrawable);
    }

    /**
     * Assumes labels and labelInfo are parallel lists and takes the labelInfo entry at the index
     * of the matching label. It stops when labelInfo is missing or shorter than that index. For a
     * non-empty summary it highlights it in the title and joins the custom labels with commas, so
     * [cat, sofa] becomes "cat,sofa" after the trailing comma is dropped, then returns the
     * summary. In every other case it returns an empty string.
     */
    public final String bindCustomLabels(AlarmPicVideoInfo alarmInfo, TextView tvCustomLabels, TextView tvAlarmMsgType, String customViewSummary) {
        for (int i = 0; i < alarmInfo.getAlarmInfo().getLabels().size(); i++) {
            if (alarmInfo.getAlarmInfo().getLabels().get(i).equals(customViewSummary)) {
                List<AlarmInfo.LinkCenterExt> linkCenterExts = alarmInfo.getAlarmInfo().getLabelInfo();
                if (null == linkCenterExts || linkCenterExts.isEmpty() || i >= linkCenterExts.size())
                    break;
                AlarmInfo.LinkCenterExt linkCenterExt = linkCenterExts.get(i);
                if (!StringUtils.isStringNULL(linkCenterExt.getSummary())) {
                    highlightSummary(linkCenterExt.getSummary(), tvAlarmMsgType);
                    String labels = "";
                    for (String label : linkCenterExt.getCustomLabels()) {
                        labels += label + ",";
                    }
                    if (!labels.isEmpty() && labels.charAt(labels.length() - 1) == ',') {
                        labels = labels.substring(0, labels.length() - 1);
                    }
                    tvCustomLabels.setText(labels);
                    tvAlarmMsgType.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    tvAlarmMsgType.setVisibility(View.VISIBLE);
                    return linkCenterExt.getSummary();
                }
            }
        }
        return "";
    }

    /**
     * Same index pairing as bindCustomLabels, but for a plant label's memo. It returns the memo it
     * displayed, or an empty string.
     */
    public final String bindPlantMemo(AlarmPicVideoInfo alarmInfo, TextView tvAlarmMsgType, String plantTodo) {
        for (int i = 0; i < alarmInfo.getAlarmInfo().getLabels().size(); i++) {
            if (alarmInfo.getAlarmInfo().getLabels().get(i).equals(plantTodo)) {
                List<AlarmInfo.LinkCenterExt> linkCenterExts = alarmInfo.getAlarmInfo().getLabelInfo();
                if (null == linkCenterExts || linkCenterExts.isEmpty() || i >= linkCenterExts.size())
                    break;
                AlarmInfo.LinkCenterExt linkCenterExt = linkCenterExts.get(i);
                if (!StringUtils.isStringNULL(linkCenterExt.getMemo())) {
                    highlightSummary(linkCenterExt.getMemo(), tvAlarmMsgType);
                    tvAlarmMsgType.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    tvAlarmMsgType.setVisibility(View.VISIBLE);
                    return linkCenterExt.getMemo();
                }
            }
        }
        return "";
    }

    /**
     * Reads from alarmInfos rather than the vo list. Alarms without a picture report failure to
     * the callback straight away with type 2 and position -1, so the caller always gets an answer.
     * Positions past the end return silently.
     */
    public void requestThumb(int pos, AlarmPicLoader.PicLoadCallback callback) {
        if (null == getInfoList()) return;
        if (pos >= getInfoList().size()) return;
        AlarmPicVideoInfo data = getInfoList().get(pos);
        if (null == data) return;
        if (null == data.getAlarmInfo()) return;
        if (data.isHavePic()) {
            AlarmInfo alarmInfo = data.getAlarmInfo();
            if (null != alarmInfo) {
                alarmThumbLoader.requestPicThumb(alarmInfo, 2, 0, 0, -1, callback);
            }
        } else {
            if (null != callback) {
                callback.onThumbResult(false, null, null, 2, -1);
            }
        }
    }

    /**
     * Same as requestThumb but takes the item directly and calls the loader's forced request.
     */
    public void requestThumbForced(AlarmPicVideoInfo infoBean, AlarmPicLoader.PicLoadCallback callback) {
        if (null == infoBean) return;
        if (null == infoBean.getAlarmInfo()) return;
        if (infoBean.isHavePic()) {
            AlarmInfo alarmInfo = infoBean.getAlarmInfo();
            if (null != alarmInfo) {
                alarmThumbLoader.requestPicThumbForced(alarmInfo, 2, 0, 0, -1, callback, true);
            }
        } else {
            if (null != callback) {
                callback.onThumbResult(false, null, null, 2, -1);
            }
        }
    }

    /**
     * The old value is read before the overwrite, so notifyItemChanged is called for both the new and the previous
     * position.
     */
    public void setPlayingPosition(int playingPosition) {
        int old = this.highlightPosition;
        this.highlightPosition = playingPosition;
        notifyItemChanged(playingPosition);
        notifyItemChanged(old);
    }

    /**
     * PIRAlarm is mapped to VideoMotion first, so its own icon case in getEventIconRes is never
     * reached through here. Translate entries are matched first by event key and then by displayed
     * alarm name. A match with a URL loads the local png under pmsFilePath named after that
     * entry's key, with the fallback icon given to the request options. Otherwise, and always for
     * CustomViewSummary, the bundled icon is set.
     */
    public static void setEventImage(AlarmPicVideoInfo alarmInfo, String event, ImageView imageView, List<PmsTranslateBean> translateList) {
        if (StringUtils.contrast(event, "PIRAlarm")) {
            event = "VideoMotion";
        }
        int eventIcon = getEventIconRes(event, alarmInfo);
        LogUtils.printError("initAlarmPicVideo", "event:" + event);
        if (!event.equals("CustomViewSummary") && null != translateList && translateList.size() > 0) {
            for (int j = 0; j < translateList.size(); j++) {
                if (StringUtils.contrast(event, translateList.get(j).getEt()) && !StringUtils.isStringNULL((translateList.get(j).getUrl()))) {
                    com.bumptech.glide.request.RequestOptions requestOptions = com.bumptech.glide.request.RequestOptions.diskCacheStrategyOf(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL);
                    requestOptions.placeholder(eventIcon).error(eventIcon);
                    String pmsPath = AppUtils.getDataPath(MyApplication.getContext()) + File.separator + "pmsFilePath" + File.separator + event + ".png";
                    com.bumptech.glide.Glide.with(imageView)
                            .load(pmsPath)
                            .apply(requestOptions)
                            .into(imageView);
                    return;
                }
            }
            String translateShownTxt = PushLinkManager.getAlarmName(alarmInfo);
            LogUtils.printError("initAlarmPicVideo", "eventName:" + translateShownTxt);
            for (int j = 0; j < translateList.size(); j++) {
                if (StringUtils.contrast(translateShownTxt, translateList.get(j).getTl()) && !StringUtils.isStringNULL((translateList.get(j).getUrl()))) {
                    com.bumptech.glide.request.RequestOptions requestOptions = com.bumptech.glide.request.RequestOptions.diskCacheStrategyOf(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL);
                    requestOptions.placeholder(eventIcon).error(eventIcon);
                    String pmsPath = AppUtils.getDataPath(MyApplication.getContext()) + File.separator + "pmsFilePath" + File.separator + translateList.get(j).getEt() + ".png";
                    com.bumptech.glide.Glide.with(imageView)
                            .load(pmsPath)
                            .apply(requestOptions)
                            .into(imageView);
                    return;
                }
            }
        }
        imageView.setImageResource(eventIcon);
    }

    /**
     * Maps an event key to a bundled icon, and unknown keys get the generic icon. A switch on a
     * null String throws, so callers must pass a non-null event. For IncomingCall, a FamilyCallOff
     * message shows the refused icon, a stored preference under "INTENT_ALARM_ID" plus the alarm
     * id shows the received icon, and anything else shows the missed icon. A missing LinkCenterExt
     * makes the call throw, which is caught and falls through to the generic icon.
     */
    public static int getEventIconRes(String event, AlarmPicVideoInfo infoVoBean) {
        switch (event) {
            case "VideoMotion":
            case "CustomViewSummary":
                return R.drawable.playback_icon_move;
            case "VolumeDetect":
                return R.drawable.playback_icon_noise;
            case "LossDetect":
            case "VideoLoss":
                return R.drawable.playback_icon_loss;
            case "BlindDetect":
            case "VideoBlind":
                return R.drawable.playback_icon_cover;
            case "TYPE_RECEIVED_CALL":
                return R.drawable.playback_icon_received;
            case "Package":
                return R.drawable.playback_icon_box;
            case "Door_Noice_Msg":
                return R.drawable.playback_icon_notice;
            case "Exception_Message":
                return R.drawable.playback_icon_extract;
            case "recface":
            case "FaceRecognition":
            case "FaceDetection":
            case "FaceDetect":
                return R.drawable.playback_icon_face;

            case "NonMotorVehicleDetect":
                return R.drawable.playback_icon_bicycle;
            case "NonMotorVehicleParking":
                return R.drawable.playback_icon_bicycle_stop;
            case "VehicleParking":
                return R.drawable.playback_icon_vehicle;
            case "PrivateVehicleParking":
                return R.drawable.playback_icon_ownvehicle;
            case "RenraNia":
            case "appEventRenraNiaAlarm":
                return R.drawable.playback_icon_human;
            case "ParkingProtection":
                return R.drawable.playback_icon_place;
            case "CarShapeDetect":
                return R.drawable.playback_icon_car;
            case "OutdoorSecurity":
                return R.drawable.playback_icon_outdoor;
            case "SuspectedStranger":
                return R.drawable.playback_icon_stranger;
            case "LocalAlarm":
                return R.drawable.playback_icon_missed;
            case "FireDetection":
                return R.drawable.playback_icon_hot;
            case "SmokingDetection":
                return R.drawable.playback_icon_smoke;
            case "FallDownDetection":
                return R.drawable.playback_icon_fall;
            case "ElderlyCall":
                return R.drawable.playback_icon_call;
            case "BirdAlarm":
                return R.drawable.playback_icon_bird;
            case "PetDetect":
                return R.drawable.playback_icon_pet;
            case "LongTimeDisappear":
                return R.drawable.playback_icon_appear;
            case "offduty":
                return R.drawable.playback_icon_leave;
            case "Sedentariness":
                return R.drawable.playback_icon_sit;
            case "Sleeper":
                return R.drawable.playback_icon_sleep;
            case "IncomingCall":
                if (null == infoVoBean) {
                    return R.drawable.playback_icon_current;
                }
                AlarmInfo alarmInfo = infoVoBean.getAlarmInfo();
                String alarmId = alarmInfo.getId();//读本地key
                try {
                    if ("FamilyCallOff".equals(alarmInfo.getLinkCenterExt().getMsgType())) {
                        return R.drawable.playback_icon_refuse;
                    } else if (!TextUtils.isEmpty(PreferenceHelper.getInstance(MyApplication.getContext()).getString("INTENT_ALARM_ID" + alarmId, ""))) {
                        return R.drawable.playback_icon_received;
                    } else {
                        return R.drawable.playback_icon_missed;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return R.drawable.playback_icon_current;
            case "TimeMicrocosm":
                return R.drawable.playback_icon_quickly;
            case "TimeAlbum":
                return R.drawable.playback_icon_album;
            case "PIRAlarm":
                return R.drawable.playback_icon_wander;
            case "ReserveWakeAlarm":
                return R.drawable.playback_icon_reservation;
            case "IntervalWakeAlarm":
                return R.drawable.playback_icon_interval;
            case "CryDetect":
                return R.drawable.playback_icon_cry;
            case "PlayPhoneMonitoring":
                return R.drawable.playback_icon_playing_phone;
            case "LowBatteryAlarm":
                return R.drawable.playback_icon_low;
            case "ForceDismantleAlarm":
                return R.drawable.playback_icon_focre_out;

        }
        return R.drawable.playback_icon_current;
    }

    /**
     * Callbacks the row views fire: View Picture and Delete from the swipe menu, row and tag taps,
     * add or remove label from the suspected-stranger icon, feedback, long-press mode from a long
     * row press, and onFaceSettingNeeded after the face-setting page opens.
     */
    public interface AlarmMsgListener {
        void onViewPicClick(int position);

        void onDelete(View view, AlarmPicVideoInfo alarmPicVideoInfo, int position);

        void onItemClick(int position, View v);

        void onAddLabel(int position);

        void onRemoveLabel(int position);

        void onFeedback(int position, AlarmPicVideoInfo alarmInfo, String string);

        void onLongPressMode(boolean isLongPressMode);

        void onFaceSettingNeeded();
    }
}
