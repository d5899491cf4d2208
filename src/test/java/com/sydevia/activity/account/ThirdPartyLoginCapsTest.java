/*
 * Checks that the login page's third-party buttons follow the thd list in the app's capabilities
 * held by CloudServer. The test edits that list in place and opens a page. It waits until the page
 * has saved the list it fetched into the third_party_login preference, then reads the button's
 * visibility. The original list is put back in the finally block so later tests see it unchanged.
 */
package com.sydevia.activity.account;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.app.fxw.R;
import com.app.fxw.SignedIn;
import com.lib.CloudServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.common.PermissionHelper;
import utils.PreferenceHelper;

/** The login page's third-party buttons follow the app's capabilities at the cloud (caps). */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyLoginCapsTest {

    /**
     * Blanking the preference first means the wait below ends only once this page has stored the
     * list it fetched, not a value left by an earlier page.
     */
    private static int wechatOnce(Application app, String offered) {
        PreferenceHelper.getInstance(app).putString("third_party_login", "");
        LoginPageActivity page = Robolectric.buildActivity(LoginPageActivity.class).setup().get();
        SignedIn.await(() -> offered.equals(PreferenceHelper.getInstance(app).getString("third_party_login", "")));
        return page.findViewById(R.id.wechat_login).getVisibility();
    }

    @Test
    public void theWechatButtonShowsWhenTheAppsCapabilitiesOfferIt() {
        Application app = RuntimeEnvironment.getApplication();
        PermissionHelper.setPrivacyAgreed(app, true);
        JSONObject caps = CloudServer.app("YOUR_APP_UUID");
        JSONArray offered = caps.getJSONArray("thd");
        // caps is changed in place, so the finally block restores its thd entry even when an
        // assertion fails.
        try {
            caps.put("thd", new JSONArray());
            assertEquals(View.GONE, wechatOnce(app, "[]"));
            caps.put("thd", JSONArray.parseArray("[\"wx\",\"fb\"]"));
            assertEquals(View.VISIBLE, wechatOnce(app, "[\"wx\",\"fb\"]"));
            // fb is in the offered list too, yet the facebook_login button stays hidden.
            assertEquals(View.GONE, Robolectric.buildActivity(LoginPageActivity.class).setup().get().findViewById(R.id.facebook_login).getVisibility());
        } finally {
            caps.put("thd", offered);
        }
    }
}
