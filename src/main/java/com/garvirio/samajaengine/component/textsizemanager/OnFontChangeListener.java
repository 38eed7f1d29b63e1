/*
 * Callback contract for being told the new font size after it has changed.
 */
package com.garvirio.samajaengine.component.textsizemanager;

public interface OnFontChangeListener {
    void onFontSizeChange(int fontSize);
}
