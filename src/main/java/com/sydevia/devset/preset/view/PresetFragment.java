/*
 * Shows a device's preset points as a pager of 2x2 grids and lets the user add, save, delete and
 * go to presets, and assign up to three of them to a tour. Every device action goes to a
 * PresetPresenter, which calls back here with the results. All page adapters share the presets
 * list, and each page shows four entries in a row, so list index j sits on page j/4. tourSlots
 * holds the tour's preset IDs in order, with -1 for an empty slot. syncTourPresets rebuilds it
 * from tourBean, and bindPresetToTour/unbindPresetFromTour edit it once the presenter confirms a
 * change. createContentView must run before initPresenter or refreshPages, because they read host,
 * viewPager and dotView.
 */
package com.sydevia.devset.preset.view;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.fxw.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.preset.PresetBean;
import com.lib.sdk.bean.tour.PTZTourBean;
import com.lib.sdk.bean.tour.TourBean;
import com.mobile.base.BaseFragment;
import com.mobile.main.DataCenter;
import com.ui.controls.ButtonCheck;
import com.sydevia.dialog.DialogHelper;
import com.sydevia.dialog.EditTextDialog;
import com.sydevia.widget.DotView;
import com.sydevia.widget.PopupMenuDialog;

import adapter.PresetGridAdapter;
import adapter.PresetPagerAdapter;
import app.preset.PresetView;
import app.preset.PtzTourView;
import host.PresetHost;
import app.ui.preset.PresetKeypad;
import loading.LoadingDialog;
import presenter.PresetPresenter;
import app.common.DensityUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class PresetFragment extends BaseFragment implements View.OnClickListener , PtzTourView,
         PresetGridAdapter.OnPresetItemListener, ButtonCheck.OnButtonClickListener {

    /**
     * Root inflated in createContentView; every view field is looked up from it.
     */
    public View rootView4;

    /**
     * Set in bindHost; gives the channel for the presenter and answers isDeviceReady.
     */
    public PresetHost host;

    //预置点布局
    public Button morePresetButton;
    public ButtonCheck editPtzButton;
    public androidx.viewpager.widget.ViewPager viewPager;
    public DotView dotView;
    public ButtonCheck editAddPresetButton;
    public ButtonCheck editSetButton;
    public ButtonCheck editCancelButton;
    public LinearLayout presetTipLayout;

    //巡航按钮
    public ButtonCheck edit360TourButton;
    public Button startTourButton;

    public PresetPagerAdapter pagerAdapter;

    public PopupMenuDialog popupMenu;
    public PresetView presenter;

    /**
     * Each PresetGridAdapter built in setupPages receives this list, so a new list set in
     * setPresets must be followed by refreshPages.
     */
    public List<PresetBean> presets = new ArrayList<>();
    public List<View> pageViews = new ArrayList<>();
    public List<PresetGridAdapter> gridAdapters = new ArrayList<>();

    /**
     * Page cap, reached at 32 presets, which is also the add limit in showAddPresetDialog.
     */
    public static int maxPages = 8;
    public boolean initialized = false;
    /**
     * Returned by isFragmentResumed. Set true by onResume and when onHiddenChanged gets hidden false; set false by onStop
     * and when hidden.
     */
    public boolean resumed = false;
    public int selectedIndex = -1;
    public PTZTourBean tourBean  = new PTZTourBean();

    public boolean tourEnabled = false;
    /** How the live view opened the panel (1: from its PTZ menu). */
    public int mode;
    /**
     * Three tour positions in tour order, holding preset IDs, with -1 for empty. removeFromTour
     * keeps the filled slots packed at the front.
     */
    public int[] tourSlots = new int[]{-1, -1, -1};
    /**
     * Changed only by onTourStarted and onTourStart. While true, preset clicks, long presses,
     * adding and edit-all are refused with a toast.
     */
    public boolean tourRunning = false;
    /**
     * Shown in a message dialog when the tip layout is tapped.
     */
    public String tipText;

    public void setMode(int mode) {
        this.mode = mode;
    }

    public static PresetFragment newInstance()    {
        return new PresetFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView4 = inflater.inflate(R.layout.fragment_preset, container, false);
        // Views are bound first. initViews also applies button visibility from tourEnabled, so
        // setTourEnabled has to come before the view is created for its first layout to reflect
        // it.
        initViews();
        bindHost();
        initListeners();
        return rootView4;
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing the fragment again builds a fresh presenter and reapplies visibility, in case
        // tourEnabled changed while it was hidden.
        if (!hidden) {
            resumed = true;
            initPresenter();
            updateButtonVisibility();
            if (tourEnabled) {
                presenter.showLoading();
            }
        } else {
            resumed = false;
        }
    }

    @Override
    public void onResume() {
        // The presenter has to exist before refreshPages, which ends by calling
        // presenter.showLoading().
        initPresenter();
        refreshPages();
        Log.d("dev------->", "onResume: ");
        super.onResume();
        resumed = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        resumed = false;
    }

    public final void updateButtonVisibility() {
        // morePresetButton stays GONE in both branches. Only the start button depends on
        // tourEnabled, and INVISIBLE keeps its space in the layout.
        if (tourEnabled) {
            startTourButton.setVisibility(View.VISIBLE);
            morePresetButton.setVisibility(View.GONE);
        } else {
            startTourButton.setVisibility(View.INVISIBLE);
            morePresetButton.setVisibility(View.GONE);
        }
    }

    public final void bindHost() {
        // Throws ClassCastException if getActivity() does not implement PresetHost.
        this.host = (PresetHost) getActivity();
    }

    public final void initListeners() {
    }

    public final void initViews() {
        morePresetButton = rootView4.findViewById(R.id.more_preset);
        editPtzButton = rootView4.findViewById(R.id.edit_ptz);
        viewPager = rootView4.findViewById(R.id.view_pager);
        dotView = rootView4.findViewById(R.id.dot);
        editAddPresetButton = rootView4.findViewById(R.id.edit_add_preset);
        editSetButton = rootView4.findViewById(R.id.edit_set);
        editCancelButton = rootView4.findViewById(R.id.edit_cancel);

        morePresetButton.setOnClickListener(this);
        editPtzButton.setOnButtonClick(this);
        editAddPresetButton.setOnButtonClick(this);
        editSetButton.setOnButtonClick(this);
        editCancelButton.setOnButtonClick(this);

        edit360TourButton = rootView4.findViewById(R.id.edit_360tour);
        edit360TourButton.setOnButtonClick(this);

        presetTipLayout = rootView4.findViewById(R.id.preset_tip_layout);
        presetTipLayout.setOnClickListener(this);

        startTourButton = rootView4.findViewById(R.id.start_tour);
        startTourButton.setOnClickListener(this);
        // Stays disabled until updateTourButtons finds all three slots filled.
        startTourButton.setEnabled(false);

        updateButtonVisibility();
    }

    public final void initPresenter() {
        // Every call replaces the presenter for the current device ID and host channel. bindHost
        // must have run first.
        this.presenter = new PresetPresenter(getActivity(), this, DataCenter.getInstance().getDeviceId(), host.getChannel());
        presenter.initView(getActivity());
    }

    /**
     * Clears the old pages and adapters so only the new ones get updates. Then, for each page
     * index i, it builds a two-column grid whose adapter gets the shared list, i and tourEnabled.
     */
    public final void setupPages(int count) {
        pageViews.clear();
        gridAdapters.clear();

        LayoutInflater inflater = getLayoutInflater();
        for (int i = 0; i < count; i++) {
            View page = inflater.inflate(R.layout.simple_recyc_item, viewPager, false);
            RecyclerView recyclerView = page.findViewById(R.id.recycler_view);

            PresetGridAdapter adapter = new PresetGridAdapter(presets, i, tourEnabled);
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
            recyclerView.setAdapter(adapter);

            // 设置左右边距
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) recyclerView.getLayoutParams();
            // Converts 5dp to pixels for the grid's side margins.
            lp.leftMargin = DensityUtils.dpToPx(getActivity(), 5);
            lp.rightMargin = DensityUtils.dpToPx(getActivity(), 5);
            recyclerView.setLayoutParams(lp);

            adapter.setOnPresetItemListener(this);

            pageViews.add(page);
            gridAdapters.add(adapter);
        }
    }

    /**
     * Returns true only when no slot holds -1; for example, {3,7,-1} gives false.
     */
    public final boolean isAllTourSlotsFilled() {
        for (int i = 0; i < tourSlots.length; i++) {
            if (tourSlots[i] == -1) return false;
        }
        return true;
    }

    /**
     * Copies the slots and running flag into every page adapter but does not redraw; callers
     * notify afterwards.
     */
    public final void refreshTourAdapters() {
        for (int i = 0; i < gridAdapters.size(); i++) {
            gridAdapters.get(i).setTourState(tourSlots, tourRunning);
        }
    }

    /**
     * Enables start only with three filled slots, tells every adapter whether the slots are full,
     * and redraws each page.
     */
    public final void updateTourButtons() {
        if (isAllTourSlotsFilled()) {
            startTourButton.setEnabled(true);
            for (int i = 0; i < gridAdapters.size(); i++) {
                gridAdapters.get(i).setTourSlotsFull(true);
                refreshTourAdapters();
                gridAdapters.get(i).notifyDataSetChanged();
            }
        } else {
            startTourButton.setEnabled(false);
            for (int i = 0; i < gridAdapters.size(); i++) {
                gridAdapters.get(i).setTourSlotsFull(false);
                refreshTourAdapters();
                gridAdapters.get(i).notifyDataSetChanged();
            }

        }
    }

    /**
     * adapterPos is an index into the whole presets list. A preset already in a slot is sent for
     * deletion from the tour; otherwise it is added at the first empty slot, and a tip is shown
     * when all slots are full. tourSlots itself changes only when the presenter calls back.
     * Example: slots {5,-1,-1} and a tap on preset 9 calls setPtz(9, tourBean.Id, 1).
     */
    public final void assignPresetToTour(int adapterPos) {
        // Positions at or past the list size are ignored.
        if (adapterPos >= presets.size()) return;
        int presetId = presets.get(adapterPos).presetId;

        // 已经在巡航列表中，则从巡航中移除
        for (int i = 0; i < tourSlots.length; i++) {
            if (presetId == tourSlots[i]) {
                presenter.setPosition(presetId, tourBean.Id);
                return;
            }
        }

        // 找第一个空槽位
        for (int i = 0; i < tourSlots.length; i++) {
            if (tourSlots[i] == -1) {
                presenter.setPtz(presets.get(adapterPos).presetId, tourBean.Id, i);
                return;
            }
        }
        DialogHelper.showTipDialog(getContext(), FunSDK.TS("tips"),
                FunSDK.TS("TR_Start_Tour_Tips"), null);
    }

    public final void toggleTour() {
        // While running, the button calls presenter.refresh(); tourRunning itself changes only
        // through the onTourStart/onTourStarted callbacks.
        if (tourRunning) {
            presenter.refresh();
        } else {
            presenter.selectPreset(tourBean.Id);
        }
    }

    /**
     * The popup is built once and reused. Its item listeners are replaced on every call so they
     * capture the current adapterPos, and the caller shows it afterwards.
     */
    public final void showPresetMenu(int adapterPos) {
        if (popupMenu == null) {
            popupMenu = new PopupMenuDialog(getActivity());
        }
        popupMenu.setFirstItem(FunSDK.TS("Delete"), getResources().getColor(R.color.red), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Bounds are checked again at tap time, since presets may have shrunk while the
                // menu was open.
                if (adapterPos < presets.size()) {
                    PresetBean bean = presets.get(adapterPos);
                    presenter.deletePreset(bean.presetId);
                }
            }
        });
        popupMenu.setSecondItem(FunSDK.TS("TR_Modify_Preset_Location"), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (adapterPos < presets.size()) {
                    PresetBean bean = presets.get(adapterPos);
                    presenter.showPreset(bean);
                }
            }
        });
        popupMenu.setCancelItem(FunSDK.TS("cancel"), getResources().getColor(R.color.theme_color), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popupMenu!= null)
                popupMenu.dismiss();
            }
        });
    }


    public final void closeFragment() {
        getParentFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.quick_bottom_in, R.anim.quick_bottom_out)
                .remove(this).commit();
    }


    @Override
    public void onClick(View v) {
        // ButtonCheck controls report through onButtonClick; only views registered with
        // setOnClickListener arrive here.
        int id = v.getId();
        if (id == R.id.more_preset) {
            showPresetInfoDialog();
        } else if (id == R.id.preset_tip_layout) {
            DialogHelper.showTipDialog(getContext(), FunSDK.TS("TR_Operation_Tips"), tipText, null);
        }else if (id == R.id.start_tour) {

            toggleTour();

        }
    }

    public final void openEditAllPage() {
        if (!tourRunning) {
            PresetEditAllActivity.launch(getContext(), 1, presets);
        } else {
            Toast.makeText(activity, FunSDK.TS("stop_tour_first"), Toast.LENGTH_SHORT).show();
        }
    }

    public final void showPresetInfoDialog() {
        PresetKeypad presetKeypad = new PresetKeypad();
        presetKeypad.bind(LayoutInflater.from(getContext()).inflate(R.layout.view_preset_layout, null),presenter);
        // The dialog is 80% of screenWidth wide, and -2 is the value of
        // ViewGroup.LayoutParams.WRAP_CONTENT. The keypad keeps the dialog reference.
        presetKeypad.dialog = DialogHelper.showViewDialog(getContext(), presetKeypad.rootView, false, (int) (screenWidth * 0.8), -2, null);
    }

    public final void showAddPresetDialog() {
        if (!tourRunning) {
            EditTextDialog.showEditTextDialog(getActivity(), FunSDK.TS("TR_Preset_Named"), null, FunSDK.TS("TR_Preset_Named_Tips"), 16,new EditTextDialog.OnConfirmListener() {
                @Override
                public void onConfirm(String name) {
                    int length = name.length();
                    // An empty name falls back to the translated "preset" text plus the next free
                    // ID. With IDs 1, 2 and 4 in use, that is the text followed by 3.
                    if (StringUtils.isStringNULL(name)) {
                        name = FunSDK.TS("preset") + nextPresetId();
                    }
                    if (presets == null)
                        return;
                    // 32 presets fill exactly maxPages pages of four.
                    if (presets.size() >= 32) {
                        Toast.makeText(PresetFragment.this.getContext(),FunSDK.TS("TR_Add_limit_reached"), Toast.LENGTH_SHORT).show();
                    } else {
                        presenter.renamePreset(nextPresetId(), name);
                    }
                }
            });
        } else {
            Toast.makeText(activity, FunSDK.TS("stop_tour_first"), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * 分配下一个预置点ID，找到第一个未被使用的正整数
     */
    public final int nextPresetId() {
        // Collects the IDs in use, then counts up from 1. HashSet.add returns false for an ID
        // already present, so the loop stops at the first free one. IDs {1,2,4} give 3; an empty
        // list gives 1.
        HashSet<Integer> usedIds = new HashSet<>();
        for (int i = 0; i < presets.size(); i++) {
            usedIds.add(presets.get(i).presetId);
        }
        int id = 1;
        while (!usedIds.add(id)) {
            id++;
        }
        return id;
    }


    public final void showUnsupported() {
        Toast.makeText(activity, "暂不支持", Toast.LENGTH_SHORT).show();
    }
    @Override
    public boolean onInterceptBack(boolean confirm) {
        // Always returns true, whatever confirm is.
        getContext();
        return true;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    @Override
    public void setPresets(List<PresetBean> presets) {
        // Null is ignored and the previous list is kept.
        if (presets != null) {
            this.presets = presets;
            refreshPages();
        }
    }

    /**
     * Zero-based page of the last preset at four per page: 8 presets give 1, 9 give 2, and an
     * empty list gives 0.
     */
    public final int getLastPageIndex(){
        if (presets.size() == 0) return 0;

        if (presets.size() % 4 == 0){
            return presets.size()/4 -1;
        }else {
            return presets.size()/4;
        }
    }


    /**
     * Examples: 0 presets give 1 page, 5 give 2, 8 give 3, and 32 or more give maxPages.
     */
    public final int getPageCount() {
        // 默认4个一页(2x2网格)，最多8页(32点)
        if (presets.size() >= 32)
            return maxPages; // 最多maxPages页
        if (presets.size() == 0)
            return 1;// 没有预置点时，默认显示1页
        return presets.size() / 4 + 1;
    }

    public final void refreshPages() {
        // Rebuilds every page and a new pager adapter instead of updating in place, so earlier
        // adapters are discarded, and the dot indicator is bound again.
        setupPages(getPageCount());
        pagerAdapter = new PresetPagerAdapter(pageViews);
        viewPager.setAdapter(pagerAdapter);
        // Keeps one neighbouring page alive on each side.
        viewPager.setOffscreenPageLimit(1);
        dotView.setupWithViewPager(viewPager);

        presenter.showLoading();
    }


    public final void updatePresetView(PresetBean preset) {
        // If the page count changed, for example at the ninth preset, all pages are rebuilt.
        // Otherwise each adapter updates the preset in place and redraws.
        if (getPageCount() != pagerAdapter.getCount()) {
            refreshPages();
        } else {
            for (int i = 0; i < gridAdapters.size(); i++) {
                gridAdapters.get(i).updatePreset(preset);
                gridAdapters.get(i).notifyDataSetChanged();
                pagerAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public boolean isDeviceReady() {
        // Depends on bindHost having set host.
        return host.isDeviceReady();
    }

    @Override
    public void onPageChanged(int page) {

    }

    @Override
    public boolean onPresetLongPress(int page, int id) {
        if (!tourRunning) {
            showPresetMenu(id);
            popupMenu.show();
        } else {
            Toast.makeText(activity, FunSDK.TS("stop_tour_first"), Toast.LENGTH_SHORT).show();
        }
        return true;
    }

    @Override
    public void onPresetClick(int page, int id) {
        if (!tourRunning) {
            // id indexes the shared list, and the preset's own ID is what goes to the device.
            presenter.gotoPreset(presets.get(id).presetId);
        } else {
            Toast.makeText(activity, FunSDK.TS("stop_tour_first"), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPresetSelected(int page, int adapterPos) {
        if (!tourRunning) {
            assignPresetToTour(adapterPos);
        } else {
            Toast.makeText(activity, FunSDK.TS("stop_tour_first"), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onAddPreset(int page) {
        showAddPresetDialog();
    }

    @Override
    public boolean deletePreset(int id) {
        for (int i = 0; i < presets.size(); i++) {
            if (presets.get(i).presetId == id) {
                presets.remove(i);
                refreshPages();
                viewPager.setCurrentItem((i / 4), true);
                break;
            }
        }
        if (popupMenu!= null)
            popupMenu.dismiss();
        return false;
    }

    @Override
    public boolean savePreset(PresetBean newPreset) {

        if (getContext() == null)
            return false;

        int add = 1;
        for (int i = 0; i < presets.size(); i++) {
            if (presets.get(i).presetId  == newPreset.presetId) {
                presets.set(i, newPreset);
                add = 0;
                break;
            }
        }
        if (add == 1) {
            presets.add(newPreset);
            updatePresetView(newPreset);
            // A new preset sits on the last page, so the pager jumps there without animation.
            viewPager.setCurrentItem(getLastPageIndex(), false);
        } else {
            updatePresetView(newPreset);
            if (popupMenu!= null)
                popupMenu.dismiss();
            Toast.makeText(getContext(), FunSDK.TS("TR_Modify_Preset_Sucess"), Toast.LENGTH_LONG).show();
        }
        return true;
    }

    @Override
    public boolean isFragmentResumed() {
        return resumed;
    }

    @Override
    public void showTour(PTZTourBean bean) {
        if (bean != null) {
            tourBean = bean;
        }
        if (tourRunning) {
            startTourButton.setText(FunSDK.TS("stop_tour"));
        } else {
            startTourButton.setText(FunSDK.TS("start_tour"));
        }
        syncTourPresets();
        updateTourButtons();
        refreshTourAdapters();
    }

    @Override
    public void showProgress(boolean cancle, String text) {
        // The loading dialog comes from LoadingDialog.getInstance for this activity; cancle is
        // passed through to show.
        LoadingDialog.getInstance(activity).setCancelable(cancle);
        LoadingDialog.getInstance(activity).show(text);
    }

    @Override
    public void hideProgress() {
        LoadingDialog.getInstance(activity).dismiss();
    }

    @Override
    public void showOperationResult(String tip) {
        // Does nothing once the fragment has no context; an empty tip falls back to the generic
        // failure text.
        if (getContext() == null)
            return;
        if (TextUtils.isEmpty(tip))
            Toast.makeText(getContext(), FunSDK.TS("operator_failed"), Toast.LENGTH_LONG).show();
        else
            Toast.makeText(getContext(), tip, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onSdkResult(Message msg, MsgContent msgContent, String jsonStr) {
        // Every SDK result closes the loading dialog; only arg1 equal to -10005 also shows the
        // timeout alert.
        hideProgress();
        if (msg != null && msg.arg1 == -10005) {
            DialogHelper.showTipDialog(getContext(), FunSDK.TS("EE_DVR_SDK_TIMEOUT"), null, false);
        }
    }

    public final void syncTourPresets() {
        // Resets all slots, then for tour entry i finds the preset with the same ID at list index
        // j, marks it on page j/4 and stores it in slot i. A tour entry with no matching preset
        // leaves its slot at -1.
        if (tourBean == null) return;

        tourSlots = new int[]{-1, -1, -1};
        for (int i = 0; i < tourBean.Tour.size(); i++) {
            TourBean tour = tourBean.Tour.get(i);
            // 找到此预置点在列表中的索引
            for (int j = 0; j < presets.size(); j++) {
                if (tour.Id == presets.get(j).presetId) {
                    int targetPage = j / 4;
                    gridAdapters.get(targetPage).markTourPreset(presets.get(j).presetId, i, j);
                    tourSlots[i] = presets.get(j).presetId;
                }
            }
        }
    }

    @Override
    public void onTourStart() {
        tourRunning = false;
        startTourButton.setText(FunSDK.TS("start_tour"));
        refreshTourAdapters();
    }

    @Override
    public void onTourReset() {
    }

    @Override
    public void onTourStarted() {
        // Once set, the preset interaction handlers refuse input until onTourStart clears it.
        tourRunning = true;
        startTourButton.setText(FunSDK.TS("stop_tour"));
        refreshTourAdapters();
    }

    @Override
    public void bindPresetToTour(int presetId, int index) {
        int presetIndex = -1;
        for (int i = 0; i < presets.size(); i++) {
            if (presets.get(i).presetId == presetId) {
                presetIndex = i;
            }
        }

        int targetPage = presetIndex / 4;

        gridAdapters.get(targetPage).markTourPreset(presetId, index, presetIndex);
        tourSlots[index] = presetId;

        updateTourButtons();
    }

    @Override
    public void unbindPresetFromTour(int presetId) {
        int presetIndex = -1;
        for (int i = 0; i < presets.size(); i++) {
            if (presets.get(i).presetId == presetId) {
                presetIndex = i;
            }
        }

        int targetPage = presetIndex / 4;

        for (int i = 0; i < tourSlots.length; i++) {
            if (tourSlots[i] == presetId) {
                gridAdapters.get(targetPage).unmarkTourPreset(presetId, i, presetIndex);
                removeFromTour(i);
            }
        }
        updateTourButtons();
    }

    /**
     * Shifts the slots after index one step left and clears the last one; {4,7,9} with index 0
     * becomes {7,9,-1}.
     */
    public final void removeFromTour(int index) {
        for (int i = index; i < tourSlots.length; i++) {
            if ((i + 1) < tourSlots.length) {
                tourSlots[i] = tourSlots[i + 1];
            } else {
                tourSlots[i] = -1;
            }
        }
    }

    public void setTourEnabled(boolean enabled) {
        // Only stores the flag. It takes effect at the next updateButtonVisibility or setupPages.
        this.tourEnabled = enabled;
    }

    public void setTipText(String tipText) {
        this.tipText = tipText;
    }

    @Override
    public boolean onButtonClick(ButtonCheck buttonCheck, boolean clicked) {
        switch (buttonCheck.getId()) {
            case R.id.edit_ptz:
                closeFragment();
                break;
            case R.id.edit_add_preset:
                showAddPresetDialog();
                break;
            case R.id.edit_set:
                openEditAllPage();
                break;
            case R.id.edit_cancel:
                closeFragment();
                break;
            case R.id.edit_360tour:
                showUnsupported();
                break;
            default:
                break;
        }
        return false;
    }

}
