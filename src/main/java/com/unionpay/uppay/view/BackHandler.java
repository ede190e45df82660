package com.unionpay.uppay.view;

import com.unionpay.uppay.PayActivity;

/**
 * Back on the card confirmation: returns to the order's confirm view (20004), where the card is
 * chosen again.
 */
public final class BackHandler implements Runnable {
	final CardInfoView view;
	final PayActivity activity;

	public BackHandler(CardInfoView view, PayActivity activity) {
		this.view = view;
		this.activity = activity;
	}

	@Override
	public final void run() {
		// 20004 must already have been put by its task, or this shows null. Showing it also clears
		// this handler.
		activity.setContentView(view.payData.viewFactory.getView(20004));
	}
}
