/*
 * Base of the view-binding screens: it inflates the screen's binding with the inflater function it
 * is given, creates the screen's view model of the given class, then runs initViews.
 */
package app.base;

import android.os.Bundle;
import android.os.Message;
import android.view.WindowManager;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBinding;

import com.lib.MsgContent;

import kotlin.jvm.functions.Function1;

public abstract class BaseActivity<VB extends ViewBinding, VM extends ViewModel> extends com.mobile.base.BaseActivity {
    private final Function1<android.view.LayoutInflater, VB> inflater;
    private final Class<VM> viewModelClass;
    private VB binding;
    private VM viewModel;

    public BaseActivity(Function1<android.view.LayoutInflater, VB> inflater, Class<VM> viewModelClass) {
        this.inflater = inflater;
        this.viewModelClass = viewModelClass;
    }

    public abstract void initViews();

    public boolean isViewBindingEnabled() {
        return true;
    }

    /**
     * Screens with their own title bar in the layout.
     */
    public boolean isTitleBarEnabled() {
        return false;
    }

    /**
     * Draws under the status bar.
     */
    public boolean isImmersive() {
        return false;
    }

    @Override
    public void initLayout(Bundle savedInstanceState) {
        if (isImmersive()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        if (isViewBindingEnabled()) {
            binding = inflater.invoke(getLayoutInflater());
            setContentView(binding.getRoot());
        }
        viewModel = new ViewModelProvider(this).get(viewModelClass);
        initViews();
    }

    public VB getBinding() {
        return binding;
    }

    public VM getViewModel() {
        return viewModel;
    }

    @Override
    public void onViewClick(int id) {
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        return 0;
    }
}
