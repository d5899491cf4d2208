/*
 * Single-line text view that centers text that fits and otherwise scrolls it left by 2 pixels
 * every 100 ms. onDraw draws a frame and posts a delayed message, and the handler's invalidate
 * triggers the next onDraw, so the loop runs only while the text is wider than the view.
 * positionDirty tells onDraw to reset textX from gravity, and every setter sets it.
 */
package com.sydevia.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import com.xm.csee.R;

import app.common.DensityUtils;

public class MarqueeView  extends View {

	public Paint paint;
	public int textColor;
	@SuppressWarnings("unused") 
	public float textSize;
	public float scrollStep = 0;
	public float textWidth;
	public float textX;
	
	public int gravity = Gravity.CENTER;
	public boolean underline;
	public String drawText = "";
	
	public MarqueeView(Context context) {
		this(context, null);
	}
	public String getDrawText() {
		return drawText;
	}
	
	public int getGravity() {
		return gravity;
	}
	public MarqueeView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	public MarqueeView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// Attributes are read by index into the MarqueeView styleable: 0 is gravity, 1 color, 2
		// size and 3 underline.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MarqueeView);
		// The size is read as a whole number, defaults to 14, and is converted from dp to pixels
		// below.
		textSize = a.getInteger(2, 14);
		textColor = a.getColor(1, Color.BLACK);
		underline = a.getBoolean(3, false);
		gravity = a.getInt(0, Gravity.CENTER);
		a.recycle();
		
		paint = new Paint();
		paint.setStrokeWidth(0);
		paint.setAntiAlias(true);
		paint.setColor(textColor);
		paint.setTextSize(DensityUtils.dpToPx(getContext(), (int)textSize));
		paint.setUnderlineText(underline);
		
	}
	
	public boolean positionDirty = true;
	public final void markPositionDirty(){
		positionDirty = true;
	}
	
	/**
	 * Each message only invalidates, which schedules the next onDraw frame.
	 */
	public Handler handler = new Handler() {
		public void dispatchMessage(android.os.Message msg) {
			super.dispatchMessage(msg);
		};
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			invalidate();
		};
	};
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		//reset position if dirty
		textWidth = paint.measureText(drawText);
		// Gravity values other than LEFT, CENTER and RIGHT leave textX where it was.
		if(positionDirty){
			switch (gravity) {
			case Gravity.LEFT:
				textX = 0;
				break;
			case Gravity.CENTER:
				textX = getMeasuredWidth() / 2;
				break;
			case Gravity.RIGHT:
				textX = getMeasuredWidth();
				break;
			default:
				break;
			}
		}
		// Scrolling continues while the text's right end is still past the right edge. For
		// example, with width 200, text 300 and CENTER, textX starts at 100 and stops once it
		// reaches -100, after 100 frames of 2 pixels, about 10 seconds.
		if (getMeasuredWidth() < textWidth) {
			// A frame still pending is dropped, so that an extra redraw starts no second loop.
			handler.removeMessages(0);
			if(textX > getMeasuredWidth() - textWidth) {
				// This baseline puts the vertical center of the text box at the vertical center of
				// the view.
				canvas.drawText(drawText, textX, (getMeasuredHeight() - (paint.descent() - paint.ascent())) / 2 - paint.ascent(), paint);
				scrollStep = 2;
				textX -= scrollStep;
				positionDirty = false;
				handler.sendEmptyMessageDelayed(0, 100);
			}
			else {
				// scrolled to the end, restart from the start position
				positionDirty = true;
				// This frame draws nothing; the next one starts again from the gravity position.
				handler.sendEmptyMessageDelayed(0, 100);
			}
		} else {
			// Text that fits is always centered, whatever gravity says, and no further frame is
			// posted.
			canvas.drawText(drawText, (getMeasuredWidth() - textWidth) / 2, (getMeasuredHeight() - (paint.descent() - paint.ascent())) / 2 - paint.ascent(), paint);
		}
	}
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		int width = 0;
		int height = 0;
		float wi = paint.measureText(drawText);
		// Under AT_MOST or UNSPECIFIED the width is the smaller of the text width and the given
		// size, truncated to int.
		switch (widthSpecMode) {
		case MeasureSpec.EXACTLY:
			width = widthSize;
			break;
		case MeasureSpec.AT_MOST:
			if(widthSize > wi) {
				width = (int)wi;
			}else {
				width = widthSize;
			}
			break;
		case MeasureSpec.UNSPECIFIED:
			if(widthSize > wi) {
				width = (int)wi;
			}else {
				width = widthSize;
			}
			break;		
		default:
			break;
		}
		switch (heightSpecMode) {
		case MeasureSpec.EXACTLY:
			height = heightSize;
			break;
		case MeasureSpec.AT_MOST:
			// The height is the text height plus one pixel for rounding and ten pixels of padding.
			height = (int) (paint.descent() - paint.ascent()) + 1 + 10;
			break;
		case MeasureSpec.UNSPECIFIED:
			height = (int) (paint.descent() - paint.ascent()) + 1 + 10;
			break;		
		default:
			break;
		}
		setMeasuredDimension(width, height);
	}
		
	public void setDrawText(String drawText) {
		this.drawText = drawText;
		markPositionDirty();
		// The measured width follows the text, so a new text is measured again.
		requestLayout();
		invalidate();
	}
	public void setGravity(int gravitys) {
		this.gravity = gravitys;
		markPositionDirty();
		invalidate();
	}
	public void setTextColor(int textColor) {
		this.textColor = textColor;
		if(paint != null)
			paint.setColor(textColor);
		markPositionDirty();
		invalidate();
	}
	public void setUnderLine(boolean islince){
		if(paint != null)
			paint.setUnderlineText(islince);
		
		// Besides setting the underline, this resets the text color to black.
		setTextColor(Color.BLACK);
		markPositionDirty();
		invalidate();
	}
	
	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Pending frames are dropped so that no invalidate reaches a detached view.
		handler.removeCallbacksAndMessages(null);
	}

}
