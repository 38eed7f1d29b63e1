/*
 * Contract for reading, changing and observing the app's font size, with the two size codes, the
 * default code and the storage key under which the size is kept.
 */
package com.garvirio.samajaengine.component.textsizemanager;

public interface TextSizeManager {
    int BIG_FONT = 1;
    int NORMAL_FONT = 2;
    int DEFAULT_FONT_SIZE = NORMAL_FONT;
    String FONT_SIZE = "fontSize";

    int getCurrentFontSize();
    void setFontChangeListener(OnFontChangeListener fontChangeListener);
    void removeFontChangeListener(OnFontChangeListener fontChangeListener);
    void changeFont(int fontSize);
}
