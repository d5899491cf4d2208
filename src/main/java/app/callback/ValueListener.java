/*
 * Declares one callback receiving three int values at once.
 */
package app.callback;

public interface ValueListener {

    void onValuesChanged(int value1, int value2, int value3);
}
