/*
 * Provides the binding factory for DevMultiShareActivity as one shared Function1 instance, which
 * inflates DevMultiShareBinding from the given LayoutInflater.
 */
package com.sydevia.activity.localset.talnelio.view;

import android.view.LayoutInflater;

import app.view.binding.DevMultiShareBinding;

import kotlin.jvm.functions.Function1;

public final class DevMultiShareInflater
        implements Function1<LayoutInflater, DevMultiShareBinding> {

    public static final DevMultiShareInflater INSTANCE = new DevMultiShareInflater();

    @Override
    public final DevMultiShareBinding invoke(LayoutInflater inflater) {
        return DevMultiShareBinding.inflate(inflater);
    }
}
