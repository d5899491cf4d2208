package app.alarm;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Shows and hides a screen's control views together (title bar, bottom bars, seek bars), each
 * with its own in and out animation, and hides them again a while after they were shown unless
 * auto-hide is off. The listener hears when the controls have been shown or hidden.
 */
public class AnimationHelper {
    private static final long HIDE_DELAY_MS = 5000;

    private final Map<View, int[]> views = new LinkedHashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable hideTask = this::hide;
    private AnimationListener listener;
    private boolean shown = true;
    private boolean autoHide = true;
    private boolean enabled = true;

    public interface AnimationListener {
        void onControlsShown();

        void onControlsHidden();
    }

    public void addView(View view) {
        addView(view, 0, 0);
    }

    /** inAnim and outAnim are anim resources; 0 shows or hides the view without animation. */
    public void addView(View view, int inAnim, int outAnim) {
        if (view != null) {
            views.put(view, new int[]{inAnim, outAnim});
        }
    }

    public void removeView(View view) {
        views.remove(view);
    }

    public void clear() {
        views.clear();
    }

    public void setAnimationListener(AnimationListener listener) {
        this.listener = listener;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isShown() {
        return shown;
    }

    public void show() {
        if (!enabled) {
            return;
        }
        shown = true;
        for (Map.Entry<View, int[]> entry : views.entrySet()) {
            animate(entry.getKey(), entry.getValue()[0], View.VISIBLE);
        }
        if (listener != null) {
            listener.onControlsShown();
        }
        reset();
    }

    public void hide() {
        cancelHide();
        if (!enabled) {
            return;
        }
        shown = false;
        for (Map.Entry<View, int[]> entry : views.entrySet()) {
            animate(entry.getKey(), entry.getValue()[1], View.GONE);
        }
        if (listener != null) {
            listener.onControlsHidden();
        }
    }

    /** Starts the hide countdown again, as after a touch; nothing is pending when auto-hide is off. */
    public void reset() {
        cancelHide();
        if (autoHide && shown) {
            handler.postDelayed(hideTask, HIDE_DELAY_MS);
        }
    }

    public void cancelHide() {
        handler.removeCallbacks(hideTask);
    }

    public void setAutoHide(boolean autoHide) {
        this.autoHide = autoHide;
        reset();
    }

    public void fadeIn(View view) {
        animate(view, android.R.anim.fade_in, View.VISIBLE);
    }

    public void fadeOut(View view) {
        animate(view, android.R.anim.fade_out, View.GONE);
    }

    private static void animate(View view, int animRes, int visibility) {
        view.setVisibility(visibility);
        if (animRes != 0) {
            Animation animation = AnimationUtils.loadAnimation(view.getContext(), animRes);
            view.startAnimation(animation);
        }
    }
}
