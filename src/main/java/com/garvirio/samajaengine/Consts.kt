/*
 * Keeps the engine's constant values in one object: table names and the SQL that creates
 * items_data, keys for bundles and stored settings, and fixed sizes, delays and thresholds.
 * Because each value is const, it is inlined wherever it is used.
 */
package com.garvirio.samajaengine

/**
 * NOTE - any changes to this class should be done with DB upgrades in mind!
 */
object Consts {
    const val DATABASE_VERSION = 174
    const val LEGACY_DATABASE_VERSION = 130
    const val TABLE_ITEMS = "items"
    const val TABLE_ITEMS_DATA = "items_data"
    /**
     * Equals DATABASE_REF and TABLE_ITEMS_DATA joined by a dot, naming the items_data table under
     * the data reference.
     */
    const val TABLE_ITEMS_DATA_REF = "data.items_data"

    // specific for every app
    const val ITEMS_DATA_DATABASE_CREATE = ("create table items_data(isNew INTEGER DEFAULT 1, isFavorite INTEGER DEFAULT 0);")
    const val ADS = "ads"

    /**
     * Sentinel for no item; it lies below FIRST_ITEM_ID.
     */
    const val NO_ITEM_ID = -1
    const val DATABASE_REF = "data"
    const val BUNDLE_POSITION = "position"
    const val BUNDLE_SEED = "seed"
    const val START_TYPE = "startType"
    const val PARCELABLE = "item"

    const val LAST_READ_FACT_ID = "lastReadFactId"
    const val LAST_READ_CATEGORY = "lastReadCategory"
    const val LAST_ID = "lastId"
    const val SEARCH_TEXT_THRESHOLD = 2
    const val DP_7_LANDSCAPE_PADDING = 150
    const val DP_10_PORTRAIT_PADDING = 100
    const val DP_7_PORTRAIT_PADDING = 50
    const val DP_10_LANDSCAPE_PADDING = 250
    const val DP_PHONE_PADDING = 10
    const val IMAGE_SIZE_RATIO = 0.5f
    const val SHARED_IMAGE_PADDING_FROM_FACT_BORDERS = 10
    const val RATED = "rate"
    const val PURCHASE_REMOVE_ADS = "item_remove_ads"
    const val RATE_DELAY = 1200000L

    const val START_FOR_UNREAD = 1
    const val FACT_READ_DELAY_LONG = 4000L
    const val FACT_READ_DELAY_SHORT = 2000L

    const val FIRST_ITEM_ID = 1

    const val SHORT_FACT_LENGTH = 200L
}
