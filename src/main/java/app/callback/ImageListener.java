/*
 * Declares one callback receiving a ChannelInfo object.
 */
package app.callback;

import app.data.ChannelInfo;

public interface ImageListener {//图片监听接口

    void onImage(ChannelInfo info);
}
