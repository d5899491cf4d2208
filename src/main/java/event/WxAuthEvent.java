/*
 * WeChat's answer to a login authorization request, posted on EventBus by WXEntryActivity for
 * WxLoginManager: the error code and, on success, the authorization code.
 */
package event;

public class WxAuthEvent {
    private final int errCode;
    private final String code;

    public WxAuthEvent(int errCode, String code) {
        this.errCode = errCode;
        this.code = code;
    }

    public int getErrCode() {
        return errCode;
    }

    public String getCode() {
        return code;
    }
}
