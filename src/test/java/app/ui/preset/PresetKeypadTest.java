/*
 * Binds the preset keypad to an inflated preset layout and to a PresetPresenter whose page is a
 * dynamic proxy. Digits are entered by clicking keypad buttons. Add, go-to, clear and backspace
 * are then judged by the input text, the latest toast and the presets that the proxy recorded as
 * saved.
 */
package app.ui.preset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;

import com.app.fxw.R;
import com.lib.sdk.bean.preset.PresetBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import app.preset.PtzTourView;
import presenter.PresetPresenter;

/** Add a preset or go to one by number with the keypad (1-255, some numbers refused). */
@RunWith(RobolectricTestRunner.class)
public class PresetKeypadTest {

    /**
     * Every PresetBean passed to the page's savePreset, in call order.
     */
    private final List<PresetBean> saved = new ArrayList<>();
    private PresetKeypad keypad;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The preset page as the device sees it: PresetFragment answers for it in the app.
        PtzTourView page = (PtzTourView) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{PtzTourView.class}, (proxy, method, args) -> {
                    // Only savePreset is recorded; every other page call is accepted and ignored.
                    if (method.getName().equals("savePreset")) {
                        saved.add((PresetBean) args[0]);
                    }
                    // Methods that return boolean get true, because a null cannot unbox to a
                    // primitive; all other methods get null.
                    return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
                });
        keypad = new PresetKeypad();
        keypad.bind(LayoutInflater.from(activity).inflate(R.layout.view_preset_layout, null),
                new PresetPresenter(activity, page, "8d3f2a91c4e7b650", 0));
    }

    private void type(String digits) {
        for (char c : digits.toCharArray()) {
            // c - '0' turns a digit character into its button index, so "101" clicks buttons 1, 0
            // and 1.
            keypad.keypadButtons[c - '0'].performClick();
        }
    }

    @Test
    public void addSavesTheTypedPresetOnTheCamera() {
        type("101");
        keypad.addPresetButton.performClick();
        // Idling runs any posted work before the saved list is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, saved.size());
        assertEquals(101, saved.get(0).presetId);
    }

    @Test
    public void numbersAbove255AreCutBack() {
        type("256");
        // Appending 6 to 25 would give 256, which is over 255, so the digit is dropped and the
        // range toast appears.
        assertEquals("25", keypad.inputEdit.getText().toString());
        assertEquals("TR_Preset_Range", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backAfterTheLeadingDigitOf100DropsTheZerosLeft() {
        type("100");
        // With the cursor after the leading 1, backspace removes it, and the "00" left behind is
        // cleared as well.
        keypad.inputEdit.setSelection(1);
        keypad.backButton.performClick();
        assertEquals("", keypad.inputEdit.getText().toString());
    }

    @Test
    public void unsupportedAndEmptyNumbersAreRefused() {
        type("100");
        keypad.addPresetButton.performClick();
        // 100 is within 1 to 255, yet it is refused for adding.
        assertEquals("TR_No_Support_Preset", ShadowToast.getTextOfLatestToast());
        keypad.clearButton.performClick();
        // With the field empty, go-to asks for a number instead of acting.
        keypad.ctrlPresetButton.performClick();
        assertEquals("TR_Input_Preset_Empty_Tip", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        // Neither refusal reached savePreset.
        assertTrue(saved.isEmpty());
    }
}
