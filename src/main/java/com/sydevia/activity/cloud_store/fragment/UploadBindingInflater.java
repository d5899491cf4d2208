/*
 * Kotlin three-argument function reference to FragmentUploadRecordBinding.inflate(inflater,
 * parent, attach). Its INSTANCE is handed to UploadFragment's base constructor to build the view
 * binding.
 */
package com.sydevia.activity.cloud_store.fragment;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import app.view.binding.FragmentUploadRecordBinding;

import kotlin.jvm.functions.Function3;

public final class UploadBindingInflater
        implements Function3<LayoutInflater, ViewGroup, Boolean, FragmentUploadRecordBinding> {

    public static final UploadBindingInflater INSTANCE = new UploadBindingInflater();

    @Override
    public FragmentUploadRecordBinding invoke(LayoutInflater inflater, ViewGroup parent, Boolean attach) {
        // Unboxes the attach flag, so a null Boolean throws a NullPointerException.
        return invoke(inflater, parent, attach.booleanValue());
    }

    public final FragmentUploadRecordBinding invoke(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        return FragmentUploadRecordBinding.inflate(inflater, parent, attach);
    }
}
