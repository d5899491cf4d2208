/*
 * Provides the binding factory for DevMultiShareActivity as one shared Function1 instance, which
 * inflates ActivityDevMultiShareLayoutBinding from the given LayoutInflater.
 */
package com.sydevia.activity.localset.talnelio.view;

import android.view.LayoutInflater;

import com.xm.csee.databinding.ActivityDevMultiShareLayoutBinding;

import kotlin.jvm.functions.Function1;

public final class DevMultiShareInflater
        implements Function1<LayoutInflater, ActivityDevMultiShareLayoutBinding> {

    public static final DevMultiShareInflater INSTANCE = new DevMultiShareInflater();

    @Override
    public final ActivityDevMultiShareLayoutBinding invoke(LayoutInflater inflater) {
        return ActivityDevMultiShareLayoutBinding.inflate(inflater);
    }
}
