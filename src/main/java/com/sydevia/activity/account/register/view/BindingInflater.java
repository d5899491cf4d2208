/*
 * Exposes ActivityForgetPasswordBinding.inflate as a one-argument Kotlin function, so BaseActivity
 * can inflate the layout through the shared INSTANCE.
 */
package com.sydevia.activity.account.register.view;

import android.view.LayoutInflater;

import databinding.ActivityForgetPasswordBinding;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;

public final class BindingInflater extends FunctionReferenceImpl implements Function1<LayoutInflater, ActivityForgetPasswordBinding> {
    public static final BindingInflater INSTANCE = new BindingInflater();

    public BindingInflater() {
        // Describes the referenced inflate method to Kotlin's function-reference support; invoke
        // below makes the actual call.
        super(1, ActivityForgetPasswordBinding.class, "inflate", "inflate(Landroid/view/LayoutInflater;)Lcom/xm/csee/databinding/ActivityForgetPasswordBinding;", 0);
    }

    @Override
    public final ActivityForgetPasswordBinding invoke(LayoutInflater layoutInflater) {
        return ActivityForgetPasswordBinding.inflate(layoutInflater);
    }
}
