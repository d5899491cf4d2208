/*
 * A speech-bubble tip that shows a text message, with a triangular pointer on its top or bottom
 * edge aimed at a window x position set by the caller. Measuring sets the text size and sizes the
 * view to the text. Drawing then works out the triangle height, reserves that space above or below
 * the body, builds the bubble outline and centers the text in the body. The view hides itself when
 * touched, or when the Runnable posted by showForDuration runs on the view's handler.
 */
package com.sydevia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.app.fxw.R;

import app.common.DensityUtils;

/**
 * 画框提示气泡
 */
public class TipView extends View  implements Runnable{

	public Paint textPaint;
	public String text="当前模式比较耗费手机流量，建议降低视频分辨率!";
	public float paddingHorizontal=20;
	public float paddingVertical=20;
	//三角形宽
	public float triangleWidth=40;
	//三角形高
	public float triangleHeight;
	public float triangleTopX=0;
	public float triangleTopY=0;
	//三角形中心点距离组件左边距离
	public float triangleCenterX;
	public Path bubblePath,strokePath;
	public boolean isTriangleUp;
	/**
	 * Only one of these is set, in onDraw and by pointer direction; the other keeps whatever value
	 * it already had, 0 at first.
	 */
	public float topSpace,bottomSpace;
	public float strokeWidth=2.0f;

	public TipView(Context context) {
		this(context, null);
	}

