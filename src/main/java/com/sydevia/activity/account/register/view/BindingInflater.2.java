/*
 * Wraps ActivityInputVfCodeBinding.inflate as a one-argument function object, which
 * InputVFCodeActivity hands to its base class to build its view binding. INSTANCE holds no state;
 * invoke rejects a null inflater through checkNotNullParameter before delegating to inflate.
 */
package com.sydevia.activity.account.register.view;

import android.view.LayoutInflater;

import ep.Function1;

import fp.FunctionReferenceImpl;
import fp.Intrinsics;

import app.view.binding.ActivityInputVfCodeBinding;

public final class BindingInflater
        extends FunctionReferenceImpl
        implements Function1<LayoutInflater, ActivityInputVfCodeBinding> {

    public static final BindingInflater INSTANCE = new BindingInflater();

    public BindingInflater() {
        super(1, ActivityInputVfCodeBinding.class,
                "inflate",
                "inflate(Landroid/view/LayoutInflater;)Lcom/xm/csee/databinding/ActivityInputVfCodeBinding;",
                0);
    }

    @Override
    public final ActivityInputVfCodeBinding invoke(LayoutInflater p0) {
        Intrinsics.checkNotNullParameter(p0, "p0");
        return ActivityInputVfCodeBinding.inflate(p0);
    }
}
