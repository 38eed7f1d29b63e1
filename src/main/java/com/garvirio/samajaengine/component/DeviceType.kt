/*
 * Lists the device classes as one phone kind and two tablet kinds.
 */
package com.garvirio.samajaengine.component

enum class DeviceType {
    PHONE,
    TABLET_7,
    TABLET_10
}
