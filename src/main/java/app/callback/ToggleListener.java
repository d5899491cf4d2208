/*
 * Declares a toggle callback, several state queries and onOpen taking a class and index.
 */
package app.callback;

public interface ToggleListener {//开关监听接口

    void onToggled(boolean checked);

    boolean isChecked();

    boolean isAvailable();

    void onOpen(Class<?> cls, int index);

    boolean isReady();

    boolean isVisible();
}
