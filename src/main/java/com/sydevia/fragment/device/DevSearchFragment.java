/*
 * Filters the device list held by a DeviceFragment by a typed keyword and keeps a saved list of
 * recent keywords. Every edit of the search box runs searchDevices, which refills searchResults in
 * place and switches between three views: history chips, the result list, or a failure message.
 * History lives in historyList and is stored as JSON under the "dev_search_history" preference.
 * Clicking a result saves the current keyword. Clicking a chip puts it in the search box, which
 * runs the search again. setDeviceFragment must be called first, or a non-empty search returns
 * before collecting any results.
 */
package com.sydevia.fragment.device;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.fxw.R;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.gson.Gson;
import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.share.OtherShareDevUserBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.BaseFragment;
import com.mobile.main.MyApplication;
import com.ui.controls.XCRoundRectImageView;
import com.sydevia.dialog.DialogHelper;

import app.adapter.DeviceListAdapter;
import app.common.LogUtils;
import app.util.AppUtils;
import utils.PreferenceHelper;
import convert.ByteConverter;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * @Description 设备列表搜索页
 */
public class DevSearchFragment extends BaseFragment {
    public RecyclerView historyRecycler;
    public RecyclerView devRecycler;
    public ImageView deleteHistoryView;
    public View rootView6;
    public TextView cancelView;
    public EditText searchEdit;
    public ImageView clearSearchView;
    public ClearSearchCallback clearSearchCallback;
    public DevSearchAdapter devAdapter;
    /**
     * Same list instance the DevSearchAdapter was built with, so searchDevices clears and refills
     * it instead of replacing it.
     */
    public List<SDBDeviceInfo> searchResults;
    public DeviceSelectListener deviceSelectListener;
    /**
     * Last non-empty keyword searched. Emptying the box does not reset it. The failure message and
     * the result-row click both read it.
     */
    public String searchKeyword;
    public BaseQuickAdapter historyAdapter;
    /**
     * Newest entry first. saveSearchHistory keeps it at 10 entries or fewer. The history adapter
     * is built on this same list, so it is only modified in place.
     */
    public List<String> historyList = new ArrayList<>();
    public SearchListener searchListener;
    public ImageView defaultBgView;
    public TextView defaultTextView;
    /**
     * Source of the devices searched. Until it is set, non-empty searches stop early.
     */
    public DeviceFragment deviceFragment;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every view must be found before the init calls below, because they attach listeners and
        // adapters to these fields.
        rootView6 = inflater.inflate(R.layout.dev_search_fragment_layout, container, false);

        historyRecycler = rootView6.findViewById(R.id.rl_search_history);
        devRecycler = rootView6.findViewById(R.id.rl_dev_search);
        deleteHistoryView = rootView6.findViewById(R.id.iv_delete_history);
        defaultBgView = rootView6.findViewById(R.id.default_bg);
        defaultTextView = rootView6.findViewById(R.id.tv_default);
        cancelView = rootView6.findViewById(R.id.tv_cancel);
        searchEdit = rootView6.findViewById(R.id.edit_search_dev);
        clearSearchView = rootView6.findViewById(R.id.iv_del_search);

        initListeners();
        // initHistoryList ends by loading saved history, so setHistoryVisible(true) below can
        // already see whether any history exists.
        initHistoryList();
        initDevList();
        setHistoryVisible(true);
        showSearchFailure(false);

