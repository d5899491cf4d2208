/*
 * Lets the user pick an hour and a minute on two wheel pickers with zero-padded labels, then
 * reports the choice to an IotAlarmListener. setTime must be called before the view is created,
 * because onCreateView reads hour and min to position the pickers. The repeat flag is not changed here and
 * is passed straight back. Confirming reports the picker values and then calls dismiss; cancelling only
 * calls dismiss.
 */
package com.sydevia.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;

import com.app.fxw.R;
import com.mobile.base.BaseDialogFragment;
import com.ui.controls.NumberPicker;

import app.lanrevex.IotAlarmListener;
import app.ui.JsBridge;

public class NumberPickDialog extends BaseDialogFragment implements View.OnClickListener {
	public int hour, min;
	public NumberPicker hourPicker, minPicker;
	public boolean repeat;
	public String[] hourValues;
	public String[] minValues;
	public IotAlarmListener resultListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(1, R.style.DialogFragment_style);
		// The label arrays are filled here so that onCreateView can use their lengths and values when it
		// sets up the pickers.
		initValues();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.light_time_select, null);
		hourPicker = (NumberPicker) rootView.findViewById(R.id.numpicker_hour);
		minPicker = (NumberPicker) rootView.findViewById(R.id.numpicker_min);
		rootView.findViewById(R.id.tv_cancel).setOnClickListener(this);
		rootView.findViewById(R.id.tv_sure).setOnClickListener(this);
		hourPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		// Picker values are indices 0 to 23 and 0 to 59, and because index i is labelled with i,
		// the value equals the hour or minute shown.
		hourPicker.setMaxValue(hourValues.length - 1);
		hourPicker.setMinValue(0);
		hourPicker.setDisplayedValues(hourValues);
		minPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		minPicker.setMaxValue(minValues.length - 1);
		minPicker.setMinValue(0);
		minPicker.setDisplayedValues(minValues);
		minPicker.setValue(min);
		hourPicker.setValue(hour);

		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * Labels below ten get a leading zero: index 7 becomes "07", while index 15 stays "15".
	 */
	public final void initValues() {
		hourValues = new String[24];
		for (int i = 0; i < hourValues.length; i++) {
			if (i < 10) {
				hourValues[i] = "0" + i;
			} else {
				hourValues[i] = "" + i;
			}
		}
		minValues = new String[60];
		for (int i = 0; i < minValues.length; i++) {
			if (i < 10) {
				minValues[i] = "0" + i;
			} else {
				minValues[i] = "" + i;
			}
		}
	}

	public void setResultListener(IotAlarmListener resultListener) {
		this.resultListener = resultListener;
	}

	public void setTime(int hour, int min, boolean repeat) {
		this.hour = hour;
		this.min = min;
		this.repeat = repeat;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.tv_cancel){
			dismiss();
		}else if (id == R.id.tv_sure){
			if (resultListener != null){
				// The values are the picker indices, which match the displayed hour and minute.
				// The repeat flag from setTime goes back to the listener unchanged.
				resultListener.onTimeSet(hourPicker.getValue(),minPicker.getValue(),repeat);
			}
			dismiss();
		}
	}

	@Override
	@JavascriptInterface
	public void openChatbox(String param) {
		JsBridge.injectJs(this, param);
	}
}
