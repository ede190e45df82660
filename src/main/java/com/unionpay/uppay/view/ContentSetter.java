/*
 * Runnable that, when run, replaces the PayActivity's content view with a new view that the
 * session's viewManager creates for that activity.
 */
package com.unionpay.uppay.view;

import com.unionpay.uppay.PayActivity;
import com.unionpay.uppay.util.AppHelper;

final class ContentSetter implements Runnable {

	final CardListView cellList;
	final PayActivity context;

	ContentSetter(CardListView y1, PayActivity payactivity) {
		cellList = y1;
		context = payactivity;
	}

	@Override
	public final void run() {
		context.setContentView(AppHelper.getSession(context).viewManager
				.createView(context));
	}
}
