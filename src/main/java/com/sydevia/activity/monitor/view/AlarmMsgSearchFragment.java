/*
 * Runs a keyword search over one device's alarm messages inside a caller-set time window, shows
 * the matches in a list, and keeps a short saved search history. A search starts from the edit box
 * or a history chip: querySearch sends a JSON request through AlarmService with the handle
 * registered in createContentView. The reply arrives in OnFunSDKResult, where parseSearchResult
 * and parseAlarmArray group messages by date into alarmGroups, and buildAlarmItems flattens those
 * groups into alarmPicVideoInfos and infoVoList for the result adapter. The show*State methods and
 * updateHistoryVisibility switch between the history, searching, result and empty views.
 * setStartCalendar and setEndCalendar must be called before any search, and list clicks are passed
 * on to the OnSearchItemListener set by the host.
 */
package com.sydevia.activity.monitor.view;

import app.ui.ErrorHandler;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import utils.PreferenceHelper;

import util.TimeFormatter;

import app.alarm.PushLinkManager;

import com.app.fxw.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lib.AS.AlarmService;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.alarm.AlarmGroup;
import com.lib.sdk.bean.alarm.AlarmInfo;
import com.lib.sdk.bean.alarm.AlarmPicVideoInfo;
import com.mobile.base.BaseFragment;
import com.mobile.main.DataCenter;
import com.sydevia.activity.alarm.view.AlarmPicVideoShowActivity;
import com.sydevia.data.AlarmPicVideoInfoVoBean;
import com.sydevia.dialog.DialogHelper;
import com.sydevia.widget.MyEmptyView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import app.common.LogUtils;
import app.common.ToastUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import app.common.DebugLog;
import tools.AppInfoUtil;

import alarm.ui.AlarmMsgAdapter;

public class AlarmMsgSearchFragment extends BaseFragment implements AlarmMsgAdapter.AlarmMsgListener, IFunSDKResult {

    /**
     * Search terms, newest first, at most three, saved as JSON per user id. The history adapter is
     * built on this same list object, so the list is cleared and refilled rather than reassigned.
     */
    public List<String> searchHistory = new ArrayList<>();

    public EditText searchEdit;
    /**
     * Handle returned by FunSDK.RegUser; querySearch sends with it, so the search reply is
     * delivered to OnFunSDKResult.
     */
    public int funSdkHandle;

