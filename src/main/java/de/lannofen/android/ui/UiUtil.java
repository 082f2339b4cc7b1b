package de.lannofen.android.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Small helpers for sizes and messages.
 */
public final class UiUtil {

    /**
     * @param context context used to get the display metrics
     * @param dp size in density independent pixels
     * @return size in pixels
     */
    public static float dpToPx(final Context context, final float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * Shows the given text as a toast.
     *
     * @param context context to use
     * @param resId string resource of the text
     * @param longShow true for a long toast
     */
    public static void showToast(final Context context, final int resId, final boolean longShow) {
        Toast.makeText(context, resId, longShow ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows a long toast with the icon beside the text.
     *
     * @param context context to use
     * @param text text to show
     * @param icon icon left of the text
     */
    public static void showMessage(final Context context, final String text, final Drawable icon) {
        final TextView view = new TextView(context);
        final int padding = (int) dpToPx(context, 8);
        view.setPadding(padding, padding, padding, padding);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setBackgroundColor(0xcc000000);
        view.setTextColor(Color.WHITE);
        view.setCompoundDrawablePadding(padding);
        view.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        view.setText(text);
        final Toast toast = new Toast(context);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }
}
