/*
 * A function object that inflates ActivityRegisterBinding from a LayoutInflater; RegisterActivity
 * passes its single instance to BaseActivity.
 */
package com.sydevia.activity.account.register.view;

import android.view.LayoutInflater;

import app.view.binding.ActivityRegisterBinding;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;

public final class RegisterBindingInflater extends FunctionReferenceImpl implements Function1<LayoutInflater, ActivityRegisterBinding> {

    /**
     * A shared, stateless instance used by the RegisterActivity constructor.
     */
    public static final RegisterBindingInflater inflater = new RegisterBindingInflater();

    @Override
    public final ActivityRegisterBinding invoke(LayoutInflater p0) {
        // Delegates straight to ActivityRegisterBinding.inflate.
        return ActivityRegisterBinding.inflate(p0);
    }

    public RegisterBindingInflater() {
        super(1, ActivityRegisterBinding.class, "inflate", "inflate(Landroid/view/LayoutInflater;)Lcom/example/app/databinding/ActivityRegisterBinding;", 0);
    }
}
