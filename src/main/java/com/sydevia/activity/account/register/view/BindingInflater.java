/*
 * Exposes ForgetPasswordBinding.inflate as a one-argument Kotlin function, so BaseActivity
 * can inflate the layout through the shared INSTANCE.
 */
package com.sydevia.activity.account.register.view;

import android.view.LayoutInflater;

import app.view.binding.ForgetPasswordBinding;

import kotlin.jvm.functions.Function1;

public final class BindingInflater implements Function1<LayoutInflater, ForgetPasswordBinding> {
    public static final BindingInflater INSTANCE = new BindingInflater();

    @Override
    public final ForgetPasswordBinding invoke(LayoutInflater layoutInflater) {
        return ForgetPasswordBinding.inflate(layoutInflater);
    }
}
