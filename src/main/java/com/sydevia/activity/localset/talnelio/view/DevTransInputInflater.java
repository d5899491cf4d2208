/*
 * Supplies the binding factory for DevTransInputReceiverAccountActivity as a single shared
 * Function1 that inflates DevTransInputReceiveAccountBinding from a LayoutInflater.
 */
package com.sydevia.activity.localset.talnelio.view;

import android.view.LayoutInflater;

import app.view.binding.DevTransInputReceiveAccountBinding;

import kotlin.jvm.functions.Function1;

public final class DevTransInputInflater
        implements Function1<LayoutInflater, DevTransInputReceiveAccountBinding> {

    public static final DevTransInputInflater INSTANCE = new DevTransInputInflater();

    @Override
    public final DevTransInputReceiveAccountBinding invoke(LayoutInflater inflater) {
        return DevTransInputReceiveAccountBinding.inflate(inflater);
    }
}
