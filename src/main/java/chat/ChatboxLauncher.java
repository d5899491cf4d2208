/*
 * The "openChatbox" JavaScript call of the web dialogs: opens the device feedback page for the
 * "devId" in the JSON argument, as BaseJsActivity does for full-screen pages.
 */
package chat;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sydevia.activity.localset.FeedbackWebViewActivity;

public class ChatboxLauncher {
    public static void openChatbox(Fragment fragment, String data) {
        try {
            JSONObject object = JSON.parseObject(data);
            Intent intent = new Intent(fragment.getActivity(), FeedbackWebViewActivity.class);
            intent.putExtra("isDevFeedback", true);
            intent.putExtra("devId", object.getString("devId"));
            fragment.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
