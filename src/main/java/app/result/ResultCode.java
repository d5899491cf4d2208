/*
 * Local failure codes that the app reports through OkHttpManager listeners when a request cannot
 * be made: the log upload could not be sent, or no user is signed in.
 */
package app.result;

public enum ResultCode {
    SEND_FAILED(-1, "Send failed"),
    NOT_LOGIN(-2, "Not logged in");

    private final int code;
    private final String message;

    ResultCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
