/*
 * The light panel for a double-light box camera device: the base panel as it stands,
 * which reads the device's LED type and shows its own light rows (double light, garden light).
 */
package app.lanrevex;

import android.content.Context;

public class DoubleLightBoxCameraPanel extends BaseConfigPanel {
    public DoubleLightBoxCameraPanel(Context context, String devId) {
        super(context, devId);
    }
}
