/*
 * What one video window plays: the device and channel, the stream, the SDK user and play handle
 * and the play state, with what the window learns while playing (sound, picture size and ratio,
 * the lens a fish-eye frame came from, fish-eye and VR-follow kinds), the running recording and
 * the pause state. PlayerBase keeps one per window.
 */
package model;

public class DevicePresenter {
    public int userId;
    public String devId;
    public int chnId;
    public int streamType;
    public int playHandle;
    public int playStatus;
    public boolean soundOn;
    public float aspectRatio;
    public int videoWidth;
    public int videoHeight;
    public int lastChangeStream;
    public int lensIndex;
    public boolean recording;
    public String recordPath;
    public int pauseState;
    public boolean fishSw360;
    public boolean fishSw180;
    public boolean vrFollow;
}
