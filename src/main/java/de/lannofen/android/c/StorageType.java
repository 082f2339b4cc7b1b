package de.lannofen.android.c;

/**
 * Storage type, specifies whether we are writing
 * to external or internal storage.
 */
public enum StorageType {

    /**
     * Storage on sd card.
     */
    EXTERNAL_WRITABLE,

    /**
     * Readonly storage on sd card.
     */
    EXTERNAL_READONLY,

    /**
     * Internal storage.
     */
    INTERNAL

}
