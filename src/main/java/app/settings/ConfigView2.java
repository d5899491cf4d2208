/*
 * View contract for choosing a configuration value from a list of options, and for closing.
 */
package app.settings;

import android.content.Context;

public interface ConfigView2 {

    void onValueChanged(String value, boolean b);

    Context getContext();

    void close();

    void showOptions(String[] options, String value);
}
