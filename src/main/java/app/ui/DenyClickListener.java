/*
 * Cancel button of the no-rationale dialog, acting the same way as CancelClickListener: clears the
 * flag and reports the ChannelInfo again.
 */
package app.ui;

import android.view.View;

import app.permission.ChannelInfo;

public class DenyClickListener implements View.OnClickListener {

    public final PermissionResultConsumer consumer;

    public final ChannelInfo channelInfo;

    public DenyClickListener(PermissionResultConsumer consumer, ChannelInfo info) {
        this.consumer = consumer;
        this.channelInfo = info;
    }

    @Override
    public void onClick(View v) {
        consumer.isSuccess[0] = false;
        consumer.imageListener.onResult(channelInfo);
    }
}
