package com.garvirio.samajaengine.datastructure

import com.rj.itemengine.R

enum class Category(val titleResId: Int) {
    ALL(R.string.all_facts),
    READ(R.string.read),
    UNREAD(R.string.unread),
    FAVORITE(R.string.favorites)
}
