/*
 * Kotlin three-argument function reference to FragmentUploadRecordBinding.inflate(inflater,
 * parent, attach). Its INSTANCE is handed to UploadFragment's base constructor to build the view
 * binding.
 */
package com.sydevia.activity.cloud_store.fragment;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.xm.csee.databinding.FragmentUploadRecordBinding;

import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.FunctionReferenceImpl;

public final class UploadBindingInflater extends FunctionReferenceImpl
        implements Function3<LayoutInflater, ViewGroup, Boolean, FragmentUploadRecordBinding> {

    public static final UploadBindingInflater INSTANCE = new UploadBindingInflater();

    public UploadBindingInflater() {
        // Arity 3, the owner class, the method name and the JVM signature identify the referenced
        // inflate method.
        super(3,
                FragmentUploadRecordBinding.class,
                "inflate",
                "inflate(Landroid/view/LayoutInflater;Landroid/view/ViewGroup;Z)Lcom/xm/csee/databinding/FragmentUploadRecordBinding;",
                0);
    }

    @Override
    public FragmentUploadRecordBinding invoke(LayoutInflater p0, ViewGroup p1, Boolean p2) {
        // Unboxes the attach flag, so a null Boolean throws a NullPointerException.
        return invoke(p0, p1, p2.booleanValue());
    }

    public final FragmentUploadRecordBinding invoke(LayoutInflater p0, ViewGroup p1, boolean p2) {
        return FragmentUploadRecordBinding.inflate(p0, p1, p2);
    }
}
