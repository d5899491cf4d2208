/*
 * Posted on the event bus when a live player's video starts: which player (its device and channel
 * key) and whether it plays.
 */
package video;

public class PlayStateEvent {
    public final String playerKey;
    public final boolean playing;

    public PlayStateEvent(String playerKey, boolean playing) {
        this.playerKey = playerKey;
        this.playing = playing;
    }
}
