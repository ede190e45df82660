/*
 * Draws a semicircular progress gauge over the top half of a circle: a base arc, a progress arc
 * and a dot at its leading end. setProgress sets the target and starts a thread that raises
 * mDrawingProgress by one every 20 ms and calls postInvalidate. onDraw then repaints the arc
 * growing from the left end toward the target.
 */
package com.teltefen.library.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.teltefen.zhelitou.R;

/**半圆弧进度条
 */
public class CircleProgressView extends View{
	private Paint mCirclePaint;	//圆点
	private Paint mRingPaint;	//底部圆弧
	private Paint mPRingPaint;	//进度圆弧
	private Paint mTextPaint;	//字体
	
	private float mTxtHeight;
	private float mTxtWidth;
	
	//总进度,进度
	private int mTotalProgress = 100,mProgress = 0;
	
	// view的中心坐标
	private float mXCenter;
	private float mYCenter;
	
	//圆点半径，弧的宽度，进度圆弧半径，字体大小
	private float mRadius,mStrokeWidth,mRingRadius,textSize;
	
	private float padding = 10;
	
	private int mDrawingProgress;
	
	//进度颜色
	private int progressColor;
	//字体颜色
	private int textColor;
	//圆弧基础色
	private int baseColor;
	
	private Context mContext;
	
	public CircleProgressView(Context context) {
		super(context);
		mContext = context;
		initAttrs(context, null);
		initPaints();
	}
	
	public CircleProgressView(Context context, AttributeSet attrs) {
		super(context,attrs);
		this.mContext = context;
		initAttrs(context, attrs);
		initPaints();
	}
	
	/**
	* @描述：初始化属性
	* @return void
	*/
	private void initAttrs(Context context, AttributeSet attrs) {
		TypedArray mTypedArray = context.getTheme().obtainStyledAttributes(
				attrs, R.styleable.CircleProgressView, 0, 0);
		mStrokeWidth = mTypedArray.getDimension(R.styleable.CircleProgressView_stroke_width, 3);
		textSize = mTypedArray.getDimension(R.styleable.CircleProgressView_text_size, 15);
		// The dot radius is 1.2 times the stroke width, e.g. a 3 px stroke gives a 3.6 px dot
		// radius.
		mRadius = mStrokeWidth * 1.2f;
		progressColor = mTypedArray.getColor(R.styleable.CircleProgressView_progress_color, 0xffe13b41);
		textColor = mTypedArray.getColor(R.styleable.CircleProgressView_text_color, 0xfffdc637);
		baseColor = mTypedArray.getColor(R.styleable.CircleProgressView_base_color, 0xffdddddd);
	}
	
	/**
	* @描述：初始化画笔
	* @return void
	*/
	private void initPaints() {
		mCirclePaint = new Paint();
		mCirclePaint.setAntiAlias(true);
		mCirclePaint.setColor(progressColor);
		mCirclePaint.setStyle(Paint.Style.FILL);
		
		mRingPaint = new Paint();
		mRingPaint.setAntiAlias(true);
		mRingPaint.setColor(baseColor);
		mRingPaint.setStyle(Paint.Style.STROKE);
		mRingPaint.setStrokeWidth(mStrokeWidth);
		
		mPRingPaint = new Paint();
		mPRingPaint.setAntiAlias(true);
		mPRingPaint.setColor(progressColor);
		mPRingPaint.setStyle(Paint.Style.STROKE);
		mPRingPaint.setStrokeWidth(mStrokeWidth);
		
		mTextPaint = new Paint();
		mTextPaint.setAntiAlias(true);
		mTextPaint.setStyle(Paint.Style.FILL);
		mTextPaint.setColor(textColor);
		mTextPaint.setTextSize(textSize);
		Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        mTxtHeight = (int) Math.ceil(fm.descent - fm.ascent);
	}
	
	@Override 
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) { 
	    int width = measureWidth(widthMeasureSpec); 
	    mTxtWidth = mTextPaint.measureText("100%",0, 4);
	    // Width is taken straight from the spec whatever its mode. Height covers the ring radius
	    // plus padding above and below, e.g. width 300 with padding 10 gives 280 / 2 + 20 = 160.
	    setMeasuredDimension(width, (int)((width - 2 * padding) / 2 + 2 * padding)); 
	}
	
	private int measureWidth(int measureSpec) { 
	    int specMode = MeasureSpec.getMode(measureSpec); 
	    int specSize = MeasureSpec.getSize(measureSpec); 
	    return specSize; 
	}
	
	private int measureHeight(int measureSpec) { 
	    int specMode = MeasureSpec.getMode(measureSpec); 
	    int specSize = MeasureSpec.getSize(measureSpec); 
	    return specSize; 
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		String text = mProgress+"%";
		mTxtWidth = mTextPaint.measureText(text,0, text.length());
		
		// Radius and centre are worked out from the current width on every draw. The centre sits
		// one radius plus padding from the top, so only the upper half fits in the measured
		// height.
		mRingRadius = (getWidth() - 2 * padding) / 2;
		mXCenter = mRingRadius + padding;
		mYCenter = mRingRadius + padding;
		
		
		// Nothing, not even the base arc, is drawn while the animated value exceeds the target.
		if(mDrawingProgress > mProgress){
			return;
		}
		
		// Turns the progress fraction into an angle in radians (fraction × 180 degrees × π/180),
		// used to place the dot.
		float radians = (float)mDrawingProgress / mTotalProgress * 0.017453292f * 180;
		
		RectF oval = new RectF(); // RectF对象
		oval.left = (mXCenter - mRingRadius); // 左边
		oval.top = (mYCenter - mRingRadius); // 上边
		oval.right = mRingRadius * 2 + (mXCenter - mRingRadius); // 右边
		oval.bottom = mRingRadius * 2 + (mYCenter - mRingRadius); // 下边
		
		// Arcs start at -180, the left end, and sweep clockwise over the top; the progress arc
		// sweeps fraction × 180 degrees.
		canvas.drawArc(oval, -180, 180, false, mRingPaint);
		
		int saveFlags = Canvas.ALL_SAVE_FLAG;
		canvas.saveLayerAlpha(0, 0, getWidth(), getHeight(), 0xFF, saveFlags);
		
		canvas.drawArc(oval, -180, (float)mDrawingProgress / mTotalProgress * 180, false, mPRingPaint); // 绘制进度弧形
		
		// Subtracting cos and sin puts the dot at the arc's end. At 0 progress it sits at the left
		// end, at 50 of 100 the angle is π/2 (top centre), and at 100 it reaches the right end.
		canvas.drawCircle(
				mXCenter - mRingRadius * (float) Math.cos(radians),
				mYCenter - mRingRadius * (float) Math.sin(radians), mRadius,
				mCirclePaint);
		
		canvas.restore();
		
	}

	public void setProgress(int mProgress) {
		this.mProgress = mProgress;
		// Each call restarts the animation from 0; at 20 ms per step, a target of 100 takes about
		// two seconds.
		this.mDrawingProgress = 0;
		new Thread(new Runnable(){
			@Override
			public void run() {
				
				while(mDrawingProgress < CircleProgressView.this.mProgress){
					mDrawingProgress ++;
					postInvalidate();
					try {
						Thread.sleep(20);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}
}
