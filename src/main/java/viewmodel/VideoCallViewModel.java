/*
 * View model of the video call screen (VideoCallActivity), which keeps its call state itself: the
 * screen's base class makes one of these for it.
 */
package viewmodel;

import androidx.lifecycle.ViewModel;

public class VideoCallViewModel extends ViewModel {
}
