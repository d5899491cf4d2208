/*
 * Shows a dialog for picking one of three direction rows and reports the chosen index (0 backward,
 * 1 forward, 2 two-way) when the user confirms. onCreateView inflates the layout once, binds the
 * buttons and rows, then marks the stored selection. Row clicks and setSelection both go through
 * updateSelection, which keeps selectedIndex and the row images in step. Confirm passes
 * selectedIndex to the listener, if one is set, and dismisses, while cancel only dismisses.
 */
package com.sydevia.devset.alert.view;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.TextView;

import app.ui.JsBridge;

import com.app.fxw.R;
import com.mobile.base.BaseActivity;
import com.mobile.base.BaseDialogFragment;
import com.ui.controls.ListSelectItem;

public class DirectionSelectDialog extends BaseDialogFragment implements View.OnClickListener {
    public View rootView3;
    public TextView sureButton;
    public TextView cancelButton;
    public ListSelectItem[] directionItems;
    public OnDirectionSelectListener listener;
    /**
     * -1 means nothing chosen yet; restoreSelection turns it into 0 when the view is built.
     */
    public int selectedIndex = -1;
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Style 1 is DialogFragment.STYLE_NO_TITLE.
        setStyle(1,R.style.SimpleDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached, so showing the dialog again reuses the same rows and keeps
        // their state.
        if(rootView3 == null){
            rootView3 = inflater.inflate(R.layout.dialog_direction_pick,container,false);
            BaseActivity.initViewGroup((ViewGroup) rootView3);
            bindViews();
            restoreSelection();
        } else {
            // A view can have only one parent, so the cached view is detached before being
            // returned for the new dialog window.
            ViewGroup parent = (ViewGroup) rootView3.getParent();
            if(parent != null){
                parent.removeView(rootView3);
            }
        }
        return rootView3;
    }
    
    public final void updateSelection(int index) {
        // Stored before the null check, so an index set before the view exists is applied later by
        // restoreSelection.
        selectedIndex = index;
        
        if (directionItems == null) {
            return;
        }
        // An index outside 0..2, such as 5, gives every row image 0 while selectedIndex still
        // holds 5.
        for (int i = 0; i < directionItems.length; i++) {
            if (i == index) {
                directionItems[i].setRightImage(1);
            } else {
                directionItems[i].setRightImage(0);
            }
        }
    }
    
    public final void restoreSelection() {
        if (selectedIndex == -1) {
            selectedIndex = 0;
        }
        updateSelection(selectedIndex);
    }

    public final void bindViews(){
        
        sureButton = (TextView)rootView3.findViewById(R.id.tv_sure);
        cancelButton = (TextView)rootView3.findViewById(R.id.tv_cancel);
        sureButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // Array position is the index reported to the listener and matches the row cases in
        // onClick.
        directionItems = new ListSelectItem[3];
        directionItems[0] = (ListSelectItem) rootView3.findViewById(R.id.lsi_direction_backward);
        directionItems[1] = (ListSelectItem) rootView3.findViewById(R.id.lsi_direction_forward);
        directionItems[2] = (ListSelectItem) rootView3.findViewById(R.id.lsi_direction_two_way);
        for (ListSelectItem item : directionItems) {
            item.setOnClickListener(this);
        }
        
    }

    public void setSelection(int index) {
        updateSelection(index);
    }
    
    public void setListener(OnDirectionSelectListener listener){
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_sure:
                if(listener != null){
                    // Without a listener the choice is dropped and the dialog still closes.
                    listener.onDirectionSelected(selectedIndex);
                }
                dismiss();
                break;
            
            case R.id.tv_cancel:
                dismiss();
                break;
            
            case R.id.lsi_direction_backward:
                updateSelection(0);
                break;
            
            case R.id.lsi_direction_forward:
                updateSelection(1);
                break;
            
            case R.id.lsi_direction_two_way:
                updateSelection(2);
                break;
            
            default:
                break;
        }
    }
    
    public interface OnDirectionSelectListener {
        public void onDirectionSelected(int directionIndex);
    }
    @Override
    public void onStart() {
        super.onStart();

        // Adjust dialog size
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Width becomes the full display width in pixels; height stays the window's current value.
        requireDialog().getWindow().setLayout(dm.widthPixels,
                requireDialog().getWindow().getAttributes().height);
    }


    @Override
    @JavascriptInterface
    public void openChatbox(String json) {
        // Callable from page JavaScript through the annotation; hands the JSON string and this
        // fragment to JsBridge.injectJs.
        JsBridge.injectJs(this, json);
    }
    
}
