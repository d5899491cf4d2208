/*
 * Gives a config panel its work-mode choices from the device's abilities: when the
 * NotSupportAutoAndIntelligent ability reads 1, only two options (values 1 and 2) are offered, and
 * otherwise five (values 0 to 4). The name and value arrays pair by index and check the same
 * ability, so they have equal lengths for the same ability state. Its view hides optionItem and
 * shows whiteLightSwitch.
 */
package app.lanrevex;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lib.FunSDK;

public class AbilityConfigPanel extends BaseConfigPanel {
    public AbilityConfigPanel(Context context, String devId) {
        super(context, devId);
    }

    @Override
    public String[] getWorkModeNames() {
        //查询是否不支持选项模式。
        if (FunSDK.GetDevAbility(devId, "OtherFunction/NotSupportAutoAndIntelligent") == 1) {
            //不支持
            return new String[]{FunSDK.TS("open"), FunSDK.TS("close")};
        }
        return new String[]{FunSDK.TS("Auto_model"), FunSDK.TS("open"), FunSDK.TS("close"), FunSDK.TS("timing"), FunSDK.TS("Intelligent_switch")};

    }

    @Override
    public Integer[] getWorkModeValues() {
        //查询是否不支持选项模式。
        if (FunSDK.GetDevAbility(devId, "OtherFunction/NotSupportAutoAndIntelligent") == 1) {
            //不支持
            return new Integer[]{1, 2};
        }
        return new Integer[]{0, 1, 2, 3, 4};
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        // The parent view is built first so both items exist before their visibility changes; a
        // null item is skipped.
        View view = super.createView(inflater, parent);
        if (optionItem != null) {
            optionItem.setVisibility(View.GONE);
        }
        if (whiteLightSwitch != null) {
            whiteLightSwitch.setVisibility(View.VISIBLE);
        }
        return view;
    }
}