        return rootView6;
    }

    /**
     * Empties both the in-memory list and the stored preference value, then hides the history
     * section.
     */
    public final void clearHistory() {
        historyList.clear();
        historyAdapter.notifyDataSetChanged();
        PreferenceHelper.getInstance(getContext()).putString("dev_search_history", "");
        setHistoryVisible(false);
    }

    /**
     * Replaces historyList's contents with the stored JSON array. A parse failure empties the list
     * instead of propagating. If isStringNULL rejects the stored value, the list is left as it
     * was.
     */
    public final void loadHistory() {
        try {
            String historyJson = PreferenceHelper.getInstance(getContext()).getString("dev_search_history", "");

            if (!StringUtils.isStringNULL(historyJson)) {
                historyList.clear();
                historyList.addAll(new Gson().fromJson(historyJson, new com.google.gson.reflect.TypeToken<List<String>>() {
                }.getType()));
                historyAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
            historyList.clear();
            historyAdapter.notifyDataSetChanged();
        }
    }

    public final void initListeners() {
        // The delete icon only opens a confirmation dialog. History is cleared only from the
        // dialog's confirm listener.
        deleteHistoryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SpannableString tips = new SpannableString(FunSDK.TS("clear_alarm_mess"));
                tips.setSpan(new ForegroundColorSpan(Color.parseColor("#FFE84C46")), 0, tips.length(), 0);
                String title = FunSDK.TS("tips");
                String message = FunSDK.TS("TR_Clear_Search_History");
                SpannableString leftBtn = new SpannableString(FunSDK.TS("cancel"));
                DialogHelper.showConfirmDialog(getContext(), title, message, tips, leftBtn, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clearHistory();
                    }
                }, null);
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a callback the cancel tap does nothing. Otherwise setText("") fires the
                // watcher, which runs searchDevices with an empty string and restores the history
                // view before the callback runs.
                if (clearSearchCallback != null) {
                    searchEdit.setText("");
                    clearSearchCallback.onClearSearch();
                }
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // 当TextView内容发生变化时，执行相应的操作。
                String text = editable.toString();
                searchDevices(text);
                clearSearchView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
            }
        });

        // Clears through setText so the text watcher does the reset and hides this icon again.
        clearSearchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEdit.setText("");
            }
        });
    }

    public final void initHistoryList() {
        // Row direction with wrapping lets history chips flow onto as many lines as they need.
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(getContext());
        layoutManager.setFlexDirection(FlexDirection.ROW);
        layoutManager.setFlexWrap(FlexWrap.WRAP);
        historyRecycler.setLayoutManager(layoutManager);
        historyAdapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.search_history_item, historyList) {

            @Override
            protected void convert(BaseViewHolder helper, String item) {
                TextView textView = helper.getView(R.id.tv_history);
                textView.setText(item);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Setting the text starts the search through the watcher. The caret is
                        // then moved to the end of the text, and history is hidden here as well,
                        // which also covers a search that returned early.
                        searchEdit.setText(item);
                        LogUtils.logDebug("devSearchFragment", "onSearchHistoryItemClick");

                        searchEdit.setSelection(searchEdit.getText().length());
                        setHistoryVisible(false);
                    }
                });
            }
        };
        LogUtils.printDebug("dev", "adapterItemCount:" + historyAdapter.getItemCount());
        historyRecycler.setAdapter(historyAdapter);
        // Runs after the adapter exists, because loadHistory calls it.
        loadHistory();
    }

    public final void initDevList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        devRecycler.setLayoutManager(layoutManager);
        // Created here and handed to the adapter. From then on searchDevices only clears and
        // refills this list.
        searchResults = new ArrayList<>();
        devAdapter = new DevSearchAdapter(R.layout.dev_search_item, searchResults);
        devRecycler.setAdapter(devAdapter);
        ViewGroup.LayoutParams bufferLp = devRecycler.getLayoutParams();
        // Fixes the result list's height to the screen height minus AppUtils.dp2px(activity, 50).
        bufferLp.height = AppUtils.getScreenHeight(activity) - AppUtils.dp2px(activity, 50);
        devRecycler.setLayoutParams(bufferLp);
        devRecycler.requestLayout();
    }

    /**
     * Moves or adds the keyword to the front of the list, then writes the whole list back as JSON.
     * For example, with ["a","b","c"], saving "b" gives ["b","a","c"].
     */
    public void saveSearchHistory(String search) {
        for (int i = 0; i < historyList.size(); i++) {
            // An existing entry that StringUtils.contrast matches is moved to the front, so
            // duplicates are not stored.
            if (StringUtils.contrast(historyList.get(i), search)) {
                historyList.remove(i);
                historyList.add(0, search);
                historyAdapter.notifyDataSetChanged();
                String json = new Gson().toJson(historyList);
                PreferenceHelper.getInstance(getContext()).putString("dev_search_history", json);
                return;
            }
        }

        // Caps the list at 10. Saving a new keyword into a full list drops the oldest (last)
        // entry, then inserts the keyword at index 0, leaving 10.
        if (historyList.size() < 10) {
            historyList.add(0, search);
        } else {
            historyList.remove(historyList.size() - 1);
            historyList.add(0, search);
        }

        historyAdapter.notifyDataSetChanged();
        String json = new Gson().toJson(historyList);
        PreferenceHelper.getInstance(getContext()).putString("dev_search_history", json);
    }

    public final void showSearchFailure(boolean isShow) {
        defaultBgView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        defaultTextView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        if (isShow) {
            // The message is built from searchKeyword, so the keyword must be assigned before this
            // is called with true. searchDevices assigns it first.
            String formattedString = String.format(FunSDK.TS("TR_Search_Dev_Failure"), searchKeyword);
            defaultTextView.setText(formattedString);
        }
    }

    public void setDeviceFragment(DeviceFragment deviceFragment) {
        this.deviceFragment = deviceFragment;
    }

    public void setClearSearchCallback(ClearSearchCallback clearSearchCallback) {
        this.clearSearchCallback = clearSearchCallback;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // With hidden true, only the result list is hidden. Otherwise history is reloaded from
        // preferences, the search box is focused and the soft keyboard is requested.
        if (hidden) {
            devRecycler.setVisibility(View.GONE);
        } else {
            setHistoryVisible(true);
            loadHistory();
            searchEdit.requestFocus();
            InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(searchEdit, 1);

        }
    }

    public interface ClearSearchCallback {
        void onClearSearch();
    }

    public interface SearchListener {

    }

    public interface DeviceSelectListener {
        void onDeviceClick(SDBDeviceInfo deviceInfo);

        void onShareClick(SDBDeviceInfo deviceInfo);
    }

    public void setSearchListener(SearchListener listener) {
        this.searchListener = listener;
    }

    public void setDeviceSelectListener(DeviceSelectListener listener) {
        this.deviceSelectListener = listener;
    }

    public final void setHistoryVisible(boolean visible) {
        // The argument only requests visibility. The section appears only if history is also
        // non-empty. For example, true with an empty list still hides the title, delete icon and
        // chips.
        boolean hasHistory = historyList != null && historyList.size() > 0;
        boolean shouldShowHistoryUI = visible && hasHistory;

        rootView6.findViewById(R.id.tv_search_history).setVisibility(shouldShowHistoryUI ? View.VISIBLE : View.GONE);
        rootView6.findViewById(R.id.iv_delete_history).setVisibility(shouldShowHistoryUI ? View.VISIBLE : View.GONE);
        historyRecycler.setVisibility(shouldShowHistoryUI ? View.VISIBLE : View.GONE);
    }

    public void searchDevices(String search) {
        // Always clears the previous results first, so an empty keyword leaves an empty list
        // behind.
        if (searchResults == null) {
            searchResults = new ArrayList<>();
        }
        searchResults.clear();
        // An empty keyword returns to the history view with no failure message and no result list.
        if (TextUtils.isEmpty(search)) {

            setHistoryVisible(true);
            showSearchFailure(false);
            devRecycler.setVisibility(View.GONE);
        } else {
            searchKeyword = search;
            showSearchFailure(false);
            // Runs after the failure message is hidden, so with no device source nothing else
            // changes and the later adapter calls are skipped.
            if (deviceFragment == null) return;
            List<SDBDeviceInfo> list = deviceFragment.getDeviceList();
            for (int i = 0; i < list.size(); i++) {
                SDBDeviceInfo deviceInfo = list.get(i);
                // Matching is case-insensitive. An own device is matched on getDevName(). A shared
                // device is matched on a derived name: the nickname if it is a String, else the
                // decoded st_1_Devname bytes, else the default name built from the SN. Each device
                // is shared or not, so this pass adds it at most once.
                if (!deviceInfo.isSharedDev() && list.get(i).getDevName().toLowerCase().contains(search.toLowerCase())) {
                    searchResults.add(list.get(i));
                }
                if (deviceInfo.isSharedDev()) {
                    OtherShareDevUserBean otherShareDevUserBean = deviceInfo.getOtherShareDevUserBean();
                    String nameString = otherShareDevUserBean.getNickname() instanceof String ? (String) otherShareDevUserBean.getNickname() :
                            deviceInfo.st_1_Devname != null ? ByteConverter.cleanString(ByteConverter.bytesToString(deviceInfo.st_1_Devname, "UTF-8")) :
                                    AppUtils.getDefaultDevName(deviceInfo.getSN());
                    if (nameString.toLowerCase().contains(search.toLowerCase())) {
                        searchResults.add(list.get(i));
                    }
                }
            }
            // A second pass matches on serial number and skips devices already found. A device
            // whose name and SN both contain "ab" therefore appears once, in its name-match
            // position.
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getSN().toLowerCase().contains(search.toLowerCase())) {
                    if (!searchResults.contains(list.get(i))) {
                        searchResults.add(list.get(i));
                    }
                }
            }

            // Set before the adapter is refreshed below, so rows bind with the new keyword.
            devAdapter.setHighlightKeyword(search);
            // With matches, the result list replaces history. Without matches, the failure message
            // is shown and both history and the list are hidden.
            if (searchResults.size() > 0) {
                setHistoryVisible(false);
                devRecycler.setVisibility(View.VISIBLE);
            } else {
                showSearchFailure(true);
                setHistoryVisible(false);
                devRecycler.setVisibility(View.GONE);
            }
        }

        devAdapter.notifyDataSetChanged();
        LogUtils.logDebug("devSearchFragment", "setSearchText");
        devRecycler.scrollToPosition(0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focuses the search box and asks the input method manager to show the keyboard for it.
        searchEdit.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(searchEdit, 1);
    }

    /**
     * Builds each result row: a name and SN with the keyword highlighted, an online state, a share
     * button for own devices, and a cached thumbnail.
     */
    public class DevSearchAdapter extends BaseQuickAdapter<SDBDeviceInfo, BaseViewHolder> {


        public String highlightKeyword;
        public List<SDBDeviceInfo> devList;

        public DevSearchAdapter(int layoutResId, List<SDBDeviceInfo> data) {
            super(R.layout.dev_search_item, data);
            // Holds the same list as searchResults, so it sees each refill made by searchDevices.
            devList = data;
        }

        @Override
        protected void convert(BaseViewHolder vh, SDBDeviceInfo item) {
            XCRoundRectImageView icon = vh.getView(R.id.iv_dev);
            TextView name = vh.getView(R.id.tv_devName);
            TextView sn = vh.getView(R.id.tv_devSn);
            ImageView shareView = vh.getView(R.id.iv_share);
            View offlineView = vh.getView(R.id.clOffline);
            offlineView.setVisibility(item.isOnline ? View.GONE : View.VISIBLE);
            sn.setText(item.getSN());

            ConstraintLayout rootLayout = vh.getView(R.id.layoutRoot);
            View splitLine = vh.getView(R.id.split_line);
            // A row tap saves the fragment's current searchKeyword to history before notifying the
            // select listener.
            rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveSearchHistory(searchKeyword);
                    if (deviceSelectListener != null) deviceSelectListener.onDeviceClick(item);
                }
            });

            String devName = "";
            // Shared devices take the nickname when it is a String, else the decoded st_1_Devname,
            // else the default SN-based name. Own devices skip the nickname step.
            if (item.isSharedDev()) {
                OtherShareDevUserBean otherShareDevUserBean = item.getOtherShareDevUserBean();
                devName = otherShareDevUserBean.getNickname() instanceof String ? (String) otherShareDevUserBean.getNickname() :
                        item.st_1_Devname != null ? ByteConverter.cleanString(ByteConverter.bytesToString(item.st_1_Devname, "UTF-8")) :
                                AppUtils.getDefaultDevName(item.getSN());
            } else {
                devName = item.st_1_Devname != null ? ByteConverter.cleanString(ByteConverter.bytesToString(item.st_1_Devname, "UTF-8")) :
                        AppUtils.getDefaultDevName(item.getSN());
            }
            name.setText(devName);
            // Looks for the lowercased keyword in the lowercased SN, and clamps the span end to the
            // string length. For example, SN "abc123" with keyword "C1" finds "c1" at 2 and
            // colours characters 2 to 4. highlightKeyword must not be null here; searchDevices
            // sets it before any refresh.
            int index = item.getSN().toLowerCase().indexOf(highlightKeyword.toLowerCase());
            if (index != -1 && !StringUtils.isStringNULL(highlightKeyword.toLowerCase())) {
                SpannableString ss = new SpannableString(item.getSN());
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(getContext().getColor(R.color.light_theme_color));
                ss.setSpan(colorSpan, Math.min(index, item.getSN().length()), Math.min(index + highlightKeyword.length(), item.getSN().length()), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sn.setText(ss);
            } else {
                sn.setTextColor(0xFF333333);
            }

            // Same highlighting for the displayed name, using theme_color instead of
            // light_theme_color.
            index = devName.toLowerCase().indexOf(highlightKeyword.toLowerCase());
            if (index != -1 && !StringUtils.isStringNULL(highlightKeyword.toLowerCase())) {
                SpannableString ss = new SpannableString(devName);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(getContext().getColor(R.color.theme_color));
                ss.setSpan(colorSpan, Math.min(index, devName.length()), Math.min(index + highlightKeyword.length(), devName.length()), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                name.setText(ss);
            } else {
                name.setTextColor(0xFF333333);
            }
            // Only the user's own devices show the share button. Its listener is still attached
            // for shared rows.
            if (item.isSharedDev()) {
                shareView.setVisibility(View.GONE);
            } else {
                shareView.setVisibility(View.VISIBLE);
            }
            shareView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (deviceSelectListener != null) {
                        deviceSelectListener.onShareClick(item);
                    }
                }
            });

            // 设置img
            if (item.st_7_nType == 10 || item.st_7_nType == 9 || item.st_7_nType == 17) {
                icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else {
                icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }
            // Thumbnails are read from imageDir as "<SN>_0.jpg". They are loaded by an
            // ImageLoadTask running on a newly created cached thread pool for each bind.
            String imgPath = MyApplication.captureDir + File.separator + item.getSN() + "_0.jpg";
            FunSDK.JPGHead_Read_Exif(imgPath);
            new DeviceListAdapter.ImageLoadTask(getContext(), icon, imgPath, item.isOnline).executeOnExecutor(Executors.newCachedThreadPool());
            icon.setVisibility(View.VISIBLE);

            if (getItemPosition(item) == getItemCount() - 1) {
                splitLine.setVisibility(View.GONE);
            } else {
                splitLine.setVisibility(View.VISIBLE);
            }

            icon.setImageRadius(AppUtils.dp2px(getContext(), 10));
        }

        public void setHighlightKeyword(String keyword) {
            highlightKeyword = keyword;
        }
    }

}
