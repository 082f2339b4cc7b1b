/*
 * Dialog button listener that ignores which button was pressed and always hands the context and
 * product id captured at construction to a_2.e.
 */
package com.melvolia.navigator.activities;

import android.content.Context;
import android.content.DialogInterface;

import net.robotmedia.billing.a_2;

final class BillingDialogClickListener implements DialogInterface.OnClickListener {

	private final Context context;
	private final String productId;

	BillingDialogClickListener(Context context, String productId) {
		this.context = context;
		this.productId = productId;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		a_2.e(context, productId);
	}

}
