/*
 * Loads a device's WeChat push settings and saves its link and alarm choices.
 */
package app.vellador;

import app.base.Presenter;

/**
 * 门口机绑定微信通知与提醒
 */
public interface PushSettingsPresenter extends Presenter {
    void loadPage(String sn, int nChn);

    void save(String sn, boolean isLink, boolean isChanged, boolean isOpen);
}