	public TipView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TipView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		bubblePath=new Path();
		strokePath=new Path();
	}

	public void setIsTriangleUp(boolean isTriangleUp) {
		this.isTriangleUp = isTriangleUp;
	}

	public void setText(String text){
		this.text=text;
		invalidate();
	}

	public void setTriangleTopPositionInWindow(int left, int top){
		this.triangleTopX=left;
		this.triangleTopY=top;
		invalidate();
	}

	/**
	 * Does nothing while the tip is already visible, so repeat calls do not restart the timer. If
	 * the view is not attached yet there is no handler, and the tip becomes visible with no hide
	 * scheduled.
	 */
	public void showForDuration(final long duration) {
		if (TipView.this.getVisibility() == View.VISIBLE)
			return;
		TipView.this.setVisibility(TipView.VISIBLE);
		if (getHandler() != null) {
			// Removing first leaves at most one pending hide.
			getHandler().removeCallbacks(TipView.this);
			getHandler().postDelayed(TipView.this, duration);
		}
	}

	@Override
	public void onDetachedFromWindow() {
		if(getHandler()!=null){
			// Drops a pending hide so it cannot run after the view has left the window.
			getHandler().removeCallbacks(TipView.this);
		}
		super.onDetachedFromWindow();
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// With the default width of 40 this is 20 / sin 60°, about 23.09 px.
		triangleHeight = (float) (triangleWidth / 2 / Math.sin(Math.toRadians(60)));
		if(isTriangleUp)
			topSpace=triangleHeight;
		else
			bottomSpace=triangleHeight;

		triangleCenterX= (triangleTopX - getLeft());
		drawBubble(canvas);
		drawText(canvas);
	}

	public final void drawText(Canvas canvas) {
		textPaint.setColor(Color.WHITE);
		float width=textPaint.measureText(text);
		float height=textPaint.descent() -textPaint.ascent();
		float x = (getMeasuredWidth() - width)/2;
		// Centers the text in the body without the triangle strip. With a height of 60, topSpace
		// 23, bottomSpace 0 and a line height of 14, the text top is at (60 + 23 - 14) / 2 = 34.5
		// and the baseline sits -ascent below that.
		float y = (getMeasuredHeight()-bottomSpace+topSpace-height)/2-textPaint.ascent();
		textPaint.setStrokeWidth(1.0f);
		textPaint.setStyle(Paint.Style.FILL);
		canvas.drawText(text,x,y,textPaint);
	}

	public final void drawBubble(Canvas canvas) {
		bubblePath.reset();
		strokePath.reset();
		if(isTriangleUp){
			bubblePath.moveTo(0,topSpace-strokeWidth);
			bubblePath.lineTo(0,getMeasuredHeight());
			bubblePath.lineTo(getMeasuredWidth(),getMeasuredHeight());
			bubblePath.lineTo(getMeasuredWidth(),topSpace-strokeWidth);
			bubblePath.lineTo(triangleCenterX +triangleWidth/2,topSpace-strokeWidth);
			// The tip is placed strokeWidth above the view's top, and the body's top edge is
			// raised by the same amount.
			bubblePath.lineTo(triangleCenterX,-strokeWidth);
			bubblePath.lineTo(triangleCenterX -triangleWidth/2,topSpace-strokeWidth);
		}else{
			bubblePath.moveTo(0,0);
			bubblePath.lineTo(getMeasuredWidth(),0);
			bubblePath.lineTo(getMeasuredWidth(),getMeasuredHeight()-bottomSpace-strokeWidth);
			bubblePath.lineTo(triangleCenterX +triangleWidth/2,getMeasuredHeight()-bottomSpace-strokeWidth);
			bubblePath.lineTo(triangleCenterX,getMeasuredHeight()-strokeWidth);
			bubblePath.lineTo(triangleCenterX -triangleWidth/2,getMeasuredHeight()-bottomSpace-strokeWidth);
			bubblePath.lineTo(0,getMeasuredHeight()-bottomSpace-strokeWidth);
		}
		bubblePath.close();

		// A second path that traces only the edge carrying the pointer, without the rest of the
		// outline.
		if(isTriangleUp){
			strokePath.moveTo(getMeasuredWidth(),topSpace-strokeWidth);
			strokePath.lineTo(triangleCenterX +triangleWidth/2,topSpace-strokeWidth);
			strokePath.lineTo(triangleCenterX,-strokeWidth);
			strokePath.lineTo(triangleCenterX -triangleWidth/2,topSpace-strokeWidth);
			strokePath.lineTo(0,topSpace-strokeWidth);

		}else{
			strokePath.moveTo(getMeasuredWidth(),getMeasuredHeight()-bottomSpace-strokeWidth);
			strokePath.lineTo(triangleCenterX +triangleWidth/2,getMeasuredHeight()-bottomSpace-strokeWidth);
			strokePath.lineTo(triangleCenterX,getMeasuredHeight()-strokeWidth);
			strokePath.lineTo(triangleCenterX -triangleWidth/2,getMeasuredHeight()-bottomSpace-strokeWidth);
			strokePath.lineTo(0,getMeasuredHeight()-bottomSpace-strokeWidth);
		}


		textPaint.setStrokeWidth(4);
		textPaint.setColor(getResources().getColor(R.color.wnd_cover_gray));
		textPaint.setStyle(Paint.Style.FILL);
		// Fills the bubble grey, then outlines it in white at width 4. The pointer edge is then
		// drawn again in grey at the narrower strokeWidth over that white outline.
		canvas.drawPath(bubblePath,textPaint);

		textPaint.setStyle(Paint.Style.STROKE);
		textPaint.setColor(Color.WHITE);
		canvas.drawPath(bubblePath,textPaint);

		textPaint.setColor(getResources().getColor(R.color.wnd_cover_gray));
		textPaint.setStrokeWidth(strokeWidth);
		canvas.drawPath(strokePath,textPaint);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int wModel = MeasureSpec.getMode(widthMeasureSpec);
		int hModel = MeasureSpec.getMode(heightMeasureSpec);
		int widht = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// The text size is set here, so the width and height below, and the later drawing, all use
		// 10 sp.
		textPaint.setTextSize(DensityUtils.spToPx(getContext(),10));
		float textWidht=textPaint.measureText(text);

		switch (wModel) {
			case MeasureSpec.AT_MOST:
				// 两次判断都使用测量给出的原始宽度
				float specWidth = widht;
				// The width shrinks only when the offered width is larger than the text: offered
				// 600 with text 300 gives 300 + 40 = 340. Text wider than the offer keeps the
				// offered width with no padding.
				if (specWidth > textWidht) {
					widht = (int) textWidht;
				}
				if (specWidth > textWidht) {
					widht += paddingVertical+paddingHorizontal;
				}
				break;
			case MeasureSpec.EXACTLY:
				// match parent
				break;
			case MeasureSpec.UNSPECIFIED:
				// Same shrink as AT_MOST but without the padding.
				if (widht > textWidht) {
					widht = (int) textWidht;
				}
				break;
			default:
				widht = 0;
				break;
		}

		float textHeight=textPaint.descent() -textPaint.ascent();

		switch (hModel) {
			case MeasureSpec.AT_MOST:
				// The line height is cut to an int before tripling, so 14.6 px becomes 42 px.
				height = (int) (textPaint.descent() -textPaint.ascent())*3;
				break;
			case MeasureSpec.EXACTLY:
				// match parent
				break;
			case MeasureSpec.UNSPECIFIED:
				// topSpace and bottomSpace are filled in only by onDraw, so they count as 0 until
				// the first draw.
				height = (int) ((int) textHeight+paddingHorizontal+paddingVertical+bottomSpace+topSpace);
				break;
			default:
				height = 0;
				break;
		}

		setMeasuredDimension(widht, height);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch-down hides the tip, whatever the touch position.
		if(event.getAction()==MotionEvent.ACTION_DOWN)
			TipView.this.setVisibility(View.GONE);
		return super.onTouchEvent(event);
	}

	@Override
	public void run() {
		TipView.this.setVisibility(View.GONE);
	}
}
