/*
 * Declares an empty static JavaScript-interface method that takes an interface and a page name.
 */
package app.ui;

import android.webkit.JavascriptInterface;

import com.mobile.base.BaseJsInterface;

public final class JsBridge {
    @JavascriptInterface
    public static void injectJs(BaseJsInterface jsInterface, String pageName) {
    }
}
