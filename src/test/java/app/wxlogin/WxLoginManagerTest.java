/*
 * WeChat answers are handed to WXEntryActivity's onResp and reach WxLoginManager's callback.
 * Success is reported as the type and the code, and refusal or cancel as a failure. A login
 * started with no WeChat app fails at once. Each test gets a manager for a fresh activity and
 * releases it afterwards.
 */
package app.wxlogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import androidx.fragment.app.FragmentActivity;

import com.app.fxw.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WxLoginManagerTest {
    /**
     * Each callback call, in order, as "type:token" or "failed".
     */
    private final List<String> results = new ArrayList<>();
    private WxLoginManager manager;

    @Before
    public void setUp() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        manager = new WxLoginManager(activity);
        manager.setCallback(new WxLoginManager.LoginCallback() {
            @Override
            public void onLoginSuccess(int type, String accessToken, String openId) {
                results.add(type + ":" + accessToken);
            }

            @Override
            public void onLoginFailed() {
                results.add("failed");
            }
        });
    }

    @After
    public void tearDown() {
        manager.release();
    }

    /** WeChat hands its answer to the app's entry screen, which passes the code to the login. */
    private void answerFromWeChat(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        // A newly created entry activity receives the response as it would from WeChat.
        Robolectric.buildActivity(WXEntryActivity.class).create().get().onResp(resp);
        // Idling lets the answer reach the manager before the results are read.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void authorizedCodeLogsIn() {
        answerFromWeChat(BaseResp.ErrCode.ERR_OK, "auth-code-1");
        // The auth code comes back as the accessToken argument, with type 1.
        assertEquals(List.of("1:auth-code-1"), results);
    }

    @Test
    public void refusedOrCancelledAuthorizationFails() {
        answerFromWeChat(BaseResp.ErrCode.ERR_USER_CANCEL, null);
        // Cancelling also shows a toast.
        assertNotNull(ShadowToast.getLatestToast());
        answerFromWeChat(BaseResp.ErrCode.ERR_AUTH_DENIED, null);
        assertEquals(List.of("failed", "failed"), results);
    }

    @Test
    public void withoutWeChatInstalledTheLoginFailsAtOnce() {
        // No WeChat app exists in the test environment, so startLogin reports failure and shows a
        // toast without waiting for any answer.
        manager.startLogin();
        assertEquals(List.of("failed"), results);
        assertNotNull(ShadowToast.getLatestToast());
    }
}
