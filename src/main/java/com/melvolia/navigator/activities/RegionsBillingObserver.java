/*
 * Billing callbacks for RegionsActivity. A PURCHASED item marks its region tree with state 3 and
 * starts the region load service when any row changed. Any other state goes to a_2.a and then to a
 * transaction update. While purchasePending is set, item callbacks return at once. The flag is set
 * when support is reported and activity.billingHelper.c() is false, and it is cleared in b().
 */
package com.melvolia.navigator.activities;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;

import com.melvolia.navigator.db.Region;
import com.melvolia.navigator.intents.IntentLauncher;

import net.robotmedia.billing.a_2;

final class RegionsBillingObserver extends net.robotmedia.billing.helper.b {

	private final RegionsActivity activity;

	boolean purchasePending;

	RegionsBillingObserver(RegionsActivity activity, Activity baseActivity) {
		super(baseActivity);
		this.activity = activity;
	}

	@Override
	public void a() {
		// Nothing
	}

	@Override
	public void a(String itemId, net.robotmedia.billing.a.d purchaseState) {

		// Stop if purchase is pending
		if (purchasePending) {
			return;
		}

		if (purchaseState == net.robotmedia.billing.a.d.PURCHASED) {

			// Update region state
			final SQLiteDatabase database = RegionsActivity.getDatabase();
			// updateCount is the number of rows changed; zero means nothing was updated, so no
			// service is started.
			final int updateCount = Region.updateStateTree(database, itemId, 3, true);

			// Start service
			if (updateCount > 0) {
				IntentLauncher.startLoadRegionService(activity);
			}

		} else {
			a_2.a(activity, itemId);
			IntentLauncher.startUpdateTransactions(activity);
		}
	}

	@Override
	public void a(boolean supported) {

		if (supported) {
			if (!activity.billingHelper.c()) {
				purchasePending = true;
				a_2.b(activity);
			}

		} else {
			// Dialog id 1 is shown when the callback reports no support.
			activity.showDialog(1);
		}
	}

	@Override
	public void b() {
		super.b();
		purchasePending = false;
		IntentLauncher.startUpdateTransactions(activity);
	}

}
