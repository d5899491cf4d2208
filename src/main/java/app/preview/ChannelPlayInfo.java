/*
 * Extends the device play info with a channel name shown in the window.
 */
package app.preview;

import model.DevicePresenter;

public class ChannelPlayInfo extends DevicePresenter {

	public String channelName;			// 通道名称
}
