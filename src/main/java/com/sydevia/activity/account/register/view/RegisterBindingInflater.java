/*
 * A function object that inflates ActivityRegisterBinding from a LayoutInflater; RegisterActivity
 * passes its single instance to BaseActivity.
 */
package com.sydevia.activity.account.register.view;

import android.view.LayoutInflater;

import app.view.binding.ActivityRegisterBinding;

import kotlin.jvm.functions.Function1;

public final class RegisterBindingInflater implements Function1<LayoutInflater, ActivityRegisterBinding> {

    /**
     * A shared, stateless instance used by the RegisterActivity constructor.
     */
    public static final RegisterBindingInflater inflater = new RegisterBindingInflater();

    @Override
    public final ActivityRegisterBinding invoke(LayoutInflater layoutInflater) {
        // Delegates straight to ActivityRegisterBinding.inflate.
        return ActivityRegisterBinding.inflate(layoutInflater);
    }
}
