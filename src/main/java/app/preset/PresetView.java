/*
 * Screen contract for preset points: loading indicator, showing, saving, renaming, deleting and
 * moving to presets, and pan-tilt control. Presets are addressed by int values here, with
 * PresetBean used only to show one.
 */
package app.preset;

import android.content.Context;

import com.lib.sdk.bean.preset.PresetBean;

public interface PresetView {

    void initView(Context context);

    /**
     * 显示正在加载
     */
    void showLoading();

    /**
     * 隐藏正在加载
     */
    void hideLoading();

    /**
     * Takes the previous and the current position together, previous first.
     */
    void setPosition(int lastPosition, int curPosition);

    /**
     * 更新预置点
     * @param presetBean
     */
    void showPreset(PresetBean presetBean);

    /**
     * 清除预置点
     */
    void clear();

    /**
     * 云台控制
     */
    void setPtz(int direction, int direction2, int state);

    /**
     * 保存预置点数据
     * @param direction
     */
    void savePreset(int direction);

    /**
     * Marks one preset, by the same int used for save, goto and delete, as selected.
     */
    void setSelected(int direction);

    /**
     * Redraws from the view's current state and takes no arguments.
     */
    void refresh();

    /**
     * 重命名预置点
     */
    void renamePreset(int name, String key);

    /**
     * 设置预置点状态
     */
    void selectPreset(int presetBean);

    /**
     * 移动到预置点
     */
    void gotoPreset(int direction);

    /**
     * 是否正在编辑
     */
    boolean isEditing();

    /**
     * 删除预置点
     * @param direction
     */
    void deletePreset(int direction);
}
