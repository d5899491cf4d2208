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
    public FragmentUploadRecordBinding invoke(LayoutInflater p0, ViewGroup p1, Boolean p2) {
        // Unboxes the attach flag, so a null Boolean throws a NullPointerException.
        return invoke(p0, p1, p2.booleanValue());
    }

    public final FragmentUploadRecordBinding invoke(LayoutInflater p0, ViewGroup p1, boolean p2) {
        return FragmentUploadRecordBinding.inflate(p0, p1, p2);
    }
}
