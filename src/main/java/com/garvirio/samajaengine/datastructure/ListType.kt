package com.garvirio.samajaengine.datastructure

enum class ListType {
        DRAWER_LIST,

        ABOUT_LIST,
    }
