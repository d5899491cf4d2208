package com.mobile.main;

import com.app.fxw.SignedIn;

import com.lib.CloudServer;
import com.lib.ShareServer;
import com.lib.VideoCallServer;

import org.robolectric.TestLifecycleApplication;

import java.io.IOException;
import java.lang.reflect.Method;

/** The app's Application in the tests (robolectric.properties): each test starts as a new process would, whatever ran before it. */
public class TestMyApplication extends MyApplication implements TestLifecycleApplication {
    @Override
    public void beforeTest(Method method) {
        SignedIn.freshStart();
    }

    @Override
    public void prepareTest(Object test) {
    }

    /** Frees the stand-in servers' ports, which are the machine's: the next test may run in another sandbox (graphics mode), whose app start binds them again. */
    @Override
    public void afterTest(Method method) {
        try {
            CloudServer.stop();
            ShareServer.stop();
            VideoCallServer.stop();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
