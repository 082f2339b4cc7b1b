/*
 * Loads the world and Europe guide regions, restyles both with a light-to-dark gray gradient, and
 * appends " GUIDE PACKAGE" to the Europe titles. It returns only those whose id isPurchased
 * reports as not bought, so the list holds zero, one or two entries, world before Europe.
 */
package com.melvolia.navigator.tasks;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.util.Log;

import com.melvolia.navigator.db.Region;

import de.lannofen.android.async.AsyncCallbackTask;
import de.lannofen.android.async.ResultCallback;

import java.util.ArrayList;
import java.util.List;

import net.robotmedia.billing.a_2;

public final class GuideListTask extends AsyncCallbackTask {
    private final Context context;
    private final SQLiteDatabase database;

    @Override
    protected final Object doInBackground(Object... params) {
        Region worldGuide = Region.findById(this.database, "w");
        Region europeGuide = Region.findById(this.database, "eu");
        // These changes touch only the Region objects in memory. Nothing here writes them back to
        // the database.
        worldGuide.gradientStart = Color.LTGRAY;
        europeGuide.gradientStart = Color.LTGRAY;
        worldGuide.gradientEnd = Color.GRAY;
        europeGuide.gradientEnd = Color.GRAY;
        europeGuide.titleDe += " GUIDE PACKAGE";
        europeGuide.titleEn += " GUIDE PACKAGE";
        // Only guides that have not been bought yet are offered
        List<Region> availableGuides = new ArrayList();
        if (!isPurchased(worldGuide.id)) {
            availableGuides.add(worldGuide);
        }
        if (!isPurchased(europeGuide.id)) {
            availableGuides.add(europeGuide);
        }
        return availableGuides;
    }

    public GuideListTask(Context context, ResultCallback resultCallback, SQLiteDatabase database) {
        super(resultCallback);
        this.context = context;
        this.database = database;
    }

    private boolean isPurchased(String productId) {
        // Any Throwable from the check, errors included, is logged and treated as not purchased,
        // so a failing check keeps the guide in the offered list.
        try {
            return a_2.c(this.context, productId);
        } catch (Throwable t) {
            Log.e(getClass().getSimpleName(), "Error processing guides!", t);
            return false;
        }
    }
}
