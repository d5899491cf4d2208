/*
 * Wraps ActivityInputVfCodeBinding.inflate as a one-argument function object, which
 * InputVFCodeActivity hands to its base class to build its view binding. INSTANCE holds no state;
 * invoke rejects a null inflater through checkNotNullParameter before delegating to inflate.
 */
package com.sydevia.activity.account.register.view;

import android.view.LayoutInflater;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import app.view.binding.ActivityInputVfCodeBinding;

public final class InputVfCodeBindingInflater
        implements Function1<LayoutInflater, ActivityInputVfCodeBinding> {

    public static final InputVfCodeBindingInflater INSTANCE = new InputVfCodeBindingInflater();

    @Override
    public final ActivityInputVfCodeBinding invoke(LayoutInflater inflater) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        return ActivityInputVfCodeBinding.inflate(inflater);
    }
}
