/*
 * Binds one region to a row: its label, background, a price button and a progress bar. Which of
 * the two controls appears depends on the region's state and on the active flag. The background is
 * a gradient for the first row, root regions or downloads, and the region's solid colour
 * otherwise.
 */
package com.melvolia.navigator.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melvolia.navigator.Currencies;
import com.melvolia.navigator.R;
import com.melvolia.navigator.db.Region;
import com.melvolia.navigator.ui.RoundedShapeDrawable;

public final class RegionViewHolder {

    // Instance constructor

    public RegionViewHolder(View view, View.OnClickListener listener) {
        // The view's background must already be a RoundedShapeDrawable, because bind casts it.
        this.view = view;
        label = (TextView)view.findViewById(R.id.textView1);
        button = (Button)view.findViewById(R.id.button1);
        // Every row uses the same listener; the region id placed in the button's tag tells their
        // clicks apart.
        button.setOnClickListener(listener);
        progress = (ProgressBar)view.findViewById(R.id.progressBar1);
    }

    // Instance attributes

    private View view;

    private TextView label;

    private Button button;

    private ProgressBar progress;

    // Instance methods

    public final void bind(Region region, boolean isFirst, boolean isLast, boolean isDownloading) {
        boolean indicator = false;
        boolean downloadButton = false;

        final boolean isRoot = region.root;
        final boolean hasData = region.spots > 0;

        final String title = region.getTitle();
        label.setText(title);
        // This clears any compound drawable that a recycled row may still hold.
        label.setCompoundDrawables(null, null, null, null);

        // unless downloading, root regions and empty regions below the first row show neither
        final boolean active = isDownloading || !(isRoot || !hasData && !isFirst);

        // state 2 shows the price button, states 0, 1, 3 and 4 the progress bar
        switch (region.state) {

        // A state outside 0 to 4 matches no case and leaves both controls hidden.
        case 0:
        case 1:
        case 3:
        case 4:
            indicator = active;
            break;

        case 2:
            downloadButton = active;
            break;

        }
        RoundedShapeDrawable background = (RoundedShapeDrawable)view.getBackground();
        if (isDownloading || isFirst || isRoot) {
            background.setGradient(region.gradientStart, region.gradientEnd);
            label.setShadowLayer(0.5f, 0, -1, Color.BLACK);
        } else {
            background.setSolidColor(region.color);
            label.setShadowLayer(0, 0, 0, Color.BLACK);
        }
        background.setCorners(isFirst, isLast);
        if (downloadButton) {
            button.setVisibility(View.VISIBLE);
            // The price is formatted with the currency and locale chosen once in Currencies.
            button.setText(Currencies.currencyFormat.format(region.price));
            button.setTag(region.id);
        } else {
            button.setVisibility(View.GONE);
        }

        if (indicator) {
            progress.setVisibility(View.VISIBLE);
        } else {
            progress.setVisibility(View.GONE);
        }
    }
    
}
