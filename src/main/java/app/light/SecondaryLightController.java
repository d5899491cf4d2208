/*
 * The light panel of the second lens of a window (a device channel): the base light panel set to
 * that channel's config keys.
 */
package app.light;

import android.content.Context;
import android.view.ViewGroup;

import ability.AbilityManager;
import app.lanrevex.BaseConfigPanel;

public class SecondaryLightController extends BaseConfigPanel {
    public int channel;

    public SecondaryLightController(Context context, String devId, int channel, AbilityManager abilityManager) {
        super(context, devId);
        this.channel = channel;
    }

    public void show(ViewGroup container, ViewGroup.LayoutParams params) {
        showForChannel(container, params, channel);
    }
}
