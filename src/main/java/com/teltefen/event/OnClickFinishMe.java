/*
 * Finishes the given activity when the view is clicked, so a close or back button can be wired in
 * one line.
 */
package com.teltefen.event;

import android.app.Activity;
import android.view.View;

/**
 * 点击按钮关闭Activity实现类 with
 * {@link android.view.View.OnClickListener#onClick(View)}
 * 
 */
public class OnClickFinishMe implements View.OnClickListener {

	Activity activity;
	
	public OnClickFinishMe(Activity activity) {
		this.activity = activity;
	} 

	@Override
	public void onClick(View view) {
		activity.finish();
	}
	
	

}
