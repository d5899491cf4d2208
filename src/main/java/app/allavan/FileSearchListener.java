/*
 * Receives the answers of a record search: the day's records (null when there are none, with
 * first true for the first answer since the search began), or the failed reply as it came.
 */
package app.allavan;

import android.os.Message;

import com.lib.MsgContent;

public interface FileSearchListener {
    interface OnFunSDKResult {
        void onSearchResult(Object result, boolean first);

        void onSearchFailed(Message msg, MsgContent msgContent);
    }
}
