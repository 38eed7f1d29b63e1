package com.garvirio.samajaengine.datastructure

data class ListItem(
    val title: String,
    val runnable: Runnable,
    val hasSeparator: Boolean,
    val imageRes: Int
)
