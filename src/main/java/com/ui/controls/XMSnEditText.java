/*
 * Composite serial-number input that inflates its layout and reads its XML attributes in the
 * constructor. onFinishInflate then binds the child views, applies the stored style and wires the
 * listeners. That order is required, because applyStyle and bindListeners dereference the views
 * that bindViews finds. Text-change callbacks go to the optional textWatcher first, and the clear
 * button is then shown or hidden by whether the text is empty. When hintAnimation is set, the
 * first touch slides and fades hintView into place once.
 */
package com.ui.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.AppUtils;

import com.lib.FunSDK;
import com.ui.libs.R;

public class XMSnEditText extends LinearLayout {

    /**
     * TypedArray.getString returns null for an absent attribute, so readAttributes replaces this
     * empty default with null when no hint is given.
     */
    public String editHint = "";
    public String editText = "";
    public int editHintColor;
    public int editTextColor;
    public float editTextSize;
    public float editHeight;
    public boolean hintAnimation;
    public String afterAnimationHint = "";
    /**
     * Drawable resources for the clear button in its normal and selected states.
     */
    public int rightSrcNorId,rightSrcSelId;
    /**
     * Applied through an InputFilter.LengthFilter, so typed or pasted text is cut at this many
     * chars.
     */
    public int maxLength;

    public SnEditText editView;
    public ButtonCheck clearButton;
    public TextView hintView;
    public TextView animHintView;
    public TextWatcher textWatcher;
    public TextView fixedHintView;

    /**
     * When false, afterTextChanged leaves the clear button's visibility as setEditable set it.
     */
    public boolean editable = true;

    public String getEditText(){
        // The text is trimmed, so leading and trailing spaces typed by the user are not returned.
        return editView.getText().toString().trim();
    }

    public SnEditText getEditView() { return editView;}

    public XMSnEditText(Context context) {
        this(context, null);
    }

