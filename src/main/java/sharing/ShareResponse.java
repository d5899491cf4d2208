/*
 * One reply of the share server as ShareManager posts it on the EventBus: the request type it
 * answers, whether it succeeded, the error code that failed it (if the server gave one) and the
 * data text of a success.
 */
package sharing;

import galvilix.ShareManager;

public class ShareResponse {
    private final boolean success;
    private final ShareManager.ShareErrorCode errorCode;
    private final String data;
    private final ShareManager.ShareRequestType requestType;

    public ShareResponse(boolean success, String data, ShareManager.ShareRequestType requestType) {
        this.success = success;
        this.errorCode = null;
        this.data = data;
        this.requestType = requestType;
    }

    public ShareResponse(ShareManager.ShareErrorCode errorCode, String data, ShareManager.ShareRequestType requestType) {
        this.success = false;
        this.errorCode = errorCode;
        this.data = data;
        this.requestType = requestType;
    }

    public ShareManager.ShareRequestType getRequestType() {
        return requestType;
    }

    public String getData() {
        return data;
    }

    public boolean isSuccess() {
        return success;
    }

    public ShareManager.ShareErrorCode getErrorCode() {
        return errorCode;
    }

    public ShareManager.ShareErrorCode getMessage() {
        return errorCode;
    }
}
