/*
 * Declares static notify hooks for each LinkSyncHelper.SyncListener event. Every body is empty, so
 * calling them never reaches the listener.
 */
package app.common;

public final class LinkEventNotifier {

    public static void notifySyncStarted(LinkSyncHelper.SyncListener listener) {}
    public static void notifySyncSucceeded(LinkSyncHelper.SyncListener listener) {}
    public static void notifySyncFailed(LinkSyncHelper.SyncListener listener) {}
    public static void notifySyncCompleted(LinkSyncHelper.SyncListener listener) {}
}
