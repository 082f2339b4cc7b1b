/*
 * Orders directory attribute entries by a fixed rank of their String keys, for the sort in
 * DirectoryDetailAdapter. Ignoring case, each key maps to a rank: PERSON 0, STREET 1, ADDR 2, CELL
 * 3, PHONE 4, FAX 5, SKYPE 6, EMAIL 7, WEB 8 and INFO 100. Any other key gets 10, and compare
 * returns the difference of the two ranks.
 */
package com.melvolia.navigator.adapter;

import java.util.Comparator;
import java.util.Map;

final class DirectoryKeyComparator implements Comparator {

    // Instance attributes

    final DirectoryDetailAdapter adapter;

    // Instance constructor

    DirectoryKeyComparator(DirectoryDetailAdapter directorydetailadapter) {
        adapter = directorydetailadapter;
    }

    // Comparator

    public final int compare(Object obj, Object obj1) {
        Map.Entry entry0 = (Map.Entry)obj;
        Map.Entry entry1 = (Map.Entry)obj1;
        // A key that is null or unknown keeps rank 10, which places it after WEB and before INFO.
        int i = 10;
        if ("PERSON".equalsIgnoreCase((String)entry0.getKey())) {
            i = 0;
        } else if ("STREET".equalsIgnoreCase((String)entry0.getKey())) {
            i = 1;
        } else if ("ADDR".equalsIgnoreCase((String)entry0.getKey())) {
            i = 2;
        } else if ("CELL".equalsIgnoreCase((String)entry0.getKey())) {
            i = 3;
        } else if ("PHONE".equalsIgnoreCase((String)entry0.getKey())) {
            i = 4;
        } else if ("FAX".equalsIgnoreCase((String)entry0.getKey())) {
            i = 5;
        } else if ("SKYPE".equalsIgnoreCase((String)entry0.getKey())) {
            i = 6;
        } else if ("EMAIL".equalsIgnoreCase((String)entry0.getKey())) {
            i = 7;
        } else if ("WEB".equalsIgnoreCase((String)entry0.getKey())) {
            i = 8;
        } else if ("INFO".equalsIgnoreCase((String)entry0.getKey())) {
            i = 100;
        }
        int j = 10;
        if ("PERSON".equalsIgnoreCase((String)entry1.getKey())) {
            j = 0;
        } else if ("STREET".equalsIgnoreCase((String)entry1.getKey())) {
            j = 1;
        } else if ("ADDR".equalsIgnoreCase((String)entry1.getKey())) {
            j = 2;
        } else if ("CELL".equalsIgnoreCase((String)entry1.getKey())) {
            j = 3;
        } else if ("PHONE".equalsIgnoreCase((String)entry1.getKey())) {
            j = 4;
        } else if ("FAX".equalsIgnoreCase((String)entry1.getKey())) {
            j = 5;
        } else if ("SKYPE".equalsIgnoreCase((String)entry1.getKey())) {
            j = 6;
        } else if ("EMAIL".equalsIgnoreCase((String)entry1.getKey())) {
            j = 7;
        } else if ("WEB".equalsIgnoreCase((String)entry1.getKey())) {
            j = 8;
        } else if ("INFO".equalsIgnoreCase((String)entry1.getKey())) {
            j = 100;
        }
        // For EMAIL against INFO this is 7 - 100 = -93, so EMAIL sorts first; two unknown keys
        // give 0 and, because Collections.sort is stable, keep their map order.
        return i - j;
    }

}
