package com.mobile.main;

import com.app.fxw.SignedIn;

import org.robolectric.TestLifecycleApplication;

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

    @Override
    public void afterTest(Method method) {
    }
}
