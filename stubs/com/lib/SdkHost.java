// Stand-in for the vendor's device/cloud SDK: the handle registry. RegUser/GetId give out handles;
// answers are delivered later to the handle's IFunSDKResult on the main looper.
package com.lib;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.HashMap;
import java.util.Map;

final class SdkHost {
    private static final Map<Integer, IFunSDKResult> HANDLERS = new HashMap<>();
    private static int nextHandle = 1;
    private static Handler mainHandler;

    private SdkHost() {
    }

    static synchronized int register(IFunSDKResult result) {
        int handle = nextHandle++;
        HANDLERS.put(handle, result);
        return handle;
    }

    /** Keeps a live handle that still belongs to the same object, otherwise gives out a new one. */
    static synchronized int reuse(int handle, IFunSDKResult result) {
        if (handle > 0 && HANDLERS.get(handle) == result) {
            return handle;
        }
        return register(result);
    }

    static synchronized void unregister(int handle) {
        HANDLERS.remove(handle);
    }

    /** A new handle that answers to the same object as an existing one (a player of a user). */
    static synchronized int child(int owner) {
        int handle = nextHandle++;
        IFunSDKResult result = HANDLERS.get(owner);
        if (result != null) {
            HANDLERS.put(handle, result);
        }
        return handle;
    }

    private static synchronized Handler main() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    /** Runs what a device says later (a stream's first frame) after delayMs of the main looper's clock. */
    static void later(long delayMs, Runnable answer) {
        main().postDelayed(answer, delayMs);
    }

    static void post(int handle, int what, int arg1, int seq, String str) {
        post(handle, what, arg1, 0, seq, str, null, 0, handle);
    }

    static void post(int handle, int what, int arg1, int seq, String str, byte[] data) {
        post(handle, what, arg1, 0, seq, str, data, 0, handle);
    }

    /** Sends one answer: what is the msg id the caller compares with, arg1 the result code. */
    static void post(final int handle, final int what, final int arg1, final int arg2, final int seq,
                     final String str, final byte[] data, final int arg3, final int sender) {
        main().post(new Runnable() {
            @Override
            public void run() {
                IFunSDKResult target;
                synchronized (SdkHost.class) {
                    target = HANDLERS.get(handle);
                }
                if (target == null) {
                    return;
                }
                Message msg = Message.obtain();
                msg.what = what;
                msg.arg1 = arg1;
                msg.arg2 = arg2;
                MsgContent content = new MsgContent();
                content.sender = sender;
                content.seq = seq;
                content.str = str;
                content.pData = data;
                content.arg3 = arg3;
                target.OnFunSDKResult(msg, content);
            }
        });
    }
}
