/*
 * Declares start, end and cancel callbacks for an event.
 */
package app.callback;

public interface EventListener {//事件回调

    void onEventStart();

    void onEventEnd();

    void onEventCancel();
}
