/*
 * One control bound to a device config field for DeviceConfigManager: the config key and the
 * control's id, the config class and field it shows, or the get and set methods of an object that
 * convert between the two; the value, visibility and enabled state go to the control itself.
 */
package com.sydevia.data;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import java.lang.reflect.Method;

/**
 * Pairs one view with the reflection data that says where its value lives. Every field is final,
 * so binding a control differently means building a new ConfigView.
 */
public class ConfigView {
    private final View view;
    private final String key;
    private final int id;
    private final String className;
    private final String fieldName;
    private final boolean ability;
    private final Object instanceObj;
    private final Method getMethod;
    private final Method setMethod;

    public ConfigView(View view, String key, String className, String fieldName, boolean ability,
                      Object instanceObj, Method getMethod, Method setMethod) {
        this.view = view;
        this.key = key;
        // The id is read once here, with -1 meaning no view. With a null view, every method below
        // does nothing or returns false or null.
        this.id = view == null ? -1 : view.getId();
        this.className = className;
        this.fieldName = fieldName;
        this.ability = ability;
        this.instanceObj = instanceObj;
        this.getMethod = getMethod;
        this.setMethod = setMethod;
    }

    public String getKey() {
        return key;
    }

    public int getId() {
        return id;
    }

    public String getClassName() {
        return className;
    }

    public String getFieldName() {
        return fieldName;
    }

    public boolean isAbility() {
        return ability;
    }

    public Object getInstanceObj() {
        return instanceObj;
    }

    public Method getGetMethod() {
        return getMethod;
    }

    public Method getSetMethod() {
        return setMethod;
    }

    public boolean isVisible() {
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    public void setVisible(boolean visible) {
        if (view != null) {
            // GONE rather than INVISIBLE, so a hidden control gives up its space in the layout.
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setEnable(boolean enable) {
        if (view != null) {
            view.setEnabled(enable);
        }
    }

    public void setValue(Object value) {
        // CompoundButton is tested first because checkboxes and switches are also TextViews and
        // would otherwise get text. A switch is checked by TRUE or by any non-zero Integer, so 1
        // checks it and 0 clears it. A SeekBar given a non-Integer value is left unchanged, since
        // it is not a TextView.
        if (view instanceof CompoundButton) {
            ((CompoundButton) view).setChecked(Boolean.TRUE.equals(value)
                    || value instanceof Integer && (Integer) value != 0);
        } else if (view instanceof SeekBar && value instanceof Integer) {
            ((SeekBar) view).setProgress((Integer) value);
        } else if (view instanceof TextView) {
            ((TextView) view).setText(String.valueOf(value));
        }
    }

    public Object getValue() {
        // Returns the type setValue takes for each control: a Boolean for a switch, an Integer for
        // a seek bar and a String for text. Any other view gives null.
        if (view instanceof CompoundButton) {
            return ((CompoundButton) view).isChecked();
        } else if (view instanceof SeekBar) {
            return ((SeekBar) view).getProgress();
        } else if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        return null;
    }
}
