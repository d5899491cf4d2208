/*
 * Declares what the welcome screen offers: guide pages and its Activity.
 */
package welcome;

import android.app.Activity;

public interface WelcomeView {


    /**
     * 响应显示引导页
     */
    public void showGuidePages(boolean isFirstStartKey);

    public Activity getActivity();

}
