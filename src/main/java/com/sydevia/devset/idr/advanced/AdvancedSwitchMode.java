/*
 * The mode that goes with an advanced doorbell switch (IdrAdvancedPresenter.setSwitchWithMode).
 */
package com.sydevia.devset.idr.advanced;

public interface AdvancedSwitchMode {
}