    public XMSnEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XMSnEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }


    public final void readAttributes(Context context,AttributeSet attrs){

        // Attaches the layout's children to this LinearLayout. The view fields are still null
        // until bindViews runs in onFinishInflate, so the setters below must not be called before
        // that.
        LayoutInflater.from(context).inflate(R.layout.layout_xm_sn_edittext, this, true);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.XMEditText);
        // The 49dp default is converted to pixels here.
        editHeight = typedArray.getDimension(R.styleable.XMEditText_editHeight, AppUtils.dp2px(context,49));//49dp

        editHint = typedArray.getString(R.styleable.XMEditText_android_hint);
        editHintColor = typedArray.getColor(R.styleable.XMEditText_android_textColorHint, context.getResources().getColor(R.color.hint_color));

        rightSrcNorId = typedArray.getResourceId(R.styleable.XMEditText_rightSrcNor, R.drawable.ic_close_nor);
        rightSrcSelId = typedArray.getResourceId(R.styleable.XMEditText_rightSrcSel, R.drawable.ic_close_sel);

        editText = typedArray.getString(R.styleable.XMEditText_android_text);
        editTextColor = typedArray.getColor(R.styleable.XMEditText_android_textColor, context.getResources().getColor(R.color.default_normal_text_color));
        // The default is stored in pixels, which is why applyStyle applies it with COMPLEX_UNIT_PX
        // rather than scaling it a second time.
        editTextSize = typedArray.getDimension(R.styleable.XMEditText_android_textSize, AppUtils.spToPx(context,12));//12sp

        hintAnimation = typedArray.getBoolean(R.styleable.XMEditText_hintAnimation, false);
        afterAnimationHint = typedArray.getString(R.styleable.XMEditText_afterAnimationHint);

        maxLength = typedArray.getInteger(R.styleable.XMEditText_android_maxLength, 256);

        typedArray.recycle();

    }

    public final void applyStyle(){

        //编辑框
        editView.setText(editText);
        editView.setTextColor(editTextColor);
        editView.setTextSize(TypedValue.COMPLEX_UNIT_PX, editTextSize);
        editView.setHint(FunSDK.TS(editHint));
        editView.setHintTextColor(editHintColor);
        editView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});

        //提示框
        hintView.setText(FunSDK.TS(editHint));
        animHintView.setText(FunSDK.TS(editHint));

        //设置高度
        ViewGroup.LayoutParams layoutParams = editView.getLayoutParams();
        // Changes the existing params object only. If editView has no params, the editHeight
        // attribute has no effect.
        if(layoutParams!=null){
            layoutParams.height = (int)editHeight;
        }

        //清除按钮资源
        clearButton.setNormalBg(rightSrcNorId);
        clearButton.setSelectedBg(rightSrcSelId);

        //提示框动画
        if(!hintAnimation){
            //没有动画，固定在最上面
            fixedHintView.setVisibility(GONE);
        }

    }

    public final void bindListeners(){

        //清除按钮监听
        clearButton.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {
            @Override
            public boolean onButtonClick(ButtonCheck obj, boolean isChecked) {
                // Setting empty text fires afterTextChanged, which hides the clear button again.
                editView.setText("");
                return false;
            }
        });

        //输入框点击时启动提示框动画
        editView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                startHintAnimation();
                // Returning false lets the EditText still handle the touch for focus and the
                // cursor. This runs on every touch event, and startHintAnimation filters repeats.
                return false;
            }
        });

        //编辑框文字监听，有文字时显示清除按钮
        editView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // The outer watcher is called before this view's own handling in every callback.
                if(textWatcher!=null){
                    textWatcher.beforeTextChanged(s,start,count,after);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(textWatcher!=null){
                    textWatcher.onTextChanged(s,start,before,count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if(textWatcher!=null){
                    textWatcher.afterTextChanged(s);
                }

                if (!editable) {
                    return;
                }
                //根据输入框内容是否为空，来决定是否显示清除按钮
                if(TextUtils.isEmpty(s.toString())){
                    clearButton.setVisibility(GONE);
                }else{
                    clearButton.setVisibility(VISIBLE);
                }
            }
        });

    }

    public final void bindViews(){
        // Each id must exist in layout_xm_sn_edittext, or the matching field stays null.
        editView = findViewById(R.id.et_input);
        clearButton = findViewById(R.id.btn_clear);
        hintView = findViewById(R.id.tv_hint);
        animHintView = findViewById(R.id.tv_hint_animation);
        fixedHintView = findViewById(R.id.tv_hint_fixed);
    }

    public final void startHintAnimation(){

        if(!hintAnimation){
            return;
        }

        //提示框不可见时才启动动画，防止重复启动
        if(hintView.getVisibility() != VISIBLE){

            hintView.setVisibility(VISIBLE);

            //动画
            final AnimationSet animationSet = new AnimationSet(true);
            // The values are offsets from hintView's own position. For example, with animHintView
            // at left 0, top 40 and height 20, and hintView at left 16, the label starts 60px
            // lower at x offset 0 and ends at offset (0, 0), its own position.
            TranslateAnimation translateAnimation = new TranslateAnimation(
                    animHintView.getLeft(),
                    0,
                    animHintView.getTop() + animHintView.getHeight() ,
                    0);
            AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f,1.0f);

            animationSet.addAnimation(translateAnimation);
            animationSet.addAnimation(alphaAnimation);
            animationSet.setInterpolator(new AccelerateDecelerateInterpolator());
            animationSet.setDuration(1000);
            animationSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    //启动动画时，将编辑框提示和提示框文字修改成结束的提示文字
                    if(!TextUtils.isEmpty(afterAnimationHint)){
                        editView.setHint(FunSDK.TS(afterAnimationHint));
                        String hint = String.format("%s(%s)",FunSDK.TS(editHint),FunSDK.TS(afterAnimationHint));
                        hintView.setText(hint);
                        fixedHintView.setText(hint);
                    }
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    //结束时取消动画
                    animationSet.cancel();
                    hintView.clearAnimation();
                }

                @Override
                public void onAnimationRepeat(Animation animation) { }
            });
            // Holds the last frame until onAnimationEnd clears it, which prevents a flicker back
            // to the start.
            animationSet.setFillAfter(true);

            //开始动画
            hintView.startAnimation(animationSet);
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        // Must come first, because applyStyle and bindListeners use the views it finds.
        bindViews();

        applyStyle();

        bindListeners();

    }

    /**
     * Changes the hints at once, with no animation, using the same "hint(after)" format as
     * onAnimationStart.
     */
    public void setEditAfterAnimationHint(String hint){
        this.afterAnimationHint = hint;
        editView.setHint(FunSDK.TS(hint));
        String hintFinal = String.format("%s(%s)",FunSDK.TS(editHint),FunSDK.TS(afterAnimationHint));
        hintView.setText(hintFinal);
        fixedHintView.setText(hintFinal);
    }

    /**
     * The hint is set as given, without FunSDK.TS. hintView and animHintView keep their old text.
     */
    public void setEditHint(String hint){
        editHint = hint;
        editView.setHint(hint);
    }

    public void setEditHintColor(int color){
        editHintColor = color;
        editView.setHintTextColor(color);
    }

    public void setEditText(String text){
        editText = text;
        editView.setText(text);
    }

    public void setEditTextColor(int color){
        editTextColor = color;
        editView.setTextColor(color);
    }

    public void setEditTextSize(int size){
        editTextSize = size;
        // The one-argument setTextSize uses sp units. editTextSize therefore holds sp after this
        // call, but pixels after attribute reading.
        editView.setTextSize(editTextSize);
    }

    public void setEditable(boolean editable){
        this.editable = editable;
        editView.setEnabled(editable);
        editView.setFocusable(editable);
        editView.setFocusableInTouchMode(editable);
        // Enabling shows the clear button even when the text is empty, until the next text change
        // hides it.
        clearButton.setVisibility(editable ? VISIBLE : GONE);
        if (!editable) {
            // A disabled field gets no touches, so the hint label is revealed here instead.
            startHintAnimation();
        }
    }

    public void setInputType(int inputType){
        editView.setInputType(inputType);
    }

    public void setRightSrcNorId(int id){
        rightSrcNorId = id;
        clearButton.setNormalBg(id);
    }

    public void setRightSrcSelId(int id){
        rightSrcSelId = id;
        clearButton.setSelectedBg(id);
    }

    /**
     * 分享安全码的有效期
     */
    public void setShareCodeValidTime(long time){
        // Before onFinishInflate, editView is null and this call does nothing.
        if(editView != null){
            editView.setShareCodeValidTime(time);
        }
    }
}
