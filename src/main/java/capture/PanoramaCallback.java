/*
 * Told by PanoramaCapture as the camera steps through the panorama positions: a step started, one
 * picture saved (null when it failed), and all pictures once the last step is saved.
 */
package capture;

import java.util.ArrayList;

public interface PanoramaCallback {
    void onStepStarted(int step);

    void onImageCaptured(int step, String imagePath);

    void onImagesCaptured(ArrayList<String> imagePaths);
}
