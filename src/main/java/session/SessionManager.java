/*
 * The state of this run of the app: 0 while it starts, 1 once the welcome page has handed over to
 * the login page. A welcome page that opens again in a running session on top of other screens
 * restarts the app cleanly in a new task.
 */
package session;

import android.app.Activity;
import android.content.Context;

public final class SessionManager {
    private static final SessionManager INSTANCE = new SessionManager();
    private int status;

    public static SessionManager getInstance() {
        return INSTANCE;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public boolean needRestart(Context context) {
        return status != 0 && context instanceof Activity && !((Activity) context).isTaskRoot();
    }
}
