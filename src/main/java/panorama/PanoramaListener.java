/*
 * What the live view hands its panorama view as listener (a touch on the panorama picture). The
 * live view declares the field and never assigns it.
 */
package panorama;

import com.ui.controls.PanoramaView;

public interface PanoramaListener extends PanoramaView.OnPanoramaViewListener {
}
