/*
 * Wraps ActivityDevtransVerifyAccountBinding.inflate as a one-argument function object; the
 * verification activity passes the shared INSTANCE to BaseActivity to inflate its layout.
 */
package com.sydevia.activity.localset.talnelio.view;

import android.view.LayoutInflater;

import ep.Function1;

import fp.FunctionReferenceImpl;

import app.view.binding.ActivityDevtransVerifyAccountBinding;

public final class ViewBindingInflater extends FunctionReferenceImpl implements Function1<LayoutInflater, ActivityDevtransVerifyAccountBinding> {
    public static final ViewBindingInflater INSTANCE = new ViewBindingInflater();

    public ViewBindingInflater() {
        super(1, ActivityDevtransVerifyAccountBinding.class, "inflate", "inflate(Landroid/view/LayoutInflater;)Lcom/xm/csee/databinding/ActivityDevtransVerifyAccountBinding;", 0);
    }

    @Override
    public final ActivityDevtransVerifyAccountBinding invoke(LayoutInflater p0) {
        // Passes the given LayoutInflater straight to the binding's inflate method.
        return ActivityDevtransVerifyAccountBinding.inflate(p0);
    }
}
