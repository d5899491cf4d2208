/*
 * Inflates the working-mode settings screen and binds it to a holder with one field per needed
 * child view. inflate builds the tree from activity_aov_working_mode_layout and hands the root to
 * bind. bind looks up 29 children by ID, one after another, then passes them by position to the
 * constructor. The first child that is missing stops the chain, and bind throws a
 * NullPointerException naming that ID. The root view is stored twice, as both rootView and
 * contentLayout, so those two fields always refer to the same object.
 */
package app.view.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.app.fxw.R;
import com.ui.controls.BtnColorBK;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.widget.MySeekBar;

/**
 * Holds 31 public final view references fixed at construction. There is no setter and no way to
 * rebind, so a new layout means a new call to bind.
 */
public final class AovWorkingModeBinding implements ViewBinding {
    @NonNull
    public final ListSelectItem alarmTimeIntervalItem;
    @NonNull
    public final TextView aovTipsText;
    @NonNull
    public final TextView aovTitleText;
    @NonNull
    public final BtnColorBK aovWorkingModeHelp;
    @NonNull
    public final MySeekBar batteryThresholdSeekBar;
    @NonNull
    public final TextView batteryThresholdText;
    /**
     * bind fills this with the cast root view itself, so it is the same object as rootView, not a
     * child found by ID.
     */
    @NonNull
    public final ConstraintLayout contentLayout;
    @NonNull
    public final ConstraintLayout customModeLayout;
    @NonNull
    public final LinearLayout customModeSettingLayout;
    @NonNull
    public final TextView customModeTipText;
    @NonNull
    public final TextView customModeTitleText;
    @NonNull
    public final ImageView customModeViewSelectIcon;
    @NonNull
    public final ListSelectItem fpsSettingItem;
    @NonNull
    public final LinearLayout llMain;
    @NonNull
    public final ListSelectItem lsiAovNormalSwitch;
    /**
     * Bound from R.id.AovWorkingModeTitle, which is also the first lookup in bind. A layout
     * without that ID fails before any other view is checked.
     */
    @NonNull
    public final XTitleBar macPermissionPasswordTitle;
    @NonNull
    public final ListSelectItem maxRecordLengthItem;
    @NonNull
    public final ConstraintLayout normalPowerModeLayout;
    /**
     * Looked up after maxRecordLengthItem and before recordSettingItem. If it is missing, the
     * error names lisNewAovAlarmTimeInterval.
     */
    @NonNull
    public final ListSelectItem newAlarmTimeIntervalItem;
    @NonNull
    public final ConstraintLayout performanceModeLayout;
    @NonNull
    public final TextView performanceModeTipText;
    @NonNull
    public final TextView performanceModeTitleText;
    @NonNull
    public final ImageView performanceModeViewSelectIcon;
    @NonNull
    public final ConstraintLayout powerModeLayout;
    @NonNull
    public final ConstraintLayout powerSaveingLayout;
    @NonNull
    public final TextView powerSaveingTipText;
    @NonNull
    public final TextView powerSaveingTitleText;
    @NonNull
    public final ImageView powerSaveingViewSelectIcon;
    @NonNull
    public final ListSelectItem recordSettingItem;
    @NonNull
    public final TextView tipsText;
    /**
     * The inflated root, returned by getRoot. It is the same reference as contentLayout.
     */
    @NonNull
    public final ConstraintLayout rootView;

