/*
 * Handles three intent actions on the IntentService worker thread: a download of every visible
 * region, a daily check for regions whose directory data changed, and a sync of region states
 * against purchases that can end in a full download. A full download walks the regions in order,
 * setting each region's state in the database and broadcasting REGION_UPDATED after each change.
 * The progress, success and failure notifications are built once in onCreate and updated in place.
 * downloadRegion fetches one region's zip, unpacks it under the files dir and imports its plists,
 * using the number after the last underscore of the region id for the server query.
 */
package com.melvolia.navigator.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Pair;
import android.widget.RemoteViews;

import com.melvolia.navigator.Navigator;
import com.melvolia.navigator.R;
import com.melvolia.navigator.DialogUtils;
import com.melvolia.navigator.activities.RegionsActivity;
import com.melvolia.navigator.parser.ParseException;
import com.melvolia.navigator.db.Directory;
import com.melvolia.navigator.db.Region;
import com.melvolia.navigator.db.Spot;

import de.lannofen.android.app.MyApplication;
import de.lannofen.android.net.NetworkClient;
import de.lannofen.android.c.StorageDirs;
import de.lannofen.android.c.StreamUtil;
import de.lannofen.android.c.ZipUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import net.robotmedia.billing.a_2;

public class StokedNavigatorService extends BaseIntentService {
    /**
     * Notification ids; a notify with the same id replaces the earlier one, so progress, success
     * and failure each keep their own slot.
     */
    private static final int ID_LOAD_PROGRESS = 1;
    private static final int ID_LOAD_SUCCESS = 2;
    private static final int ID_LOAD_FAILURE = 3;

    private NotificationManager notificationManager;
    private Notification progressNotification;
    private Notification successNotification;
    private Notification failureNotification;
    private PendingIntent contentIntent;
    /**
     * The intent being handled, kept so a failure notification can restart this service with the
     * same action as a retry.
     */
    private Intent lastIntent;

    public StokedNavigatorService() {
        super("Stoked Navigator Service");
    }

