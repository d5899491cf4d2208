/*
 * Supplies the binding factory for DevTransInputReceiverAccountActivity as a single shared
 * Function1 that inflates ActivityDevTransInputReceiveAccountBinding from a LayoutInflater.
 */
package com.sydevia.activity.localset.talnelio.view;

import android.view.LayoutInflater;

import com.xm.csee.databinding.ActivityDevTransInputReceiveAccountBinding;

import kotlin.jvm.functions.Function1;

public final class DevTransInputInflater
        implements Function1<LayoutInflater, ActivityDevTransInputReceiveAccountBinding> {

    public static final DevTransInputInflater INSTANCE = new DevTransInputInflater();

    @Override
    public final ActivityDevTransInputReceiveAccountBinding invoke(LayoutInflater inflater) {
        return ActivityDevTransInputReceiveAccountBinding.inflate(inflater);
    }
}
