/*
 * Hears a player window's play state (with its text and an extra value) and its loading state.
 */
package callback;

public interface PlayerStateListener {
    void onPlayStateChanged(int state, String info, int extra);

    void onLoading(boolean loading);
}
