/*
 * Builds PresetPresenter over a PtzTourView made with a dynamic Proxy. The proxy records the name
 * of every view method called and keeps the list passed to setPresets. A preset is named, listed,
 * reached and deleted on the camera, and the count of onSdkResult calls shows when a goto fails.
 * nameOf looks up a name in the last listed presets.
 */
package presenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.lib.sdk.bean.preset.PresetBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import app.preset.PtzTourView;

/** Preset points on the camera: add with a name, list, go to, delete; a deleted one can't be reached. */
@RunWith(RobolectricTestRunner.class)
public class PresetPresenterTest {

    private final List<String> calls = new ArrayList<>();
    private List<PresetBean> listed;

    @Test
    public void presetsAreStoredOnTheCameraUntilDeleted() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The proxy answers boolean methods with true and all others with null. listed is replaced
        // on each setPresets call.
        PtzTourView view = (PtzTourView) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{PtzTourView.class}, (proxy, method, args) -> {
                    calls.add(method.getName());
                    if (method.getName().equals("setPresets")) {
                        listed = (List<PresetBean>) args[0];
                    }
                    return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
                });
        PresetPresenter presenter = new PresetPresenter(activity, view, "8d3f2a91c4e7b650", 0);
        // The rename comes before initView loads the list, so the name "Gate" on preset 7 must be
        // read back from the camera.
        presenter.renamePreset(7, "Gate");
        presenter.initView(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Gate", nameOf(7));

        presenter.gotoPreset(7);
        presenter.deletePreset(7);
        shadowOf(Looper.getMainLooper()).idle();
        // No onSdkResult yet: the goto on preset 7 and its delete both went through without one.
        assertEquals(0, calls.stream().filter("onSdkResult"::equals).count());
        presenter.gotoPreset(7);
        presenter.initView(activity);
        shadowOf(Looper.getMainLooper()).idle();
        // The goto after the delete produces the single onSdkResult counted here, and the
        // refreshed list no longer holds preset 7.
        assertEquals(1, calls.stream().filter("onSdkResult"::equals).count());
        assertEquals(null, nameOf(7));
    }

    /**
     * Returns the name of the first preset with the given id in the last list, or null when none
     * has it. listed must already have been set through initView.
     */
    private String nameOf(int id) {
        return listed.stream().filter(p -> p.presetId == id).map(p -> p.presetName).findFirst().orElse(null);
    }
}
