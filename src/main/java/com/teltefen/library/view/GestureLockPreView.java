/*
 * Shows a read-only 3 × 3 gesture pattern: circles whose index appears in the key are drawn
 * filled, the rest as outlines. The circles are created once in onLayout from the measured width.
 * setKey marks them and requests a redraw, and onDraw paints each one by its marked state.
 */
package com.teltefen.library.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 九宫格手势图片静态展示类
 * key 手势密码密钥 自动转为0-8 譬如0130596，1代表第二个格
 */
public class GestureLockPreView extends View {
	
	public GestureLockPreView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public GestureLockPreView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public GestureLockPreView(Context context) {
		super(context);
		init();
	}
	
	private int OUT_CYCLE_NORMAL=Color.rgb(195, 195, 195);//绘制锁的颜色		
	private int INNER_CYCLE_ONTOUCH=Color.rgb(248, 108, 100);//锁的颜色
	private Paint paintNormal;

	private Paint paintInnerCycle; 
	private MyCycle[] cycles;
	

	private void init(){
		
		paintNormal=new Paint();
		paintNormal.setAntiAlias(true);
		paintNormal.setStrokeWidth(3);
		paintNormal.setStyle(Paint.Style.STROKE);
		paintNormal.setColor(OUT_CYCLE_NORMAL);
		
		paintInnerCycle = new Paint();   
		paintInnerCycle.setAntiAlias(true);  
		paintInnerCycle.setStyle(Paint.Style.FILL);  
		paintInnerCycle.setColor(INNER_CYCLE_ONTOUCH); 
		
		
		
	}
	
	public void setKey(String key) {  
		// Every circle is cleared first so a new key replaces the old one; this requires onLayout
		// to have created the circles already.
		for(int i = 0; i < cycles.length; i++){   
			cycles[i].setOnTouch(false);  
		} 
		for(int i = 0; i < key.length(); i++){
			for(int j = 0; j < cycles.length; j++){
				// Each character marks the circle with its digit index. Repeated digits are
				// harmless, and characters outside '0'–'8' match no circle.
				if(char2int(key.charAt(i)) == j){   
					cycles[j].setOnTouch(true); 
				}  
			} 
		} 
		postInvalidate();
	} 
	

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 高度与宽度使用同一测量规格
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		//九个圈尚未创建时才初始化
		if(null==cycles){
			int c = getWidth();//自身的宽度
			// The width is split into six units so each circle gets a two-unit cell. With width
			// 300, w is 50, centres fall at 50, 150 and 250 on each axis, and each radius is 25.
			int w = c/6;
			// When the view is narrower than 6 px the unit is 0, so the circles stay uncreated and
			// the next layout pass tries again.
			if(w>0){
				//新建9个点的对象，并配好每个点的圆心位置，注意数组是按行排列
				cycles = new MyCycle[9];
				for(int i=0;i<3;i++)
					for(int j=0;j<3;j++){
						MyCycle cycle = new MyCycle();
						int num=i*3+j;
						cycle.setNum(num);
						cycle.setOx(w*(j*2+1));
						cycle.setOy(w*(i*2+1));
						cycle.setR(w * 0.5f);
						cycles[num]=cycle;
					}
			}
		}

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(cycles!=null)
			for(int i=0;i<cycles.length;i++){
				if(cycles[i].isOnTouch()){
					drawInnerBlueCycle(cycles[i],canvas);
				}
				else {
					drawNormalCycle(cycles[i],canvas);
				}
			}
	}
	
	private void drawInnerBlueCycle(MyCycle cycle,Canvas canvas){
		canvas.drawCircle(cycle.getOx(), cycle.getOy(), cycle.getR(), paintInnerCycle);
	}
	
	private void drawNormalCycle(MyCycle cycle,Canvas canvas){
		canvas.drawCircle(cycle.getOx(), cycle.getOy(), cycle.getR(), paintNormal);
	}
	
	private int char2int(char c){
		// Subtracts the character code of '0', so '3' gives 3.
		return c - 48;
	}

}
