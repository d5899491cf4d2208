/*
 * Presenter side of the PTZ tour and detect-track panel: what TourFragment asks of
 * PtzTourPresenter.
 */
package contract;

import ability.AbilityManager;

/**
 * TourFragment calls these methods, and PtzTourPresenter reports back through TourView; the void
 * requests return nothing, so their outcome reaches the screen only through the view calls.
 */
public interface PtzTourListener {

    void loadTour();

    void release();

    void updateDevice(String deviceSn, int channel);

    void setAbilityManager(AbilityManager abilityChecker);

    void getDetectTrack();

    void getHumanDetection();

    void getHumanCenterScale();

    void getGoToWatchtower();

    /**
     * The save methods each take a plain int, so the values they accept are fixed by the presenter
     * and the device, not by this interface.
     */
    void saveTrackEnable(int enable);

    void saveSensitivity(int sensitivity);

    void saveReturnTime(int returnTime);

    void setPreset();

    void setGoToWatchtowerOpen(boolean isOpen);

    void setHumanCenterScaleOpen(boolean open);

    void setHumanCenterScaleListOpen(boolean isOpen);

    boolean isSupportTrackCloseGoToPreset();

    boolean isSupportHumanCenterScale();

    boolean isSupportDetectTrackWatchPoint();

    boolean isRenraNiaEnabled();
}
