/*
 * Shows the app version on a splash screen. Each time the activity starts, it kicks off region
 * loading and a directory-update service, then posts message 1 to SplashHandler after one second.
 * On the first run it also clears the firstRun flag and updates the state tree for one fixed
 * region id. onStop removes the pending message.
 */
package com.melvolia.navigator.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.melvolia.navigator.Navigator;
import com.melvolia.navigator.R;
import com.melvolia.navigator.db.Region;
import com.melvolia.navigator.service.StokedNavigatorService;
import com.melvolia.navigator.intents.IntentLauncher;

import de.lannofen.android.app.MyApplication;
import de.lannofen.android.d.PreferenceUtil;

public class SplashActivity extends BaseActivity {

    /**
     * Receives message 1 from onStart; onStop removes it again.
     */
    private final Handler handler = new SplashHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);

        TextView versionText = (TextView) findViewById(R.id.textView1);
        versionText.setText(MyApplication.getVersionName());
    }

    @Override
    protected void onStart() {
        super.onStart();

        SharedPreferences defaultSharedPreferences = PreferenceManager
            .getDefaultSharedPreferences(this);

        if (defaultSharedPreferences.getBoolean("firstRun", true)) {
            // The flag is written asynchronously before the tree update, so later starts skip this
            // block.
            PreferenceUtil.commitAsync(defaultSharedPreferences.edit().putBoolean("firstRun", false));

            Region.updateStateTree(Navigator.getDatabase(), "w_02_131", 3, true);
        }

        IntentLauncher.startLoadRegionService(this);

        Intent service = new Intent(this, StokedNavigatorService.class);
        service.setAction("com.melvolia.navigator.ACTION_DIR_UPDATE");

        startService(service);

        // onStart runs again whenever the activity comes back to the foreground, so both services
        // start again and a new delayed message is posted.
        handler.sendEmptyMessageDelayed(1, 1000L);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // A splash left before the delay ends moves on only when it starts again.
        handler.removeMessages(1);
    }
}
