/*
 * Declares one callback receiving an SDK MsgContent object.
 */
package app.callback;

import com.lib.MsgContent;

public interface ContentListener {//返回MsgContent的回调接口

    void onContent(MsgContent msgContent);
}
