/*
 * Base of the screens' view models.
 */
package base;

import androidx.lifecycle.ViewModel;

public abstract class ViewModelBase extends ViewModel {
    @Override
    public void onCleared() {
        super.onCleared();
    }
}
