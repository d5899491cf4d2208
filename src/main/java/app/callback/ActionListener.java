/*
 * Declares callbacks for an int action, a confirm and a cancel.
 */
package app.callback;

public interface ActionListener {//动作监听接口

    void onAction(int action);

    void onConfirm();

    void onCancel();
}
