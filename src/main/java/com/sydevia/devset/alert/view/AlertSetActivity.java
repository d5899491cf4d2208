/*
 * Draws the human-detection alert line (RuleType 0) or area (RuleType 1) over the live preview
 * (AlertSetPreviewFragment), opened from the motion-alarm settings with the HumanDetection config
 * and the channel's ChannelHumanRuleLimit. A line also gets its alarm direction
 * (DirectionSelectDialog). Saving writes the points and direction into the first rule and returns
 * the config as HumanDetection.
 */
package com.sydevia.devset.alert.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.app.fxw.R;
import com.lib.MsgContent;
import com.lib.sdk.bean.HumanDetectionBean;
import com.mobile.base.BaseActivity;
import com.ui.controls.XTitleBar;

public class AlertSetActivity extends BaseActivity {
    public HumanDetectionBean humanDetection;
    public int ruleType;
    public AlertSetPreviewFragment previewFragment;
    public View saveButton;
    public boolean shapeShown;

    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_alert_set);
        XTitleBar titleBar = findViewById(R.id.xb_alert_set_title);
        titleBar.setLeftClick(this::finish);
        humanDetection = (HumanDetectionBean) getIntent().getSerializableExtra("HumanDetection");
        ruleType = getIntent().getIntExtra("RuleType", 0);
        if (humanDetection == null || humanDetection.getPedRules().isEmpty()) {
            finish();
            return;
        }
        saveButton = findViewById(R.id.btn_alert_set_save);
        saveButton.setOnClickListener(v -> onViewClick(v.getId()));
        updateFullScreen(false);
        View directionButton = findViewById(R.id.btn_alert_set_direction);
        directionButton.setVisibility(ruleType == 0 ? View.VISIBLE : View.GONE);
        directionButton.setOnClickListener(v -> onViewClick(v.getId()));
        previewFragment = new AlertSetPreviewFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_alert_set_preview, previewFragment).commit();
    }

    /** The overlay has its size: the rule's saved shape is drawn once, and drawing starts. */
    public void onPreviewLayoutChanged() {
        if (shapeShown) {
            return;
        }
        shapeShown = true;
        HumanDetectionBean.PedRule rule = humanDetection.getPedRules().get(0);
        previewFragment.setGeometryType(ruleType);
        if (rule.getRuleType() == ruleType && rule.points != null) {
            previewFragment.drawPoints(rule.points, rule.points.size());
        }
        previewFragment.initDirection(rule.direction);
        previewFragment.startDrawing();
        updateFullScreen(previewFragment.getPoints().size() >= (ruleType == 0 ? 2 : 3));
    }

    /** isFull: a shape is drawn, so it can be saved. */
    public void updateFullScreen(boolean isFull) {
        saveButton.setEnabled(isFull);
    }

    @Override
    public void onViewClick(int id) {
        if (id == R.id.btn_alert_set_direction) {
            DirectionSelectDialog dialog = new DirectionSelectDialog();
            dialog.setSelection(previewFragment.getDirection());
            dialog.setListener(index -> previewFragment.setDirection(index));
            dialog.show(getSupportFragmentManager(), "direction");
        } else if (id == R.id.btn_alert_set_save) {
            HumanDetectionBean.PedRule rule = humanDetection.getPedRules().get(0);
            rule.points = previewFragment.getPoints();
            rule.direction = previewFragment.getDirection();
            rule.setRuleType(ruleType);
            setResult(RESULT_OK, new Intent().putExtra("HumanDetection", humanDetection));
            finish();
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        return 0;
    }
}