    @Override
    public void onCreate() {
        super.onCreate();

        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Tapping the progress or success notification opens RegionsActivity; CLEAR_TOP closes
        // activities above an existing instance instead of stacking a new one.
        Intent intent = new Intent(this, RegionsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        contentIntent = PendingIntent.getActivity(this, 0, intent, 0);

        progressNotification = new Notification(R.drawable.stoked_status, getString(R.string.app_name), System
                .currentTimeMillis());
        // Only the progress notification uses a custom layout, whose text and bar updateAllRegions
        // rewrites for each region; the other two get their text from setLatestEventInfo.
        progressNotification.contentView = new RemoteViews(getPackageName(), R.layout.download_progress_notify);
        progressNotification.contentIntent = contentIntent;

        successNotification = new Notification(R.drawable.stoked_success, getString(R.string.app_name), System
                .currentTimeMillis());
        // The counters start at 0 here and grow with each success or failure for the life of this
        // service instance, which picks the single or multi text.
        successNotification.number = 0;

        failureNotification = new Notification(R.drawable.stoked_failed, getString(R.string.app_name), System
                .currentTimeMillis());
        failureNotification.number = 0;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        lastIntent = intent;

        if ("com.melvolia.navigator.ACTION_LOAD_REGION".equals(intent.getAction())) {
        	updateAllRegions();
            
        } else if ("com.melvolia.navigator.ACTION_DIR_UPDATE".equals(intent.getAction())) {
            long currTime = System.currentTimeMillis();
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            long lastUpdate = prefs.getLong("lastDirUpdate", 1000L);

            // Runs at most once a day: with lastUpdate = T the check passes only once currTime
            // reaches T + 86400000 ms, and never while offline.
            if (lastUpdate + AlarmManager.INTERVAL_DAY <= currTime && MyApplication.isNetworkAvailable()) {
                // The previous update time goes to the server as the timestamp query parameter.
                String url = String.format("http://mobile.publisher.example/directory-deamon.php?salt=SALT_PLACEHOLDER&timestamp=%d", lastUpdate);
                InputStream inps = null;
                // check the server for updates!
                try {
                	
                    inps = NetworkClient.getInstance().openStream(url);
                    if (inps != null) {

                        // The reply text becomes a set of numeric region ids; null or empty means
                        // no region is refreshed, though the timestamp is still saved.
                        Set<Integer> ids = DialogUtils.parseIds(StreamUtil.readText(inps));
                        // found updates, process it!
                        if (ids != null && !ids.isEmpty()) {

                            // Keeps only stored region ids whose numeric suffix is in the reply,
                            // e.g. "r_7" stays when the reply holds 7; a suffix that is not a
                            // number throws into the catch below.
                            List<String> regIds = Directory.listRegionIds(Navigator.getDatabase());
                            Iterator<String> iterator = regIds.iterator();
                            while (iterator.hasNext()) {
                                String id = iterator.next();
                                if (!ids.contains(parseRegionId(id))) {
                                    iterator.remove();
                                }
                            }

                            // update dir of following
                            for (String id : regIds) {
                                // true fetches only the directory data for the region, leaving its
                                // spots alone.
                                downloadRegion(id, true);
                            }

                        }
                        // The timestamp is saved only after a non-null stream was read without an
                        // exception, so a null stream or failed attempt is retried on the next
                        // ACTION_DIR_UPDATE.
                        SharedPreferences.Editor edit = prefs.edit();
                        edit.putLong("lastDirUpdate", currTime); // set currTime here!
                        edit.commit();
                    }
                    
                    
                } catch (Exception ex) {
                    // if failed, do nothing until the next try!
                } finally {
                    StreamUtil.closeQuietly(inps);
                }
            }

        } else if ("com.melvolia.navigator.ACTION_UPDATE_TRANSACTIONS".equals(intent.getAction())) {
            List<Pair<String, String>> packages = Region.listParentLinks(Navigator.getDatabase());
            List<Pair<String, String>> purchased = new ArrayList<Pair<String, String>>();

            for (Pair<String, String> parentLink : packages) {
            	
            	// This one id is counted as purchased without the a_2 checks.
            	if(parentLink.first.equals("w_02_131"))
            	{
            		purchased.add(parentLink);
                    continue;
            	}
            	
                // Any other id counts as purchased only when a_2.b and a_2.c both return true for
                // it.
                if (a_2.b(this, parentLink.first) 
                		&& a_2.c(this, parentLink.first)) {
                    purchased.add(parentLink);
                }
            }
            
            Set<String> toRemove = new HashSet<String>();

            // For each purchased id, removes from packages every link whose second starts with
            // that id and records its first; e.g. purchased "r_1" drops ("r_1_a", "r_1") and
            // records "r_1_a". The test is a plain prefix, so "r_1" also matches a second of
            // "r_10".
            for (Pair<String, String> bundle : purchased) {
                toRemove.add(bundle.first);
                Iterator<Pair<String, String>> iterator = packages.iterator();
                while (iterator.hasNext()) {
                    Pair<String, String> link = iterator.next();
                    if (link.second != null && link.second.startsWith(bundle.first)) {
                        toRemove.add(link.first);
                        iterator.remove();
                    }
                }
            }

            // Second pass drops the purchased ids themselves and any other entry whose first was
            // recorded above.
            Iterator<Pair<String, String>> iterator = packages.iterator();
            while (iterator.hasNext()) {
                Pair<String, String> link = iterator.next();
                if (toRemove.contains(link.first)) {
                    iterator.remove();
                }
            }

            // What is left is neither purchased nor linked to a purchase: it gets state 2, and its
            // files directory is deleted only when the update changed at least one row.
            for (Pair<String, String> link : packages) {
                if (Region.updateState(Navigator.getDatabase(), link.first, 2) > 0) {
                    StorageDirs.deleteChild(StorageDirs.getFilesDir(), link.first);
                }
            }

            boolean shouldUpdate = false;
            // Purchased ids get state 3 through updateStateTree; a full download follows only if
            // at least one of these updates changed a row.
            for (Pair<String, String> bundle : purchased) {
                if (Region.updateStateTree(Navigator.getDatabase(), bundle.first, 3, true) > 0) {
                    shouldUpdate = true;
                }
            }

            // update the state
            sendBroadcast(new Intent("com.melvolia.navigator.REGION_UPDATED"));

            if (shouldUpdate) {
                updateAllRegions();
            }
            
        }
   
    }

    /**
     * Downloads every visible region in list order, updating the progress notification before each
     * and the success or failure count after; after a no-space error the rest of the list is
     * failed without downloading.
     */
    private void updateAllRegions() {
        List<Region> regions = Region.listVisible(Navigator.getDatabase());
        boolean abort = false;

        int idx = 0;
        for (Region region : regions) {
            try {
                // After a no-space failure each remaining region throws here at once, so it is
                // still set to state 3 and counted as a failure.
                if (abort) {
                    throw new ServiceAbortException();
                }

                markRegionStatus(region.id, 4);

                String title = region.getTitle();
                int total = regions.size();
                // progress is the index before this region, so with 3 regions the bar shows 0/3,
                // 1/3, 2/3 and is cancelled after the loop, never shown full.
                int progress = idx++;
                progressNotification.contentView.setTextViewText(R.id.textView1, getString(
                        R.string.format_loading_region, title));
                progressNotification.contentView.setProgressBar(R.id.progressBar1, total, progress, false);
                // Ongoing and no-clear flags keep the user from dismissing the bar while downloads
                // run.
                progressNotification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
                notificationManager.notify(ID_LOAD_PROGRESS, progressNotification);

                // Regions with no spots skip the download but are still set to state 5 and counted
                // as a success.
                if (region.spots > 0) {
                    downloadRegion(region.id, false);
                } 
   
                markRegionStatus(region.id, 5); 

                successNotification.number++;
                if (successNotification.number > 1) {
                    successNotification.setLatestEventInfo(this, getString(R.string.app_name),
                            getString(R.string.region_success_multi, successNotification.number), contentIntent);
                } else {
                    successNotification.setLatestEventInfo(this, getString(R.string.app_name), getString(
                            R.string.region_success_single, successNotification.number), contentIntent);
                }
                successNotification.flags = Notification.FLAG_AUTO_CANCEL;
                notificationManager.notify(ID_LOAD_SUCCESS, successNotification);

            } catch (Exception ex) {
                // Only an exception whose message equals this text, ignoring case, turns on abort;
                // any other error fails just this region and the loop goes on.
                if (!abort && "No space left on device".equalsIgnoreCase(ex.getMessage())) {
                    abort = true;
                }

                String id = region.id;
                // The failure state is set on this id alone with updateState, unlike
                // markRegionStatus, which uses updateStateTree.
                Region.updateState(Navigator.getDatabase(), id, 3);
                sendBroadcast(new Intent("com.melvolia.navigator.REGION_UPDATED"));

                PendingIntent errorIntent = null;
                // On abort the notification opens RegionsActivity with the no-space action;
                // otherwise tapping it restarts this service with the action that was running, as
                // a retry.
                if (abort) {
                    Intent intent = new Intent(this, RegionsActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.setAction("com.melvolia.navigator.IS_NO_SPACE_LEFT_ERROR");
                    errorIntent = PendingIntent.getActivity(this, 0, intent, 0);
                } else {
                    Intent intent = new Intent(this, getClass());
                    intent.setAction(lastIntent.getAction());
                    errorIntent = PendingIntent.getService(this, 0, intent, 0);
                }

                failureNotification.number++;
                if (failureNotification.number > 1) {
                    failureNotification.setLatestEventInfo(this, getString(R.string.app_name),
                            getString(R.string.region_failure_multi, failureNotification.number), errorIntent);
                } else {
                    failureNotification.setLatestEventInfo(this, getString(R.string.app_name), getString(
                            R.string.region_failure_single, failureNotification.number), errorIntent);
                }
                failureNotification.flags = Notification.FLAG_AUTO_CANCEL;
                notificationManager.notify(ID_LOAD_FAILURE, failureNotification);
            }
        }
        // Removes the progress bar once the loop ends; success and failure notifications stay
        // until tapped, since they auto-cancel.
        notificationManager.cancel(ID_LOAD_PROGRESS);
    }

    /**
     * A null stream raises ServiceAbortException, while parse and I/O errors pass to the caller;
     * in updateAllRegions any of these marks the region failed.
     */
    private static void downloadRegion(final String id, final boolean dirOnly) throws ParseException,
            ServiceAbortException, IOException {
        StringBuilder url = new StringBuilder();
        // The query uses only the numeric suffix of id, e.g. "r_12" sends 12, while the local
        // folder uses the full id.
        url.append("http://mobile.publisher.example/bundle-deamon.php").append("?salt=SALT_PLACEHOLDER&region=")
                .append(parseRegionId(id));
        if (dirOnly) {
            url.append("&option=directory-only");
        }

        InputStream inps = null;
        try {
            inps = NetworkClient.getInstance().openStream(url.toString());
            if (inps != null) {
                // Files are unpacked into a child of the files dir named by the full id.
                File dirPath = new File(StorageDirs.getFilesDir(), id);
                ZipUtil.unzip(inps, dirPath);
                // Spot plists are imported before they are deleted; a directory-only fetch skips
                // spots and refreshes only the directory data.
                if (!dirOnly) {
                    Spot.importFromPlist(Navigator.getDatabase(), dirPath, id);
                    StorageDirs.deleteChild(dirPath, "de.spots.plist");
                    StorageDirs.deleteChild(dirPath, "en.spots.plist");
                }
                // Directory data is imported on both paths, then its plist is removed.
                Directory.importFromPlist(Navigator.getDatabase(), dirPath, id);
                StorageDirs.deleteChild(dirPath, "directory.plist");
            } else {
                throw new ServiceAbortException();
            }
        } finally {
            StreamUtil.closeQuietly(inps);
        }
    }

    /**
     * Sets the state through updateStateTree, then broadcasts REGION_UPDATED so receivers see the
     * change.
     */
    private void markRegionStatus(String id, int state) {
        Region.updateStateTree(Navigator.getDatabase(), id, state, false);
        sendBroadcast(new Intent("com.melvolia.navigator.REGION_UPDATED"));
    }

    /**
     * Parses the text after the last underscore: "a_b_131" gives 131. Without an underscore
     * lastIndexOf gives -1 and the whole id is parsed; a non-number throws NumberFormatException.
     */
    private static int parseRegionId(String id) {
        return Integer.parseInt(id.substring(id.lastIndexOf('_') + 1));
    }

}
