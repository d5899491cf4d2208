/*
 * The spoken prompts of pairing (raw clips in three voices: the app's own, the "vita" flavour and
 * Japanese). A clip that cannot be played is shown as text instead: the translated text, or the
 * English one when the text key has no translation.
 */
package com.sydevia.activity.adddevice;

import android.content.Context;
import android.media.MediaPlayer;
import android.widget.Toast;

import java.util.Locale;

public final class VoicePrompt {

    public static boolean isVita(Context context) {
        return context.getPackageName().contains("vita");
    }

    public static boolean isJapanese() {
        return "ja".equals(Locale.getDefault().getLanguage());
    }

    public static void play(Context context, int rawId, String text, String english) {
        MediaPlayer player = null;
        try {
            player = MediaPlayer.create(context, rawId);
        } catch (RuntimeException e) {
            // the clip is not playable audio
        }
        if (player != null) {
            player.setOnCompletionListener(MediaPlayer::release);
            player.start();
        } else {
            boolean translated = text != null && !text.isEmpty() && !text.matches("[A-Za-z0-9_]+");
            Toast.makeText(context, translated ? text : english, Toast.LENGTH_LONG).show();
        }
    }
}
