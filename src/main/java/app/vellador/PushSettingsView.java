/*
 * The screen side of the push settings: it shows support state, holds the WeChat switch, and hears
 * when saving finishes.
 */
package app.vellador;

import app.base.PresenterView;

/**
 * 门口机绑定微信通知与提醒
 */
public interface PushSettingsView extends PresenterView<PushSettingsPresenter> {
    void setUiState(boolean isValuesUpdate, boolean isSupportVellaDor);

    Boolean isWeChatEnabled();

    void setWeChatEnabled(boolean isEnable);

    void onAllRequestsDone();
}
