/*
 * Wraps DevTransVerifyAccountBinding.inflate as a one-argument function object; the
 * verification activity passes the shared INSTANCE to BaseActivity to inflate its layout.
 */
package com.sydevia.activity.localset.talnelio.view;

import android.view.LayoutInflater;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.FunctionReferenceImpl;

import app.view.binding.DevTransVerifyAccountBinding;

public final class ViewBindingInflater implements Function1<LayoutInflater, DevTransVerifyAccountBinding> {
    public static final ViewBindingInflater INSTANCE = new ViewBindingInflater();

    public ViewBindingInflater() {
    }

    @Override
    public final DevTransVerifyAccountBinding invoke(LayoutInflater inflater) {
        // Passes the given LayoutInflater straight to the binding's inflate method.
        return DevTransVerifyAccountBinding.inflate(inflater);
    }
}
