/*
 * Two small helpers: one builds a blocking warning dialog, and the other reads a set of integer
 * ids from text in parentheses.
 */
package com.melvolia.navigator;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

import de.lannofen.android.text.StringUtils;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class DialogUtils {

    public static Dialog createAlertDialog(Context context, int titleId, int messageId) {
        // The dialog is not cancelable, so back does not close it; the OK button has no listener
        // and just dismisses the dialog.
        return new AlertDialog.Builder(context)
                .setTitle(titleId)
                .setIcon(android.R.drawable.stat_sys_warning)
                .setMessage(messageId)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }

    /**
     * Only the text between the first '(' and the first ')' is read, so "spots (3, 7,3)" gives {3,
     * 7}, with the duplicate merged.
     */
    public static Set parseIds(String csv) {
        int i = csv.indexOf('(');
        int j = csv.indexOf(')');
        // Null comes back when there is no '(' or when ')' is missing or comes first, and also
        // when any item is not an integer.
        if (i < 0 || j <= i) {
            return null;
        }
        try {
            List data = StringUtils.split(csv.substring(i+1, j), ",");
            Set ids = new HashSet(data.size());
            for (Iterator iterator = data.iterator(); iterator.hasNext(); ) {
                String item = (String)iterator.next();
                ids.add(Integer.valueOf(item.trim()));
            }
            return ids;
        }
        catch (NumberFormatException exc) {
            return null;
        }
    }

}