    public RecyclerView historyRecycler;
    public RecyclerView resultRecycler;
    public BaseQuickAdapter historyAdapter;
    public AlarmMsgAdapter resultAdapter;
    public OnSearchItemListener listener;
    public SearchCallback callback;
    public ImageView deleteSearchView;
    public ImageView deleteHistoryView;
    public MyEmptyView emptyView;
    public TextView defaultText;
    public TextView cancelView;
    public ImageView defaultBgView;
    public ConstraintLayout msgNumLayout;
    public TextView msgNumText;
    /**
     * Flat display rows built by buildAlarmItems. It is index-aligned with infoVoList because each
     * vo is created from this list in order, and removeAlarmInfo relies on that when it removes
     * the same index from both.
     */
    public ArrayList<AlarmPicVideoInfo> alarmPicVideoInfos = new ArrayList<>();
    public List<AlarmPicVideoInfoVoBean> infoVoList = new ArrayList<>();
    /**
     * Messages grouped by the yyyy-MM-dd prefix of their start time, sorted newest date first.
     * parseAlarmArray creates it on first use, so it stays null until a reply carries messages.
     */
    public List<AlarmGroup> alarmGroups;
    /**
     * Per-day count of IOTAlarm messages, which are counted here instead of being shown; rebuilt
     * on every buildAlarmItems call.
     */
    public HashMap<String, Integer> dateCountMap = new HashMap<>();
    /**
     * Search window bounds. Both must be set through the setters before querySearch, which formats
     * them without a null check.
     */
    public Calendar startCalendar;
    public Calendar endCalendar;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.alarm_msg_search_layout, null);

        // ADJUST_RESIZE makes the window content resize instead of being covered while the soft
        // keyboard is open.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        historyRecycler = rootView.findViewById(R.id.rl_search_history);
        resultRecycler = rootView.findViewById(R.id.rl_dev_search);
        deleteHistoryView = rootView.findViewById(R.id.iv_delete_history);
        defaultBgView = rootView.findViewById(R.id.default_bg);
        defaultText = rootView.findViewById(R.id.tv_default);
        cancelView = rootView.findViewById(R.id.tv_cancel);
        searchEdit = rootView.findViewById(R.id.edit_search_dev);
        deleteSearchView = rootView.findViewById(R.id.iv_del_search);
        emptyView = rootView.findViewById(R.id.myEmptyView);
        emptyView.setBtnClickVisible(false);
        emptyView.setEmptyImage(R.drawable.default_ai_img_search);
        msgNumText = rootView.findViewById(R.id.tv_msg_num);
        msgNumLayout = rootView.findViewById(R.id.cl_msg_num);

        deleteSearchView.setVisibility(View.GONE);
        rootView.findViewById(R.id.cl_search).setBackgroundResource(R.drawable.shape_white_25);
        searchEdit.setHint(FunSDK.TS("TR_SearchPicCreatText"));
        searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // Caps the typed search text at 20 characters.
        InputFilter[] filters = {new InputFilter.LengthFilter(20)};
        searchEdit.setFilters(filters);
        setListeners();
        initHistoryView();
        // initHistoryView has already loaded the stored terms, so this call sees the real entry
        // count when it decides whether to show the history.
        updateHistoryVisibility(true);
        // Registration happens before any search can be sent, because querySearch uses this
        // handle.
        funSdkHandle = FunSDK.RegUser(this);
        initResultView();
        return rootView;
    }

    @Override
    public void onResume() {
        // After the super call, unless isHidden() returns true, the search box takes focus and the
        // keyboard is requested.
        super.onResume();
        if (isHidden()) {
            return;
        }
        searchEdit.requestFocus();
        showKeyboard();
    }

    @Override
    public void onDestroyView() {
        FunSDK.UnRegUser(funSdkHandle);
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A true flag clears the results, the count bar and the typed text, and closes the
        // keyboard. A false flag reloads and shows the history and refocuses the box, so every
        // reopening starts from the history view.
        if (hidden) {
            resultRecycler.setVisibility(View.GONE);
            msgNumLayout.setVisibility(View.GONE);
            searchEdit.setText("");
            hideKeyboard();
        } else {
            updateHistoryVisibility(true);
            loadSearchHistory();
            searchEdit.requestFocus();
            emptyView.setVisibility(View.GONE);
            showKeyboard();
        }
    }

    public void setListener(OnSearchItemListener listener) {
        this.listener = listener;
    }

    public void setCallback(SearchCallback callback) {
        this.callback = callback;
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Any negative arg1 counts as a failure: the error is shown with the SDK's message text
        // and no view state changes.
        if (msg.arg1 < 0) {
            ErrorHandler.getInstance().showError(msg.what, msg.arg1, msgContent.str, false);
            return 0;
        }

        // 按关键字查询告警消息的结果
        if (msg.what == 6422) {
            // Old results are cleared in place before parsing, so a new search replaces the
            // previous one instead of appending to it. alarmGroups can still be null if no earlier
            // reply carried messages.
            alarmPicVideoInfos.clear();
            infoVoList.clear();
            if (null != alarmGroups) {
                alarmGroups.clear();
            }
            parseSearchResult(msg, msgContent);
            buildAlarmItems();
            // Each row is wrapped one-to-one in a vo in the same order, which keeps the two lists
            // index-aligned. The selection is reset to -1 so no row from the previous search stays
            // selected.
            if (alarmPicVideoInfos.size() > 0) {
                for (AlarmPicVideoInfo infos : alarmPicVideoInfos) {
                    AlarmPicVideoInfoVoBean vo = new AlarmPicVideoInfoVoBean();
                    vo.alarmPicVideoInfo = infos;
                    infoVoList.add(vo);
                }
                resultAdapter.setSelectedPosition(-1);
                resultAdapter.notifyDataSetChanged();
                showResultState();
            } else {
                // parseSearchResult returns early when msgnum is 0 or msglist is missing, which
                // leaves the lists empty and leads here.
                showEmptyState();
            }
        }
        return 0;
    }

    public final void showSearchingState() {
        // Shown right after a request is sent. The empty view in state 1 covers the area, and the
        // results, count and history stay hidden until OnFunSDKResult picks the result or empty
        // state.
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setState(1);
        resultRecycler.setVisibility(View.GONE);
        msgNumLayout.setVisibility(View.GONE);
        updateHistoryVisibility(false);
    }

    public final void showResultState() {
        // The count is the number of displayed rows, after IOTAlarm messages and video entries on
        // non-zero channels were dropped, so it can be lower than the server's msgnum.
        msgNumText.setText(String.format(FunSDK.TS("TR_SearchPicCreatTextFindMessageNum"), alarmPicVideoInfos.size()));
        emptyView.setVisibility(View.GONE);
        resultRecycler.setVisibility(View.VISIBLE);
        msgNumLayout.setVisibility(View.VISIBLE);
        historyRecycler.setVisibility(View.GONE);
        updateHistoryVisibility(false);
    }

    public final void showEmptyState() {
        historyRecycler.setVisibility(View.GONE);
        emptyView.setState(2);
        msgNumLayout.setVisibility(View.GONE);
        // The tip embeds the current edit text, so it names the term that found nothing.
        emptyView.setEmptyText(String.format(FunSDK.TS("TR_AI_Search_Msg_Empty_Tip"), searchEdit.getText().toString()));
        updateHistoryVisibility(false);
    }


    @Override
    public void onDelete(View view, AlarmPicVideoInfo alarmInfoBean, int position) {
        // Each adapter callback is forwarded only when a listener has been set; otherwise the
        // click is ignored.
        if (null != listener) {
            listener.onItemInfoClick(resultAdapter, view, alarmInfoBean, position);
        }
    }

    @Override
    public void onViewPicClick(int position) {
        if (null != listener) {
            listener.onItemSelected(resultAdapter, position);
        }
    }

    @Override
    public void onItemClick(int position, View view) {
        // The selection is stored in the adapter before the listener runs, so the listener can
        // read the selected row.
        resultAdapter.setSelectedPosition(position);
        if (null != listener) {
            listener.onItemChildClick(resultAdapter, view, position);
        }
    }


    @Override
    public void onLongPressMode(boolean b) {

    }

    public final List<AlarmPicVideoInfo> buildAlarmItems() {
        // Flattens alarmGroups, in group order, into alarmPicVideoInfos and returns that list;
        // returns null when no groups exist. In each group the first shown item gets the top flag,
        // and after each group the most recently added row gets the bottom flag. Example: group A
        // with [x, y] and group B with [z] gives x(top), y(bottom), z(top and bottom).
        if (null != alarmGroups) {
            alarmPicVideoInfos.clear();
            //日历时间字典
            dateCountMap.clear();
            // Counts rows added across all groups rather than restarting per group, so it always
            // points at the last row appended so far.
            int lastPosition = -1;
            for (int i = 0; i < alarmGroups.size(); i++) {
                AlarmGroup alarmGroup = alarmGroups.get(i);
                if (alarmGroup == null) {
                    continue;
                }
                //分组中告警信息列表
                List<AlarmInfo> alarmInfos = alarmGroup.getInfoList();
                if (null == alarmInfos) {
                    continue;
                }
                boolean isFirstInGroup = true;

                for (int j = 0; j < alarmGroup.getCount(); j++) {
                    AlarmInfo alarmInfo = alarmInfos.get(j);
                    if (alarmInfo == null) {
                        continue;
                    }
                    //组装告警信息
                    if (!"IOTAlarm".equals(alarmInfo.getEvent())) {
                        // Video entries are shown only for channel 0; video entries on any other
                        // channel are skipped.
                        if (alarmInfo.isVideoInfo() && alarmInfo.getChannel() != 0) {
                            continue;
                        }
                        AlarmPicVideoInfo alarmPicVideoInfo = new AlarmPicVideoInfo();
                        // Event text comes from PushLinkManager.getIncomingCallText. The date
                        // label comes from getDateLabel applied to the group's date, so all rows
                        // in one group share a label.
                        alarmPicVideoInfo.setAlarmEvent(PushLinkManager.getIncomingCallText(alarmInfo.getEvent(), alarmInfo));
                        alarmPicVideoInfo.setAlarmTime(alarmInfo.getStartTime());
                        alarmPicVideoInfo.setHavePic(alarmInfo.isHavePic());
                        alarmPicVideoInfo.setHaveVideo(alarmInfo.isVideoInfo());
                        alarmPicVideoInfo.setShowTopFlag(isFirstInGroup);
                        alarmPicVideoInfo.setAlarmDate(getDateLabel(alarmGroup.getDate()));
                        alarmPicVideoInfo.setAlarmInfo(alarmInfo);
                        alarmPicVideoInfos.add(alarmPicVideoInfo);
                        lastPosition++;
                        isFirstInGroup = false;
                    } else if ("IOTAlarm".equals(alarmInfo.getEvent())) {
                        //IOTAlarm 消息类型不显示,只更新日历字典中的数量
                        try {
                            // The IOTAlarm start time must match yyyy-MM-dd HH:mm:ss and is
                            // reduced to its yyyy-MM-dd day key. A time that fails to parse is
                            // only logged, and that message is not counted.
                            String startTime = alarmInfo.getStartTime();
                            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            Date alarmStartTime = dateFormat.parse(startTime);
                            SimpleDateFormat dateFormatTime = new SimpleDateFormat("yyyy-MM-dd");
                            String dateTime = dateFormatTime.format(alarmStartTime);
                            if (dateCountMap.containsKey(dateTime)) {
                                Integer num = dateCountMap.get(dateTime) + 1;
                                dateCountMap.put(dateTime, num);
                            } else {
                                dateCountMap.put(dateTime, 1);
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // The guard passes only once at least one row exists. If a group added no rows,
                // the previous group's last row is flagged again, with no further effect.
                if (lastPosition >= 0 && lastPosition < alarmPicVideoInfos.size()) {
                    AlarmPicVideoInfo lastAlarmInfo = alarmPicVideoInfos.get(lastPosition);
                    if (lastAlarmInfo != null) {
                        lastAlarmInfo.setShowBottomFlag(true);
                    }
                }
            }
            return alarmPicVideoInfos;
        }
        return null;
    }

    //事件列表获取日期分组
    public final String getDateLabel(String startTime) {
        //获取日期
        Calendar alarmCalenda = TimeFormatter.parseCalendar(startTime);
        // Seconds, milliseconds and the HOUR field are zeroed on both calendars, so both are
        // reduced the same way before comparing. The difference in seconds then picks the label:
        // under 86400 gives today, under 172800 gives yesterday, and anything larger returns the
        // input string. Example: two times 30 hours apart differ by 108000 seconds, which gives
        // Yesterday.
        alarmCalenda.set(Calendar.SECOND, 00);
        alarmCalenda.set(Calendar.MILLISECOND, 0);
        alarmCalenda.set(Calendar.HOUR, 0);
        Calendar todayCalenda = Calendar.getInstance();
        todayCalenda.set(Calendar.SECOND, 00);
        todayCalenda.set(Calendar.MILLISECOND, 0);
        todayCalenda.set(Calendar.HOUR, 0);
        long today = todayCalenda.getTimeInMillis();
        long alarm = alarmCalenda.getTimeInMillis();
        long s = (today - alarm) / 1000;
        if (s < 86400L) {
            return FunSDK.TS("TR_Today");
        } else if (s < 172800L) {
            return FunSDK.TS("TR_Yesterday");
        } else {
            return startTime;
        }
    }


    //解析查询的告警信息内容
    public final void parseSearchResult(Message msg, MsgContent msgContent) {
        try {
            // Returns without touching alarmGroups when msgnum is absent or not positive, or when
            // msglist is missing. Any exception, including invalid JSON, is only logged, and
            // whatever was parsed so far is kept.
            String mStrJsonAlarmTime = msgContent.str;
            JSONObject msgContentJson = new JSONObject(mStrJsonAlarmTime);
            int msgNum = 0;
            if (msgContentJson.has("msgnum")) {
                msgNum = msgContentJson.optInt("msgnum", 0);
                DebugLog.log("[APP_PUSH]->", "当前搜索条数： " + msgNum);
            }

            if (msgNum <= 0) {
                return;
            }
            if (!msgContentJson.has("msglist")) {
                return;
            }
            JSONArray alarmMsgArray = msgContentJson.optJSONArray("msglist");
            parseAlarmArray(alarmMsgArray);
            // Newest date first. Comparing the yyyy-MM-dd strings works because that text sorts in
            // the same order as the dates.
            Collections.sort(alarmGroups, (alarmGroup1, alarmGroup2) -> alarmGroup2.getDate().compareTo(alarmGroup1.getDate()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //解析告警信息
    public final AlarmInfo parseAlarmArray(JSONArray mListRes) {
        // Holds the last seen date. An entry with an empty start time keeps the previous entry's
        // date and joins that entry's group.
        String tempDate = "";
        // Each non-empty array entry is parsed into an AlarmInfo and filed under the text before
        // the first space of its start time. Returns the AlarmInfo from the last loop pass, or
        // null for a null array.
        if (null == mListRes) return null;
        AlarmInfo alarmInfo = null;
        if (null == alarmGroups) {
            alarmGroups = new ArrayList<>();
        }
        List<AlarmInfo> infoList = new ArrayList<>();
        for (int i = 0; i < mListRes.length(); i++) {
            alarmInfo = new AlarmInfo();
            String alarmStr = mListRes.optString(i);
            if (StringUtils.isStringNULL(alarmStr)) continue;
            alarmInfo.onParse(alarmStr);

            infoList.add(alarmInfo);

            // 按时间分组
            if (AppInfoUtil.isNotEmpty(alarmInfo.getStartTime())) {
                String startTimeArray[] = alarmInfo.getStartTime().split(" ");
                if (startTimeArray.length > 0) {
                    tempDate = startTimeArray[0];
                }
            }
            boolean isExistDate = false;
            AlarmGroup alarmGroup = null;
            // Both branches leave alarmGroup null when an existing group took the item, so the
            // shared add step below appends only newly created groups.
            if (alarmGroups.isEmpty()) {
                alarmGroup = new AlarmGroup();
                alarmGroup.setDate(tempDate);
                alarmGroup.getInfoList().add(alarmInfo);
            } else {
                //相同日期分组
                for (AlarmGroup groupItem : alarmGroups) {
                    // Matching compares the date text exactly, so dates written in different
                    // formats would form separate groups.
                    if (groupItem.getDate().equals(tempDate)) {
                        isExistDate = true;
                        groupItem.getInfoList().add(alarmInfo);
                    }
                }
                if (!isExistDate) {
                    alarmGroup = new AlarmGroup();
                    alarmGroup.setDate(tempDate);
                    alarmGroup.getInfoList().add(alarmInfo);
                }
            }
            if (alarmGroup != null) {
                if (alarmGroups != null) {
                    alarmGroups.add(alarmGroup);
                }

            }
        }
        return alarmInfo;
    }

    //隐藏键盘
    public final void hideKeyboard() {
        // Uses the edit box's window token and the fragment's context, so it needs the fragment to
        // be attached.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
    }

    public final void setListeners() {
        deleteHistoryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SpannableString msg = new SpannableString(FunSDK.TS("clear_alarm_mess"));
                final int blue = Color.parseColor("#FFE84C46");
                // The span covers the confirm label's full length, so the whole label takes the
                // one color.
                msg.setSpan(new ForegroundColorSpan(blue), 0, msg.length(), 0);
                DialogHelper.showConfirmDialog(getContext(), FunSDK.TS("tips"), FunSDK.TS("TR_Clear_Search_History"),
                        msg, new SpannableString(FunSDK.TS("cancel")), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }, null);
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text first also hides the clear button through afterTextChanged,
                // before this fragment is removed and the keyboard is hidden.
                searchEdit.setText("");
                getParentFragmentManager().beginTransaction().remove(AlarmMsgSearchFragment.this).commit();
                hideKeyboard();
            }
        });

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Accepts the IME Done or Search action or a hardware Enter key. keyEvent is null
                // for IME actions, hence the null check. Returning true consumes the event either
                // way.
                if (i == EditorInfo.IME_ACTION_DONE || i == EditorInfo.IME_ACTION_SEARCH
                        || (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    hideKeyboard();
                    // A non-empty term is saved to history before the query is sent; an empty term
                    // only shows a toast and sends nothing.
                    if (!StringUtils.isStringNULL(textView.getText().toString())) {
                        saveSearchHistory(textView.getText().toString());
                        querySearch();
                    } else {
                        ToastUtil.showToast(FunSDK.TS("TR_SearchPicCreatTextDescEmpty"));
                    }
                    return true;
                }
                return false;
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is visible only while the box holds text.
                if (StringUtils.isStringNULL(s.toString())) {
                    deleteSearchView.setVisibility(View.GONE);
                } else {
                    deleteSearchView.setVisibility(View.VISIBLE);
                }
            }
        });

        searchEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the host is AlarmPicVideoShowActivity, tapping the box calls its
                // listenKeyboardHeight, the same call showKeyboard makes.
                if (getActivity() instanceof AlarmPicVideoShowActivity) {
                    ((AlarmPicVideoShowActivity) getActivity()).listenKeyboardHeight();
                }
            }
        });

        deleteSearchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEdit.setText("");
            }
        });

    }

    public final void initHistoryView() {
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(getContext());
        layoutManager.setFlexDirection(FlexDirection.ROW);
        layoutManager.setFlexWrap(1);
        historyRecycler.setLayoutManager(layoutManager);
        // Each history chip fills the box with its term, moves the cursor to the end and searches.
        // Unlike the editor action it does not call saveSearchHistory, so the chip order is
        // unchanged.
        historyAdapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.search_history_item, searchHistory) {
            @Override
            public void convert(BaseViewHolder holder, final String s) {
                TextView history = (TextView) holder.getView(R.id.tv_history);
                history.setText(s);
                history.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        searchEdit.setText(s);
                        LogUtils.logError("devSearchFragment", "onSearchHistoryItemClick");
                        searchEdit.setSelection(searchEdit.getText().length());
                        querySearch();
                        hideKeyboard();
                    }
                });
            }
        };
        LogUtils.printError("dzc", "adapterItemCount:" + historyAdapter.getItemCount());
        historyRecycler.setAdapter(historyAdapter);
        // Loads after the adapter is attached, filling the same searchHistory list the adapter was
        // built on.
        loadSearchHistory();
    }

    public final void initResultView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        resultRecycler.setLayoutManager(layoutManager);
        // The adapter gets the device id from DataCenter and has date headers turned off. It is
        // given the same alarmPicVideoInfos and infoVoList objects that OnFunSDKResult later
        // clears and refills.
        resultAdapter = new AlarmMsgAdapter(resultRecycler, getContext());
        resultAdapter.setDeviceId(DataCenter.getInstance().getDeviceId());
        resultAdapter.setShowDateHeader(false);
        resultRecycler.setAdapter(resultAdapter);
        resultAdapter.setListener(this);
        resultAdapter.setInfoList(alarmPicVideoInfos);
        resultAdapter.setVoListAndRefresh(infoVoList);
    }

    public final void showKeyboard() {
        // AlarmPicVideoShowActivity is told to track the keyboard height before the keyboard is
        // requested. SHOW_IMPLICIT asks for the keyboard without forcing it.
        if (null != getActivity() && getActivity() instanceof AlarmPicVideoShowActivity) {
            ((AlarmPicVideoShowActivity) getActivity()).listenKeyboardHeight();
        }
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(searchEdit, InputMethodManager.SHOW_IMPLICIT);
    }


    public final void querySearch() {
        // Locale.US keeps the formatted window times in ASCII digits whatever the device locale
        // is.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
        jsonObject.put("msg", "ptq");
        jsonObject.put("sn", DataCenter.getInstance().getDeviceId());
        jsonObject.put("st", sdf.format(startCalendar.getTime()));
        jsonObject.put("et", sdf.format(endCalendar.getTime()));
        com.alibaba.fastjson.JSONArray jsonArray = new com.alibaba.fastjson.JSONArray();
        // The keyword array holds only the current box text. The editor action checks that it is
        // non-empty; a history chip supplies its stored term.
        jsonArray.add(searchEdit.getText().toString());
        jsonObject.put("kws", jsonArray);
        jsonObject.put("labeldet", true);
        LogUtils.printError("dzc", jsonObject.toJSONString());
        // The reply arrives later in OnFunSDKResult through funSdkHandle; the searching state is
        // shown as soon as the request is sent.
        AlarmService.QueryAlarmMsgByKeyword(funSdkHandle, jsonObject.toJSONString(), 0);
        showSearchingState();
    }

    public void saveSearchHistory(String s) {
        // Keeps at most three terms, newest first. A term already present is moved to the front;
        // otherwise the new term goes first and, when three already exist, the oldest is dropped.
        // Example: [a, b, c] plus d gives [d, a, b]; [a, b, c] plus b gives [b, a, c].
        for (int i = 0; i < searchHistory.size(); i++) {
            if (StringUtils.contrast(searchHistory.get(i), s)) {
                searchHistory.remove(i);
                searchHistory.add(0, s);
                historyAdapter.notifyDataSetChanged();
                Gson gson = new Gson();
                String jsonStr = gson.toJson(searchHistory);
                // Both paths save the list as JSON under a key ending in the user id, so each
                // account has its own history.
                PreferenceHelper.getInstance(getContext()).putString("alarm_msg_search_history_" + DataCenter.getInstance().getXMUserInfo().getUserId(), jsonStr);
                return;
            }
        }
        // The check runs before the add, so the list never grows past three.
        if (searchHistory.size() < 3) {
            searchHistory.add(0, s);
        } else {
            searchHistory.remove(searchHistory.size() - 1);
            searchHistory.add(0, s);
        }
        historyAdapter.notifyDataSetChanged();
        Gson gson = new Gson();
        String jsonStr = gson.toJson(searchHistory);
        PreferenceHelper.getInstance(getContext()).putString("alarm_msg_search_history_" + DataCenter.getInstance().getXMUserInfo().getUserId(), jsonStr);
    }

    public void setStartCalendar(Calendar calendar) {
        this.startCalendar = calendar;
    }

    public void setEndCalendar(Calendar calendar) {
        this.endCalendar = calendar;
    }

    public int getHistoryHeight() {
        return historyRecycler.getHeight();
    }

    public int getHistoryScreenY() {
        int[] devSearchRecyclerPos = new int[2];
        historyRecycler.getLocationOnScreen(devSearchRecyclerPos);
        // Index 1 of the location array is the on-screen y coordinate of the history list's top
        // edge.
        return devSearchRecyclerPos[1];
    }

    public final void loadSearchHistory() {
        try {
            String jsonStr = PreferenceHelper.getInstance(getContext()).getString("alarm_msg_search_history_" + DataCenter.getInstance().getXMUserInfo().getUserId(), "");
            // An empty stored value leaves the in-memory list as it is; a value that fails to
            // parse clears the list instead.
            if (!StringUtils.isStringNULL(jsonStr)) {
                searchHistory.clear();
                Gson gson = new Gson();
                searchHistory.addAll(gson.fromJson(jsonStr, new TypeToken<List<String>>() {
                }.getType()));
                historyAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
            searchHistory.clear();
            historyAdapter.notifyDataSetChanged();
        }
    }

    public void removeAlarmInfo(AlarmPicVideoInfo alarmPicVideoInfo) {
        // Matches by alarm id and removes the same index from infoVoList and alarmPicVideoInfos,
        // which holds only while both lists are index-aligned as OnFunSDKResult builds them.
        if (null == alarmPicVideoInfo
                || null == alarmPicVideoInfo.getAlarmInfo()
                || null == infoVoList) {
            return;
        }
        String deleteAlarmInfoId = alarmPicVideoInfo.getAlarmInfo().getId();
        if (TextUtils.isEmpty(deleteAlarmInfoId)) {
            return;
        }
        for (int i = 0; i < infoVoList.size(); i++) {
            if (null != infoVoList.get(i)
                    && null != infoVoList.get(i).alarmPicVideoInfo
                    && deleteAlarmInfoId.equals(infoVoList.get(i).alarmPicVideoInfo.getAlarmInfo().getId())) {
                infoVoList.remove(i);
                alarmPicVideoInfos.remove(i);
                // Only the first match is removed. showResultState refreshes the count text; when
                // nothing remains, the empty state is shown instead.
                resultAdapter.notifyDataSetChanged();
                if (infoVoList.size() > 0) {
                    showResultState();
                } else {
                    resultRecycler.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    showEmptyState();
                }
                return;
            }
        }
    }

    public final void updateHistoryVisibility(boolean searchOrMsgPage) {
        // The history title and list appear only when the flag is true and at least one term
        // exists; a false flag hides both.
        boolean hasHistory = searchHistory != null && searchHistory.size() > 0;
        rootView.findViewById(R.id.tv_search_history)
                .setVisibility(searchOrMsgPage && hasHistory ? View.VISIBLE : View.GONE);
        historyRecycler.setVisibility(searchOrMsgPage && hasHistory ? View.VISIBLE : View.GONE);
    }

    /**
     * Has no methods; setCallback only stores an instance.
     */
    public interface SearchCallback {

    }

    /**
     * Implemented by the host. Each call passes resultAdapter, so the host acts on the same
     * adapter the rows came from.
     */
    public interface OnSearchItemListener {

        void onItemSelected(AlarmMsgAdapter adapter, int position);

        void onItemInfoClick(AlarmMsgAdapter adapter, View view, AlarmPicVideoInfo alarmInfoBean, int position);

        void onItemChildClick(AlarmMsgAdapter adapter, View view, int position);
    }

    @Override
    public void onAddLabel(int position) {

    }

    @Override
    public void onRemoveLabel(int position) {

    }

    @Override
    public void onFaceSettingNeeded() {

    }

    @Override
    public void onFeedback(int faceStatus, AlarmPicVideoInfo alarmPicVideoInfo, String faceId) {

    }
}
