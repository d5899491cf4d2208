/*
 * Base share presenter that holds a ShareManager; release unregisters it when one was set.
 */
package app.share;

import galvilix.ShareManager;

public abstract class SharePresenterBase implements ShareManager.ShareEventListener {
    public ShareManager requester;
    
    public void release() {
        if (requester != null) {
            requester.unregister();
        }
    }
}
