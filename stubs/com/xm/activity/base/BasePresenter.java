/*
 * Stand-in for the vendor library's BasePresenter (com.xm.activity.base): a presenter that owns the
 * model made by createModel and follows its screen's lifecycle.
 */
package com.xm.activity.base;

public abstract class BasePresenter<M> {

    public enum LifecycleState {
        CREATE, START, STOP, DESTROY
    }

    protected final M model;
    protected String devId;
    protected LifecycleState lifecycleState;

    public BasePresenter() {
        model = createModel();
    }

    public abstract M createModel();

    public String getDevId() {
        return devId;
    }

    public void dispatchLifecycle(LifecycleState state) {
        lifecycleState = state;
    }
}
