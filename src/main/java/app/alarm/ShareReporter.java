/*
 * Tells the share server that a device was just added to this account as its master account, with
 * the other accounts taken off it (SysAddDevice with "ma=true&delOth=true"): the shares that its
 * earlier owners had made of it end there. The add screens call
 * it after such an add. The report goes out with ShareManager's client, account and signature, only
 * while logged in; a failed report is sent again, MAX_TRIES times in all.
 */
package app.alarm;

import com.mobile.main.MyApplication;

import app.common.IdGenerator;
import cc.HashUtil;
import galvilix.ShareManager;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ShareReporter {
    public static final int MAX_TRIES = 3;

    public final String devId;

    public ShareReporter(String devId) {
        this.devId = devId;
    }

    /** The same report, under the name the serial-number add screen calls. */
    public void reportForAddDev(int tries) {
        report(tries);
    }

    /** Sends the report; tries counts the tries already made (0 at first). */
    public void report(int tries) {
        ShareManager manager = new ShareManager(MyApplication.getInstance(), null);
        manager.unregister();
        if (manager.api == null || tries >= MAX_TRIES) {
            return;
        }
        String sessionId = IdGenerator.generateId();
        String sign = HashUtil.sign(manager.uuid, manager.appKey, manager.appSecret, sessionId, manager.moveCard);
        manager.api.reportDevAdded(manager.uuid, manager.appKey, manager.accessToken, manager.apiVersion, sessionId, sign,
                manager.userName, manager.wechatUserId, devId).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (!response.isSuccessful()) {
                    report(tries + 1);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                report(tries + 1);
            }
        });
    }
}
