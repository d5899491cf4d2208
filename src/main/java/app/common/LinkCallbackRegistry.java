/*
 * Offers a static register entry for LinkSyncHelper.LinkCallback; its body is empty, so calls have
 * no effect.
 */
package app.common;

public final class LinkCallbackRegistry {

    public static void register(LinkSyncHelper.LinkCallback callback) {
    }
}
