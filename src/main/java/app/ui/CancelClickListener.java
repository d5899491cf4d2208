/*
 * Cancel button of the rationale dialog: clears the shared flag and reports the same ChannelInfo
 * to the consumer's listener again.
 */
package app.ui;

import android.view.View;

import app.permission.ChannelInfo;

public class CancelClickListener implements View.OnClickListener {

    public final PermissionResultConsumer consumer;

    public final ChannelInfo channelInfo;

    public CancelClickListener(PermissionResultConsumer consumer, ChannelInfo info) {
        this.consumer = consumer;
        this.channelInfo = info;
    }

    @Override
    public void onClick(View v) {
        consumer.isSuccess[0] = false;
        consumer.imageListener.onResult(channelInfo);
    }
}
