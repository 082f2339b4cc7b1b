package de.lannofen.android.geo;

import java.util.Locale;

/**
 * Formats coordinates as degrees and minutes with hemisphere letters.
 */
public final class CoordinateFormatter {

    /**
     * For example 47.5 and -8.25 give "N 47° 30.000' W 8° 15.000'".
     *
     * @param lat latitude in degrees
     * @param lon longitude in degrees
     * @return readable text
     */
    public static String format(final double lat, final double lon) {
        return format(lat, 'N', 'S') + " " + format(lon, 'E', 'W');
    }

    private static String format(final double degrees, final char positive, final char negative) {
        final long thousandths = Math.round(Math.abs(degrees) * 60000);
        return String.format(Locale.US, "%c %d° %06.3f'", degrees < 0 ? negative : positive,
                thousandths / 60000, thousandths % 60000 / 1000.0);
    }
}
