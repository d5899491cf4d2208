/*
 * Declares a presenter whose only duty is releasing what it holds; PresenterActivity calls it from
 * onDestroy.
 */
package app.base;

public interface Presenter {

    void release();
}
