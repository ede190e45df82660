/*
 * Handles the tap on the card info screen's confirm button. It copies the bind checkbox state into
 * payMode.bindCard. When binding is both requested and enabled, it stamps the card with the
 * account's unique id, fills the selected* fields for flow type 3, and writes the card fields to a
 * private preferences file. It then calls host.proceed().
 */
package com.unionpay.uppay.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.unionpay.uppay.model.BankCardInfo;

final class BindClickListener implements View.OnClickListener {
	final CardInfoView host;

	BindClickListener(CardInfoView _host) {
		host = _host;
	}

	@Override
	public final void onClick(View view) {
		// A null checkbox counts as unchecked. The checkbox is only created when bindEnabled is
		// true, so without it bindCard ends false.
		if (host.bindCheckBox != null && host.bindCheckBox.isChecked()) {
			host.payData.payMode.bindCard = true;
		} else {
			host.payData.payMode.bindCard = false;
		}

		if (host.payData.payMode.bindCard && host.payData.payMode.bindEnabled) {
			host.payData.cardInfo.setUniqueID(host.payData.accountInfo.getAccountUniqueID());
			// Only flow type 3 copies the card details into the selected* fields.
			if (host.payData.payMode.flowType == 3) {
				host.payData.selectedUniqueId = host.payData.cardInfo.getUniqueID();
				host.payData.selectedName = host.payData.cardInfo.getName();
				host.payData.selectedType = host.payData.cardInfo.getType();

				// Example: an id of length 16 gives temp 12, so the tail is its last four
				// characters. An id shorter than four characters makes substring throw.
				int temp = host.payData.cardInfo.getId().length() - 4;
				host.payData.selectedTail = host.payData.cardInfo.getId().substring(temp);
			}
			Context context = host.viewContext;
			BankCardInfo bankcardinfo = host.payData.cardInfo;
			SharedPreferences sharedpreferences = context
					.getSharedPreferences("union_pay_cache_data.pref",
							Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedpreferences.edit();
			editor.putBoolean("hasBindingCard", true);
			editor.putInt("cardInfo_index", bankcardinfo.getIndex());
			editor.putString("cardInfo_name", bankcardinfo.getName());
			editor.putString("cardInfo_type", bankcardinfo.getType());
			editor.putString("cardInfo_logoPath",
					bankcardinfo.getLogoImageFileName());
			editor.putString("cardInfo_uniqueID", bankcardinfo.getUniqueID());
			// commit() writes synchronously, so the cache is on disk before proceed() runs.
			editor.commit();
		}
		// Runs on every tap, whether or not a card was saved.
		host.proceed();
	}
}
