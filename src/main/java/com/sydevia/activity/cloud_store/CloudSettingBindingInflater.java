/*
 * Kotlin function-reference object that inflates CloudMoreSettingBinding from a
 * LayoutInflater. Its single INSTANCE is handed to the settings activity's base constructor.
 */
package com.sydevia.activity.cloud_store;

import android.view.LayoutInflater;

import app.view.binding.CloudMoreSettingBinding;

import kotlin.jvm.functions.Function1;

public final class CloudSettingBindingInflater
        implements Function1<LayoutInflater, CloudMoreSettingBinding> {
    public static final CloudSettingBindingInflater INSTANCE = new CloudSettingBindingInflater();

    @Override
    public final CloudMoreSettingBinding invoke(LayoutInflater inflater) {
        return CloudMoreSettingBinding.inflate(inflater);
    }
}
