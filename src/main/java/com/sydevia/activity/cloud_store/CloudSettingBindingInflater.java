/*
 * Kotlin function-reference object that inflates CloudMoreSettingBinding from a
 * LayoutInflater. Its single INSTANCE is handed to the settings activity's base constructor.
 */
package com.sydevia.activity.cloud_store;

import android.view.LayoutInflater;

import app.view.binding.CloudMoreSettingBinding;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;

public final class CloudSettingBindingInflater extends FunctionReferenceImpl
        implements Function1<LayoutInflater, CloudMoreSettingBinding> {
    public static final CloudSettingBindingInflater INSTANCE = new CloudSettingBindingInflater();

    public CloudSettingBindingInflater() {
        // Arity 1, the owner class, the name and the JVM signature describe the referenced static
        // inflate method to the Kotlin function-reference machinery.
        super(1, CloudMoreSettingBinding.class,
                "inflate",
                "inflate(Landroid/view/LayoutInflater;)Lcom/xm/csee/databinding/ActivityCloudMoreSettingBinding;",
                0);
    }

    @Override
    public final CloudMoreSettingBinding invoke(LayoutInflater p0) {
        return CloudMoreSettingBinding.inflate(p0);
    }
}
