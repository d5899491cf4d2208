package com.sydevia.widget;

import android.content.Context;
import android.widget.LinearLayout;

import app.player.video.PlayerBase;

public class SwitchFishEyeView extends LinearLayout {
    public SwitchFishEyeView(Context context, PlayerBase<?> player) { super(context); }
}