    /**
     * The parameter order is not the field order. bind passes arguments by position, and many
     * share a type (seven ConstraintLayouts, six ListSelectItems, nine TextViews). Swapping two
     * same-typed arguments still compiles but binds the wrong views. For example,
     * normalPowerModeLayout is fourth and powerModeLayout fifth. Exchanging them would silently
     * swap clAovNormalPowerMode and clAovPowerMode.
     */
    public AovWorkingModeBinding(@NonNull ConstraintLayout rootView, @NonNull XTitleBar macPermissionPasswordTitle, @NonNull BtnColorBK aovWorkingModeHelp, @NonNull ConstraintLayout normalPowerModeLayout, @NonNull ConstraintLayout powerModeLayout, @NonNull ConstraintLayout customModeLayout, @NonNull ConstraintLayout performanceModeLayout, @NonNull ConstraintLayout powerSaveingLayout, @NonNull ImageView customModeViewSelectIcon, @NonNull ImageView performanceModeViewSelectIcon, @NonNull ImageView powerSaveingViewSelectIcon, @NonNull ConstraintLayout contentLayout, @NonNull ListSelectItem alarmTimeIntervalItem, @NonNull ListSelectItem fpsSettingItem, @NonNull ListSelectItem maxRecordLengthItem, @NonNull ListSelectItem newAlarmTimeIntervalItem, @NonNull ListSelectItem recordSettingItem, @NonNull LinearLayout customModeSettingLayout, @NonNull LinearLayout llMain, @NonNull ListSelectItem lsiAovNormalSwitch, @NonNull MySeekBar batteryThresholdSeekBar, @NonNull TextView aovTipsText, @NonNull TextView aovTitleText, @NonNull TextView batteryThresholdText, @NonNull TextView customModeTipText, @NonNull TextView customModeTitleText, @NonNull TextView performanceModeTipText, @NonNull TextView performanceModeTitleText, @NonNull TextView powerSaveingTipText, @NonNull TextView powerSaveingTitleText, @NonNull TextView tipsText) {
        // Stores each reference unchanged. Nothing here checks for null; bind has already
        // guaranteed that every argument is non-null.
        this.rootView = rootView;
        this.alarmTimeIntervalItem = alarmTimeIntervalItem;
        this.aovTipsText = aovTipsText;
        this.aovTitleText = aovTitleText;
        this.aovWorkingModeHelp = aovWorkingModeHelp;
        this.batteryThresholdSeekBar = batteryThresholdSeekBar;
        this.batteryThresholdText = batteryThresholdText;
        this.contentLayout = contentLayout;
        this.customModeLayout = customModeLayout;
        this.customModeSettingLayout = customModeSettingLayout;
        this.customModeTipText = customModeTipText;
        this.customModeTitleText = customModeTitleText;
        this.customModeViewSelectIcon = customModeViewSelectIcon;
        this.fpsSettingItem = fpsSettingItem;
        this.llMain = llMain;
        this.lsiAovNormalSwitch = lsiAovNormalSwitch;
        this.macPermissionPasswordTitle = macPermissionPasswordTitle;
        this.maxRecordLengthItem = maxRecordLengthItem;
        this.normalPowerModeLayout = normalPowerModeLayout;
        this.newAlarmTimeIntervalItem = newAlarmTimeIntervalItem;
        this.performanceModeLayout = performanceModeLayout;
        this.performanceModeTipText = performanceModeTipText;
        this.performanceModeTitleText = performanceModeTitleText;
        this.performanceModeViewSelectIcon = performanceModeViewSelectIcon;
        this.powerModeLayout = powerModeLayout;
        this.powerSaveingLayout = powerSaveingLayout;
        this.powerSaveingTipText = powerSaveingTipText;
        this.powerSaveingTitleText = powerSaveingTitleText;
        this.powerSaveingViewSelectIcon = powerSaveingViewSelectIcon;
        this.recordSettingItem = recordSettingItem;
        this.tipsText = tipsText;
    }

