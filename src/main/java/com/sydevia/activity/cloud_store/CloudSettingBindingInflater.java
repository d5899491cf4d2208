/*
 * Kotlin function-reference object that inflates ActivityCloudMoreSettingBinding from a
 * LayoutInflater. Its single INSTANCE is handed to the settings activity's base constructor.
 */
package com.sydevia.activity.cloud_store;

import android.view.LayoutInflater;

import com.xm.csee.databinding.ActivityCloudMoreSettingBinding;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;

public final class CloudSettingBindingInflater extends FunctionReferenceImpl
        implements Function1<LayoutInflater, ActivityCloudMoreSettingBinding> {
    public static final CloudSettingBindingInflater INSTANCE = new CloudSettingBindingInflater();

    public CloudSettingBindingInflater() {
        // Arity 1, the owner class, the name and the JVM signature describe the referenced static
        // inflate method to the Kotlin function-reference machinery.
        super(1, ActivityCloudMoreSettingBinding.class,
                "inflate",
                "inflate(Landroid/view/LayoutInflater;)Lcom/xm/csee/databinding/ActivityCloudMoreSettingBinding;",
                0);
    }

    @Override
    public final ActivityCloudMoreSettingBinding invoke(LayoutInflater p0) {
        return ActivityCloudMoreSettingBinding.inflate(p0);
    }
}
