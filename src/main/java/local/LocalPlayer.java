/*
 * A player of files on the phone, which the player base tells apart in the play-state events it
 * sends (source kind 6). Nothing creates one.
 */
package local;

import android.content.Context;

import app.player.video.PlayerBase;
import model.DevicePresenter;

public abstract class LocalPlayer<T extends DevicePresenter> extends PlayerBase<T> {
    public LocalPlayer(Context context, int playType) {
        super(context, playType);
    }
}
