/*
 * Fragment base of the MVVM pages: inflates its view binding through the given Kotlin inflate
 * reference (inflater, parent, attach), makes its view model, then calls onBindViews.
 */
package com.sydevia.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBinding;

import kotlin.jvm.functions.Function3;

/**
 * Subclasses pass the generated binding's inflate function and their view model class to the
 * constructor. The base class inflates the layout and looks up the view model, so a subclass only
 * has to implement onBindViews.
 */
public abstract class BaseVMFragment<VB extends ViewBinding, VM extends ViewModel> extends Fragment {
    private final Function3<LayoutInflater, ViewGroup, Boolean, VB> inflater;
    private final Class<VM> viewModelClass;
    private VB binding;
    private VM viewModel;

    public BaseVMFragment(Function3<LayoutInflater, ViewGroup, Boolean, VB> inflater, Class<VM> viewModelClass) {
        this.inflater = inflater;
        this.viewModelClass = viewModelClass;
    }

    public abstract void onBindViews();

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself; passing true would attach the view twice.
        binding = inflater.invoke(layoutInflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view model is looked up only once the view exists, with the fragment as owner, so it
        // is kept across configuration changes; since onBindViews runs right after, it is the
        // earliest point where getViewModel is non-null.
        viewModel = new ViewModelProvider(this).get(viewModelClass);
        onBindViews();
    }

    /**
     * Null until onCreateView has run.
     */
    public VB getBinding() {
        return binding;
    }

    public VM getViewModel() {
        return viewModel;
    }
}
