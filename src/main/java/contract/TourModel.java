/*
 * Model side of the PTZ tour screen: fetches a channel's tours and sends tour commands to the
 * device, answering each request through its TourModelCallback.
 */
package contract;

import android.os.Message;

import com.lib.MsgContent;
import com.lib.sdk.bean.tour.PTZTourBean;

import java.util.List;

public interface TourModel {

    void getTour(String devId, int channel, TourModelCallback<List<PTZTourBean>> callback);

    void sendTourCommand(String devId, int channel, String command, int preset, int tourId, TourModelCallback callback);

    void cancelRequests();

    interface TourModelCallback<T> {
        void onSuccess(T data);

        void onFailed(Message msg, MsgContent ex, String str);
    }
}
