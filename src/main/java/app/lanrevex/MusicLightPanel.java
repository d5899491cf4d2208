/*
 * The light panel for a music-light device: the base panel as it stands,
 * which reads the device's LED type and shows its own light rows (double light, garden light).
 */
package app.lanrevex;

import android.content.Context;

public class MusicLightPanel extends BaseConfigPanel {
    public MusicLightPanel(Context context, String devId) {
        super(context, devId);
    }
}
