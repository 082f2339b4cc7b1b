/*
 * Picks, once when the class loads, the currency the app shows prices in and a formatter for it.
 * The static block reads the currency of the system locale and keeps it only if its code is in
 * currencyCodes, otherwise it falls back to EUR. It then builds a currency formatter for the
 * system locale set to that currency.
 */
package com.melvolia.navigator;

import android.content.res.Resources;

import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;

public final class Currencies {

    // Attributes

    public static final String[] currencyCodes = new String[] { "AUD", "CAD", "CHF", "DKK", "EUR", "GBP", "JPY", "MXN", "NOK", "NZD", "SEK", "USD" };

    public static final Locale defaultLocale = Locale.getDefault();
    public static final Locale systemLocale = Resources.getSystem().getConfiguration().locale;
    /**
     * Any default-locale language code beginning with de yields "de"; every other language yields
     * "en".
     */
    public static final String language = Locale.getDefault().getLanguage().toLowerCase().startsWith("de") ? "de" : "en";
    public static final Currency currency;
    public static final NumberFormat currencyFormat;

    static {
        Currency systemCurrency = Currency.getInstance(systemLocale);
        Currency myCurrency = null;
        for (String currencyCode : currencyCodes) {
            // The codes are compared ignoring case, so the system currency is kept only when it is
            // one of the twelve listed.
            if (currencyCode.equalsIgnoreCase(systemCurrency.getCurrencyCode())) {
                myCurrency = systemCurrency;
                break;
            }
        }
        if (myCurrency == null) {
            myCurrency = Currency.getInstance("EUR"); // use default
        }
        currency = myCurrency;
        NumberFormat format = NumberFormat.getCurrencyInstance(systemLocale);
        // The formatter keeps the system locale's number style and changes only the currency it
        // shows.
        if (!format.getCurrency().equals(currency)) {
            format.setCurrency(currency);
        }
        currencyFormat = format;
    }

}
