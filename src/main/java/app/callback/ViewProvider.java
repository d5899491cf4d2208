/*
 * Declares a lookup that returns a View for an int id.
 */
package app.callback;

import android.view.View;

public interface ViewProvider {//提供View接口

    View getView(int id);
}
