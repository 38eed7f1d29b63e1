/*
 * Selects which sides Utils.setViewPadding pads on a view.
 */
package com.garvirio.samajaengine

enum class PaddingType {
    NONE, LIST_VIEW_PHONE, LIST_VIEW_TABLET
}
