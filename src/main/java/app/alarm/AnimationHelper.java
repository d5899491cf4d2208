package app.alarm;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.AnimationUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Shows and hides a screen's control views together (title bar, bottom bars, seek bars), each
 * with its own in and out animation, and hides them again a while after they were shown unless
 * auto-hide is off. A view given with an in animation is one the helper slides in; any other
 * comes back only when the last hide took it away or it was given while the controls were
 * hidden, so a view the screen keeps hidden stays hidden. prepare and animateIn hand the views
 * back to the screen as it had them when they were first given.
 * The listener hears when the controls have been shown or hidden.
 */
public class AnimationHelper {
    private static final long HIDE_DELAY_MS = 5000;

    private final Map<View, int[]> views = new LinkedHashMap<>();
    private final Set<View> hidden = new HashSet<>(); // what the last hide took away, and the views given since
    private final Map<View, Integer> given = new HashMap<>(); // each view's visibility when first given, until handed back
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
            given.putIfAbsent(view, view.getVisibility());
            if (!shown) {
                hidden.add(view);
            }
        }
    }

    public void removeView(View view) {
        views.remove(view);
        hidden.remove(view);
    }

    /** Forgets every view; with none hidden, the controls count as shown. */
    public void clear() {
        views.clear();
        hidden.clear();
        shown = true;
    }

    /** Ready to hand the views back: nothing hides them any more. */
    public void prepare() {
        cancelHide();
    }

    /** Hands the view back as the screen had it when first given, sliding it in if it showed then. */
    public void animateIn(View view) {
        int[] anims = views.remove(view);
        Integer visibility = given.remove(view);
        hidden.remove(view);
        if (anims != null && visibility != null) {
            animate(view, visibility == View.VISIBLE ? anims[0] : 0, visibility);
        }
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
            if (entry.getValue()[0] != 0 || hidden.contains(entry.getKey())) {
                animate(entry.getKey(), entry.getValue()[0], View.VISIBLE);
            }
        }
        hidden.clear();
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
        hidden.clear();
        for (Map.Entry<View, int[]> entry : views.entrySet()) {
            if (entry.getKey().getVisibility() == View.VISIBLE) {
                hidden.add(entry.getKey());
            }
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
            view.startAnimation(AnimationUtils.loadAnimation(view.getContext(), animRes));
        }
    }
}
