/*
 * Base of the view-binding screens (multi-share and device transfer): it inflates the screen's
 * binding with the inflater it is given, sets it as the content, makes the screen's view model
 * of the given class and then lets the screen build itself in initContent.
 */
package base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBinding;

import kotlin.jvm.functions.Function1;

import loading.LoadingDialog;

public abstract class BaseActivity<VB extends ViewBinding, VM extends ViewModel> extends FragmentActivity {
    private final Function1<LayoutInflater, VB> inflater;
    private final Class<VM> viewModelClass;
    private VB binding;
    private VM viewModel;

    public BaseActivity(Function1<LayoutInflater, VB> inflater, Class<VM> viewModelClass) {
        this.inflater = inflater;
        this.viewModelClass = viewModelClass;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = inflater.invoke(getLayoutInflater());
        setContentView(binding.getRoot());
        viewModel = new ViewModelProvider(this).get(viewModelClass);
        initContent();
    }

    public abstract void initContent();

    public VB getBinding() {
        return binding;
    }

    public VM getViewModel() {
        return viewModel;
    }

    public Context getContext() {
        return this;
    }

    public LoadingDialog getLoadingDialog() {
        return LoadingDialog.getInstance(this);
    }
}
