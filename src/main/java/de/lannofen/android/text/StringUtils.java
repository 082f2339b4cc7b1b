package de.lannofen.android.text;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Splits and joins separated text.
 */
public final class StringUtils {

    /**
     * Splits the text at each separator, so "a,b" gives [a, b] and "" gives an empty list.
     *
     * @param text text to split, may be null
     * @param separator separator
     * @return the parts, or null when text is null
     */
    public static List split(final String text, final String separator) {
        if (text == null) {
            return null;
        }
        final List parts = new ArrayList();
        if (text.length() > 0) {
            int start = 0;
            int end;
            while ((end = text.indexOf(separator, start)) >= 0) {
                parts.add(text.substring(start, end));
                start = end + separator.length();
            }
            parts.add(text.substring(start));
        }
        return parts;
    }

    /**
     * @param items items to join by their toString
     * @param separator separator put between two items
     * @return the joined text
     */
    public static String join(final Collection items, final String separator) {
        final StringBuilder builder = new StringBuilder();
        for (Iterator iterator = items.iterator(); iterator.hasNext();) {
            builder.append(iterator.next());
            if (iterator.hasNext()) {
                builder.append(separator);
            }
        }
        return builder.toString();
    }
}
