/*
 * The feedback page: the app's web page with routing "feedback", for one device ("isDevFeedback"
 * with its "devId", from a web page's chat box) or for the app (from the account tab, which names
 * where it was opened in "feedback_jump_path_name").
 */
package com.sydevia.activity.localset;

import android.content.Intent;
import android.os.Bundle;

import com.lib.FunSDK;
import com.sydevia.base.BaseH5Activity;
import com.sydevia.base.BaseH5Fragment;

public class FeedbackWebViewActivity extends BaseH5Activity<BaseH5Fragment> {

    @Override
    public void initLayout(Bundle savedInstanceState) {
        Intent intent = getIntent();
        intent.putExtra("INTENT_PARAMS_URL", defaultApiUrl);
        intent.putExtra("INTENT_PARAMS_TITLE", FunSDK.TS("Feedback"));
        intent.putExtra("INTENT_PARAMS_ROUTING", "feedback");
        intent.putExtra("INTENT_PARAMS_FROM", intent.getStringExtra("feedback_jump_path_name"));
        if (intent.getBooleanExtra("isDevFeedback", false)) {
            intent.putExtra("INTENT_PARAMS_SN", intent.getStringExtra("devId"));
        }
        super.initLayout(savedInstanceState);
    }
}
