/*
 * The operation listener each window of the base station's live view gets.
 * When a window's login is refused, the player asks it whether the screen shows the
 * window alone (isEnabled) for the login prompt it opens; the window's messages and stream bytes
 * go on to the screen.
 */
package app.permission;

import android.os.Message;

import com.lib.MsgContent;

import app.callback.ExtendedListener;
import app.player.video.PlayerBase;
import callback.OperationListener;

public class PermissionChecker implements OperationListener, ExtendedListener {
    private final ExtendedListener screen;

    public PermissionChecker(ExtendedListener screen, PlayerBase window) {
        this.screen = screen;
    }

    @Override
    public boolean isEnabled() {
        return screen.isEnabled();
    }

    @Override
    public void onData(int prevLength, int currentLength, byte[] data) {
        screen.onData(prevLength, currentLength, data);
    }

    @Override
    public void handleMessage(Message msg, MsgContent msgContent) {
        screen.handleMessage(msg, msgContent);
    }
}
