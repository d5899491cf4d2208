/*
 * Declares init, load start and end, selection by index, and a per-preset success or failure
 * callback.
 */
package app.preset;

import android.content.Context;

import com.lib.sdk.bean.preset.PresetBean;

public interface PresetCallback {

    void onInit(Context context);

    void onLoadStart();

    void onLoadEnd();

    void onPresetSelected(int index);

    void onPresetResult(PresetBean presetBean, boolean isSuccess);
}
