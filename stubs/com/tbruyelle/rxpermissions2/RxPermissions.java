/*
 * Stand-in for RxPermissions (com.tbruyelle.rxpermissions2), which Maven Central does not serve:
 * requests runtime permissions for an activity or a fragment through a headless fragment and
 * emits the outcome as an RxJava Observable: all granted (request), one Permission per permission
 * (requestEach) or one combined Permission (requestEachCombined). Permissions already held are
 * not asked again.
 */
package com.tbruyelle.rxpermissions2;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class RxPermissions {

    private static final String TAG = "RxPermissionsStandIn";
    private static final int REQUEST_CODE = 42;

    private final Context context;
    private final FragmentManager manager;

    public RxPermissions(FragmentActivity activity) {
        context = activity;
        manager = activity.getSupportFragmentManager();
    }

    public RxPermissions(Fragment fragment) {
        context = fragment.requireContext();
        manager = fragment.getChildFragmentManager();
    }

    /** Emits true when every permission is granted. */
    public Observable<Boolean> request(String... permissions) {
        return requestEachCombined(permissions).map(permission -> permission.granted);
    }

    public Observable<Permission> requestEach(String... permissions) {
        return ask(permissions).flatMap(Observable::fromIterable);
    }

    public Observable<Permission> requestEachCombined(String... permissions) {
        return ask(permissions).map(results -> {
            boolean granted = true;
            boolean rationale = false;
            for (Permission permission : results) {
                granted &= permission.granted;
                rationale |= permission.shouldShowRequestPermissionRationale;
            }
            return new Permission(TextUtils.join(", ", permissions), granted, rationale);
        });
    }

    private Observable<List<Permission>> ask(String[] permissions) {
        List<Permission> held = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                RequestFragment request = (RequestFragment) manager.findFragmentByTag(TAG);
                if (request == null) {
                    request = new RequestFragment();
                    manager.beginTransaction().add(request, TAG).commitNow();
                }
                PublishSubject<List<Permission>> subject = PublishSubject.create();
                request.subject = subject;
                // Once any permission is missing, this stub requests every listed permission, the
                // held ones too, and does so as soon as ask runs. RxPermissions instead requests
                // only the permissions not yet granted, and only when the Observable is
                // subscribed.
                request.requestPermissions(permissions, REQUEST_CODE);
                return subject;
            }
            held.add(new Permission(permission, true, false));
        }
        return Observable.just(held);
    }

    /** Headless fragment that receives the system's answer. */
    public static class RequestFragment extends Fragment {
        PublishSubject<List<Permission>> subject;

        @Override
        @SuppressWarnings("deprecation")
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            if (requestCode != REQUEST_CODE || subject == null) {
                return;
            }
            List<Permission> results = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                boolean granted = i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED;
                results.add(new Permission(permissions[i], granted, !granted && shouldShowRequestPermissionRationale(permissions[i])));
            }
            PublishSubject<List<Permission>> done = subject;
            subject = null;
            done.onNext(results);
            done.onComplete();
        }
    }
}
