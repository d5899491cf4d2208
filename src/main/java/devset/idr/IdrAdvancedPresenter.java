/*
 * Presenter contract for writing an advanced switch value, either on its own or together with a
 * mode.
 */
package devset.idr;

import com.sydevia.devset.idr.advanced.AdvancedSwitchMode;

import app.base.Presenter;

public interface IdrAdvancedPresenter extends Presenter {

    void setSwitchValue(String devId, int value);

    void setSwitchWithMode(String devId, int value, AdvancedSwitchMode advancedSwitchMode);
}
