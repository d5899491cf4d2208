/*
 * The row of fish-eye view buttons that the live and playback screens lay over a player: a
 * 360-degree lens offers the round, panorama, two-picture and four-picture views, a 180-degree lens
 * the original and the stretched view. A button sets the player's shape (PlayerBase.setShape). The
 * row also shows the playback state of the window (no file, or a cloud entrance the user taps).
 * The screens call it under several names.
 */
package com.sydevia.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lib.FunSDK;
import com.ui.media.PlayVideoWnd;

import app.player.video.PlayerBase;

public class SwitchFishEyeView extends LinearLayout {
    /** 360-degree lens: round, panorama, two pictures, four pictures. */
    public static final int[] FISH_360_SHAPES = {0, 1, 2, 3};
    public static final String[] FISH_360_NAMES = {"Fish_Eye_Original", "Panorama", "Two_Pictures", "Four_Pictures"};
    /** 180-degree lens: original, stretched. */
    public static final int[] FISH_180_SHAPES = {0, 5};
    public static final String[] FISH_180_NAMES = {"Fish_Eye_Original", "Fish_Eye_Stretch"};

    public PlayerBase player;
    public String devId;
    public int channel;
    public boolean created;
    public int shape;
    public LinearLayout menu;
    public TextView stateView;

    public SwitchFishEyeView(Context context, PlayerBase player) {
        super(context);
        this.player = player;
        setOrientation(VERTICAL);
        menu = new LinearLayout(context);
        menu.setOrientation(HORIZONTAL);
        addView(menu);
        stateView = new TextView(context);
        stateView.setTextColor(Color.WHITE);
        stateView.setGravity(Gravity.CENTER);
        stateView.setVisibility(GONE);
        addView(stateView);
        setVisibility(GONE);
    }

    public PlayerBase getPlayer() {
        return player;
    }

    /** Remembers the window's device and channel; the row shows only while its player shows a fish eye. */
    public void setFishShow(String devId, int channel) {
        this.devId = devId;
        this.channel = channel;
        if (player != null && player.isFishEyeShown()) {
            show();
        } else {
            hide();
        }
    }

    public boolean isCreated() {
        return created;
    }

    public void createView() {
        buildMenu(FISH_360_SHAPES, FISH_360_NAMES);
    }

    /** A single-ended fish eye: the 180-degree views, or the 360-degree ones for any other mode. */
    public void createSingleView(int mode) {
        if (mode == 180) {
            buildMenu(FISH_180_SHAPES, FISH_180_NAMES);
        } else {
            createView();
        }
    }

    public void buildMenu(int[] shapes, String[] names) {
        menu.removeAllViews();
        for (int i = 0; i < shapes.length; i++) {
            final int value = shapes[i];
            TextView button = new TextView(getContext());
            button.setText(FunSDK.TS(names[i]));
            button.setTextColor(Color.WHITE);
            button.setBackgroundColor(Color.DKGRAY);
            button.setPadding(16, 8, 16, 8);
            button.setTag(value);
            button.setOnClickListener(v -> selectShape(value));
            menu.addView(button);
        }
        created = true;
        markSelected();
    }

    public void selectShape(int value) {
        shape = value;
        if (player != null) {
            player.setShape(value);
        }
        markSelected();
    }

    public void markSelected() {
        for (int i = 0; i < menu.getChildCount(); i++) {
            View child = menu.getChildAt(i);
            child.setBackgroundColor(Integer.valueOf(shape).equals(child.getTag()) ? Color.rgb(0, 120, 215) : Color.DKGRAY);
        }
    }

    public void showFish360() {
        buildMenu(FISH_360_SHAPES, FISH_360_NAMES);
        show();
    }

    public void showFishEyeMode() {
        showFish360();
    }

    public void showFishEyeModes() {
        showFish360();
    }

    public void showFish180() {
        buildMenu(FISH_180_SHAPES, FISH_180_NAMES);
        show();
    }

    public void showPanoramaMode() {
        showFish180();
    }

    public void showWallModes() {
        showFish180();
    }

    /** A 180-degree lens; with VR follow on the picture follows the phone, so the row starts stretched. */
    public void showWithMode(boolean follow) {
        showFish180();
        if (follow) {
            selectShape(FISH_180_SHAPES[1]);
        }
    }

    public void show() {
        if (!created) {
            createView();
        }
        setVisibility(VISIBLE);
        menu.setVisibility(VISIBLE);
    }

    public boolean isVisible() {
        return getVisibility() == VISIBLE;
    }

    public boolean isShowing() {
        return isVisible();
    }

    public void show360() {
        showFish360();
    }

    /** The 180-degree views, with the shape the window shows now selected. */
    public void show180(int shape) {
        showFish180();
        selectShape(shape);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void hideView() {
        hide();
    }

    public void hideSwitchView() {
        hide();
    }

    public void dismiss() {
        hide();
    }

    public void hideMenu() {
        menu.setVisibility(GONE);
    }

    public void toggleMenu() {
        menu.setVisibility(menu.getVisibility() == VISIBLE ? GONE : VISIBLE);
    }

    /** A touch on the video folds the row away. */
    public void onTouchVideo() {
        hideMenu();
    }

    /** Back to the first view, the round picture. */
    public void reset() {
        shape = 0;
        markSelected();
    }

    public void resetView() {
        reset();
    }

    public void resetMode() {
        reset();
    }

    public void resetSwitchView() {
        reset();
    }

    public void clear() {
        menu.removeAllViews();
        created = false;
    }

    /** The playback state: no file, or a cloud entrance that calls the listener when tapped. */
    public void setDisplayState(PlayVideoWnd.ViewMode mode, View.OnClickListener listener) {
        if (mode == PlayVideoWnd.ViewMode.SHOW_CLOUD_ENTRANCE) {
            stateView.setText(FunSDK.TS("TR_Cloud_Storage"));
            stateView.setOnClickListener(listener);
            stateView.setVisibility(VISIBLE);
        } else if (mode == PlayVideoWnd.ViewMode.SHOW_NO_FILE) {
            stateView.setText(FunSDK.TS("Video_Not_Found"));
            stateView.setOnClickListener(null);
            stateView.setVisibility(VISIBLE);
        } else {
            stateView.setVisibility(GONE);
        }
        if (stateView.getVisibility() == VISIBLE) {
            setVisibility(VISIBLE);
        }
    }

    public void setShowMode(PlayVideoWnd.ViewMode mode, View.OnClickListener listener) {
        setDisplayState(mode, listener);
    }
}
