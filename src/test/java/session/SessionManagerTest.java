package session;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SessionManagerTest {

    @Before
    public void noSessionYet() {
        SessionManager.getInstance().setStatus(0);
    }

    @Test
    public void aWelcomePageOnTopOfARunningSessionRestartsTheApp() {
        Activity welcome = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(welcome).setIsTaskRoot(false);

        // while the app starts, the welcome page stays where it is
        assertFalse(SessionManager.getInstance().needRestart(welcome));

        // once it handed over to the login page, a welcome page opened again above other screens restarts
        SessionManager.getInstance().setStatus(1);
        assertTrue(SessionManager.getInstance().needRestart(welcome));

        // the restarted one is the root of its new task and stays
        shadowOf(welcome).setIsTaskRoot(true);
        assertFalse(SessionManager.getInstance().needRestart(welcome));
    }
}
