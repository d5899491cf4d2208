/*
 * Exposes ForgetPasswordBinding.inflate as a one-argument Kotlin function, so BaseActivity
 * can inflate the layout through the shared INSTANCE.
 */
package com.sydevia.activity.account.register.view;

import android.view.LayoutInflater;

import app.view.binding.ForgetPasswordBinding;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;

public final class BindingInflater extends FunctionReferenceImpl implements Function1<LayoutInflater, ForgetPasswordBinding> {
    public static final BindingInflater INSTANCE = new BindingInflater();

    public BindingInflater() {
        // Describes the referenced inflate method to Kotlin's function-reference support; invoke
        // below makes the actual call.
        super(1, ForgetPasswordBinding.class, "inflate", "inflate(Landroid/view/LayoutInflater;)Lcom/xm/csee/databinding/ForgetPasswordBinding;", 0);
    }

    @Override
    public final ForgetPasswordBinding invoke(LayoutInflater layoutInflater) {
        return ForgetPasswordBinding.inflate(layoutInflater);
    }
}
