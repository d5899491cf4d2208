/*
 * The screen that hosts PresetFragment: the channel its presets belong to and whether that
 * channel's video is playing.
 */
package host;

public interface PresetHost {
    int getChannel();

    boolean isDeviceReady();
}
