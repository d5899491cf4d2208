/*
 * EventBus event that the launch screen posts when an app-scheme link arrives while the main screen
 * exists: the link without its "scheme://" prefix.
 */
package event;

public class UriEvent {
    public String url;

    public UriEvent(String url) {
        this.url = url;
    }
}
