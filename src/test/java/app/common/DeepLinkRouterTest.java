/*
 * Checks DeepLinkRouter turning "jftech:" links into web addresses whose placeholders are filled
 * from the login held in the DataCenter singleton, and route links into screen starts; it also
 * checks that BaseH5Activity opens only when a network is present. The login type is set before
 * resolving and reset to 0 afterwards because DataCenter is shared state.
 */
package app.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.mobile.main.DataCenter;
import com.sydevia.activity.localset.AboutAppActivity;
import com.sydevia.activity.localset.FeedbackActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.sydevia.base.BaseH5Activity;

@RunWith(RobolectricTestRunner.class)
public class DeepLinkRouterTest {

    @Test
    public void appLinksFillTheirTemplateOrOpenTheNamedScreen() {
        DataCenter.getInstance().setLastLoginType(1); // logged in by account
        // The {{token}} placeholder is filled from the accessToken pair of this string, giving
        // "tok123".
        DataCenter.getInstance().setAccessToken("accessToken=tok123&&userId=u1");
        assertEquals("shop.example/pay?token=tok123&scheme=scheme.vendor.example",
                DeepLinkRouter.resolveLink("jftech:http://shop.example/pay?token={{token}}&scheme={{appScheme}}"));
        // A link without the "jftech:" prefix resolves to an empty string.
        assertEquals("", DeepLinkRouter.resolveLink("https://elsewhere.example/"));
        DataCenter.getInstance().setLastLoginType(0);

        AboutAppActivity from = Robolectric.buildActivity(AboutAppActivity.class).setup().get();
        // The link carries an ios{...} part and an android{...} part; the screen started comes
        // from the android part's component.
        DeepLinkRouter.openRouteActivity(from, "jftech:route://ios{X};android{component=" + FeedbackActivity.class.getName() + "}");
        assertEquals(FeedbackActivity.class.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
        DeepLinkRouter.openRouteActivity(from, "jftech:route://android{component=no.such.Screen}");
        // An unknown class name starts nothing, and no exception reaches the test.
        assertNull(shadowOf(from).getNextStartedActivity());
    }

    @Test
    public void webPagesNeedANetwork() {
        AboutAppActivity from = Robolectric.buildActivity(AboutAppActivity.class).setup().get();
        BaseH5Activity.launchH5(from, "https://cloud.example/", "Cloud", null, null, "sn1", null, false);
        assertEquals(BaseH5Activity.class.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());

        // Clearing the active network info makes the next launch see no connection, so it shows a
        // toast instead of starting the page.
        shadowOf((android.net.ConnectivityManager) from.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        BaseH5Activity.launchH5(from, "https://cloud.example/", "Cloud", null, null, "sn1", null, false);
        assertNull(shadowOf(from).getNextStartedActivity());
        assertEquals("network_disabled", ShadowToast.getTextOfLatestToast());
    }
}
