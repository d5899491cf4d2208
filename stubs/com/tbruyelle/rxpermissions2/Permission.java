/*
 * Stand-in for RxPermissions' Permission (com.tbruyelle.rxpermissions2), which Maven Central does
 * not serve: the outcome of a permission request (for several permissions at once: all names,
 * granted only if all are, and a rationale to show if any asks for one).
 */
package com.tbruyelle.rxpermissions2;

public class Permission {

    public final String name;
    public final boolean granted;
    public final boolean shouldShowRequestPermissionRationale;

    public Permission(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.name = name;
        this.granted = granted;
        this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
    }
}
