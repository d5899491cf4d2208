package com.app.fxw;

import android.content.ContentProvider;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Robolectric 4.18.1 registers the manifest's &lt;provider&gt;s with the PackageManager but does not
 * create them, so library initializers (ProcessLifecycleOwnerInitializer, androidx.startup, ...)
 * never run. Call this before launching activities to start them the way a device would.
 */
public final class ManifestProviders {
    private ManifestProviders() {}

    public static void createAll() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        PackageInfo pi = ctx.getPackageManager()
                .getPackageInfo(ctx.getPackageName(), PackageManager.GET_PROVIDERS);
        if (pi.providers == null) {
            return;
        }
        for (ProviderInfo p : pi.providers) {
            Class<? extends ContentProvider> cls = Class.forName(p.name).asSubclass(ContentProvider.class);
            Robolectric.buildContentProvider(cls).create(p);
        }
    }
}