    /**
     * Returns the stored root, the view to pass to setContentView or to add to a container.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    /**
     * Inflates with no parent and no attaching. The inflater then has no parent to build layout
     * params for the root, so the root's own layout_ attributes from the XML are not applied.
     */
    @NonNull
    public static AovWorkingModeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AovWorkingModeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here. Attaching happens below, so that bind always receives
        // the layout's own root rather than the parent.
        View root = inflater.inflate(R.layout.activity_aov_working_mode_layout, parent, false);
        // addView is called on parent without a null check, so attachToParent true with a null
        // parent throws a NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AovWorkingModeBinding bind(@NonNull View rootView) {
        // Set only on a failure path, to the resource ID of the first view not found. It is read
        // only to build the error message.
        int id;
        // findChildViewById searches below the given root and returns null when no view has the
        // ID. It does not throw. The cast to XTitleBar throws ClassCastException if a view with
        // this ID exists but has another type.
        XTitleBar macPermissionPasswordTitle = (XTitleBar) ViewBindings.findChildViewById(rootView, R.id.AovWorkingModeTitle);
        if (macPermissionPasswordTitle != null) {
            BtnColorBK aovWorkingModeHelp = (BtnColorBK) ViewBindings.findChildViewById(rootView, R.id.aovHelpBtn);
            if (aovWorkingModeHelp != null) {
                // The five ConstraintLayout containers are fetched next. Their declared type is
                // checked only through these casts, so changing a container's tag in the XML
                // without changing this type fails at bind time.
                ConstraintLayout normalPowerModeLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, R.id.clAovNormalPowerMode);
                if (normalPowerModeLayout != null) {
                    ConstraintLayout powerModeLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, R.id.clAovPowerMode);
                    if (powerModeLayout != null) {
                        ConstraintLayout customModeLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, R.id.clCustomMode);
                        if (customModeLayout != null) {
                            ConstraintLayout performanceModeLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, R.id.clPerformanceMode);
                            if (performanceModeLayout != null) {
                                ConstraintLayout powerSaveingLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, R.id.clPowerSaveing);
                                if (powerSaveingLayout != null) {
                                    // Three select icons, one for each of the custom, performance
                                    // and power-saving modes, are fetched in that order after the
                                    // containers.
                                    ImageView customModeViewSelectIcon = (ImageView) ViewBindings.findChildViewById(rootView, R.id.ivCustomModeSelect);
                                    if (customModeViewSelectIcon != null) {
                                        ImageView performanceModeViewSelectIcon = (ImageView) ViewBindings.findChildViewById(rootView, R.id.ivPerformanceModeSelect);
                                        if (performanceModeViewSelectIcon != null) {
                                            ImageView powerSaveingViewSelectIcon = (ImageView) ViewBindings.findChildViewById(rootView, R.id.ivPowerSaveingSelect);
                                            if (powerSaveingViewSelectIcon != null) {
                                                // The root is cast only at this point, after ten
                                                // lookups have succeeded. A root that is not a
                                                // ConstraintLayout therefore fails with
                                                // ClassCastException, not the missing-view error.
                                                // The error also comes only if those ten views
                                                // exist.
                                                ConstraintLayout constraintLayout = (ConstraintLayout) rootView;
                                                // From here the chain fetches the five
                                                // ListSelectItem rows in alphabetical ID order:
                                                // lisAovAlarmTimeInterval, lisFpsSetting,
                                                // lisMaxRecordLength, lisNewAovAlarmTimeInterval and
                                                // lisRecordSetting.
                                                ListSelectItem alarmTimeIntervalItem = (ListSelectItem) ViewBindings.findChildViewById(rootView, R.id.lisAovAlarmTimeInterval);
                                                if (alarmTimeIntervalItem != null) {
                                                    ListSelectItem fpsSettingItem = (ListSelectItem) ViewBindings.findChildViewById(rootView, R.id.lisFpsSetting);
                                                    if (fpsSettingItem != null) {
                                                        ListSelectItem maxRecordLengthItem = (ListSelectItem) ViewBindings.findChildViewById(rootView, R.id.lisMaxRecordLength);
                                                        if (maxRecordLengthItem != null) {
                                                            ListSelectItem newAlarmTimeIntervalItem = (ListSelectItem) ViewBindings.findChildViewById(rootView, R.id.lisNewAovAlarmTimeInterval);
                                                            if (newAlarmTimeIntervalItem != null) {
                                                                ListSelectItem recordSettingItem = (ListSelectItem) ViewBindings.findChildViewById(rootView, R.id.lisRecordSetting);
                                                                if (recordSettingItem != null) {
                                                                    // Two LinearLayouts follow, llCustomModeSetting and
                                                                    // then llMain. The llMain field keeps the ID's name
                                                                    // as it stands.
                                                                    LinearLayout customModeSettingLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.llCustomModeSetting);
                                                                    if (customModeSettingLayout != null) {
                                                                        LinearLayout llMain = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.llMain);
                                                                        if (llMain != null) {
                                                                            // This switch row is typed as ListSelectItem like
                                                                            // the rows above, but it is checked only after both
                                                                            // linear layouts.
                                                                            ListSelectItem lsiAovNormalSwitch = (ListSelectItem) ViewBindings.findChildViewById(rootView, R.id.lsiAovNormalSwitch);
                                                                            if (lsiAovNormalSwitch != null) {
                                                                                // Cast to MySeekBar. A plain SeekBar under this ID
                                                                                // would throw ClassCastException here.
                                                                                MySeekBar batteryThresholdSeekBar = (MySeekBar) ViewBindings.findChildViewById(rootView, R.id.sbBatteryThresholdLevel);
                                                                                if (batteryThresholdSeekBar != null) {
                                                                                    // The remaining nine lookups are all TextViews, in
                                                                                    // alphabetical ID order from tvAovTips to tvTips.
                                                                                    // Any one that is missing ends the chain at that
                                                                                    // point.
                                                                                    TextView aovTipsText = (TextView) ViewBindings.findChildViewById(rootView, R.id.tvAovTips);
                                                                                    if (aovTipsText != null) {
                                                                                        TextView aovTitleText = (TextView) ViewBindings.findChildViewById(rootView, R.id.tvAovTitle);
                                                                                        if (aovTitleText != null) {
                                                                                            TextView batteryThresholdText = (TextView) ViewBindings.findChildViewById(rootView, R.id.tvBatteryThreshold);
                                                                                            if (batteryThresholdText != null) {
                                                                                                TextView customModeTipText = (TextView) ViewBindings.findChildViewById(rootView, R.id.tvCustomModeTip);
                                                                                                if (customModeTipText != null) {
                                                                                                    TextView customModeTitleText = (TextView) ViewBindings.findChildViewById(rootView, R.id.tvCustomModeTitle);
                                                                                                    if (customModeTitleText != null) {
                                                                                                        TextView performanceModeTipText = (TextView) ViewBindings.findChildViewById(rootView, R.id.tvPerformanceModeTip);
                                                                                                        if (performanceModeTipText != null) {
                                                                                                            TextView performanceModeTitleText = (TextView) ViewBindings.findChildViewById(rootView, R.id.tvPerformanceModeTitle);
                                                                                                            if (performanceModeTitleText != null) {
                                                                                                                TextView powerSaveingTipText = (TextView) ViewBindings.findChildViewById(rootView, R.id.tvPowerSaveingTip);
                                                                                                                if (powerSaveingTipText != null) {
                                                                                                                    TextView powerSaveingTitleText = (TextView) ViewBindings.findChildViewById(rootView, R.id.tvPowerSaveingTitle);
                                                                                                                    if (powerSaveingTitleText != null) {
                                                                                                                        TextView tipsText = (TextView) ViewBindings.findChildViewById(rootView, R.id.tvTips);
                                                                                                                        if (tipsText != null) {
                                                                                                                            // constraintLayout appears twice, as the first
                                                                                                                            // argument (rootView) and the twelfth
                                                                                                                            // (contentLayout). This is why both fields refer to
                                                                                                                            // the same object.
                                                                                                                            return new AovWorkingModeBinding(constraintLayout, macPermissionPasswordTitle, aovWorkingModeHelp, normalPowerModeLayout, powerModeLayout, customModeLayout, performanceModeLayout, powerSaveingLayout, customModeViewSelectIcon, performanceModeViewSelectIcon, powerSaveingViewSelectIcon, constraintLayout, alarmTimeIntervalItem, fpsSettingItem, maxRecordLengthItem, newAlarmTimeIntervalItem, recordSettingItem, customModeSettingLayout, llMain, lsiAovNormalSwitch, batteryThresholdSeekBar, aovTipsText, aovTitleText, batteryThresholdText, customModeTipText, customModeTitleText, performanceModeTipText, performanceModeTitleText, powerSaveingTipText, powerSaveingTitleText, tipsText);
                                                                                                                        }
                                                                                                                        // Reached only when tvTips alone is missing, because
                                                                                                                        // every earlier lookup must have succeeded to get
                                                                                                                        // this deep.
                                                                                                                        id = R.id.tvTips;
                                                                                                                    } else {
                                                                                                                        // Each else from here outward records the ID whose
                                                                                                                        // lookup guarded the matching if. For example, if
                                                                                                                        // tvAovTips is missing, control leaves at its if,
                                                                                                                        // skips all deeper branches, and lands at the else
                                                                                                                        // that sets R.id.tvAovTips.
                                                                                                                        id = R.id.tvPowerSaveingTitle;
                                                                                                                    }
                                                                                                                } else {
                                                                                                                    id = R.id.tvPowerSaveingTip;
                                                                                                                }
                                                                                                            } else {
                                                                                                                id = R.id.tvPerformanceModeTitle;
                                                                                                            }
                                                                                                        } else {
                                                                                                            id = R.id.tvPerformanceModeTip;
                                                                                                        }
                                                                                                    } else {
                                                                                                        id = R.id.tvCustomModeTitle;
                                                                                                    }
                                                                                                } else {
                                                                                                    id = R.id.tvCustomModeTip;
                                                                                                }
                                                                                            } else {
                                                                                                id = R.id.tvBatteryThreshold;
                                                                                            }
                                                                                        } else {
                                                                                            id = R.id.tvAovTitle;
                                                                                        }
                                                                                    } else {
                                                                                        // Reached when every view through
                                                                                        // sbBatteryThresholdLevel was found but tvAovTips
                                                                                        // was not. Views after it in the order are never
                                                                                        // looked up, so later missing views go unreported.
                                                                                        id = R.id.tvAovTips;
                                                                                    }
                                                                                } else {
                                                                                    id = R.id.sbBatteryThresholdLevel;
                                                                                }
                                                                            } else {
                                                                                id = R.id.lsiAovNormalSwitch;
                                                                            }
                                                                        } else {
                                                                            id = R.id.llMain;
                                                                        }
                                                                    } else {
                                                                        id = R.id.llCustomModeSetting;
                                                                    }
                                                                } else {
                                                                    id = R.id.lisRecordSetting;
                                                                }
                                                            } else {
                                                                id = R.id.lisNewAovAlarmTimeInterval;
                                                            }
                                                        } else {
                                                            id = R.id.lisMaxRecordLength;
                                                        }
                                                    } else {
                                                        id = R.id.lisFpsSetting;
                                                    }
                                                } else {
                                                    // The first failure after the root cast. Every
                                                    // branch from here inward has already cast the root,
                                                    // so a failure past this point still reports a
                                                    // missing view by ID.
                                                    id = R.id.lisAovAlarmTimeInterval;
                                                }
                                            } else {
                                                id = R.id.ivPowerSaveingSelect;
                                            }
                                        } else {
                                            id = R.id.ivPerformanceModeSelect;
                                        }
                                    } else {
                                        id = R.id.ivCustomModeSelect;
                                    }
                                } else {
                                    id = R.id.clPowerSaveing;
                                }
                            } else {
                                id = R.id.clPerformanceMode;
                            }
                        } else {
                            id = R.id.clCustomMode;
                        }
                    } else {
                        id = R.id.clAovPowerMode;
                    }
                } else {
                    id = R.id.clAovNormalPowerMode;
                }
            } else {
                id = R.id.aovHelpBtn;
            }
        } else {
            // The outermost failure. No lookup has succeeded yet, and the root has not been cast.
            id = R.id.AovWorkingModeTitle;
        }
        // getResourceName returns the full name in package:type/entry form, so the message names
        // the exact ID, not just its number.
        String missingId = rootView.getResources().getResourceName(id);
        // The exception is unchecked and is not caught here. It propagates out of inflate too, so
        // a layout missing any required view crashes at inflate time rather than later.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
