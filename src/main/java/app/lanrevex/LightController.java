/*
 * The light panel of a channel window of the live view: the base
 * light panel as it stands.
 */
package app.lanrevex;

import android.content.Context;

public class LightController extends BaseConfigPanel {
    public LightController(Context context, String devId) {
        super(context, devId);
    }
}
