/*
 * Keeps the font size in the StorageManager under FONT_SIZE and pushes each real change to the
 * registered listeners. Reads always go to storage, so no size is held here. changeFont writes
 * first and notifies second, so a listener that calls getCurrentFontSize during its callback sees
 * the new value.
 */
package com.garvirio.samajaengine.component.textsizemanager;

import com.garvirio.samajaengine.component.storagemanager.StorageManager;

import java.util.ArrayList;
import java.util.List;

public class TextSizeManagerImpl implements TextSizeManager {
    /**
     * Listeners are kept in the order added. Duplicates are allowed and each copy is called, and
     * null entries stay in the list but are skipped. Listeners must not add or remove listeners
     * from inside onFontSizeChange, since the list is being iterated.
     */
    private List<OnFontChangeListener> fontChangeListeners;
    private final StorageManager storageManager;

    public TextSizeManagerImpl(StorageManager storageManager) {
        fontChangeListeners = new ArrayList<>();
        this.storageManager = storageManager;
    }

    @Override
    public void changeFont(int fontSize) {
        // Setting the size it already has is a no-op, so nothing is written and no listener fires.
        if (getCurrentFontSize() == fontSize) {
            return;
        }
        storageManager.saveInt(FONT_SIZE, fontSize);

        for (OnFontChangeListener fontChangeListener: fontChangeListeners) {
            if (fontChangeListener != null) {
                fontChangeListener.onFontSizeChange(fontSize);
            }
        }
    }

    @Override
    public int getCurrentFontSize() {
        return storageManager.getInt(FONT_SIZE, DEFAULT_FONT_SIZE);
    }

    @Override
    public void setFontChangeListener(OnFontChangeListener fontChangeListener) {
        fontChangeListeners.add(fontChangeListener);
    }

    @Override
    public void removeFontChangeListener(OnFontChangeListener fontChangeListener) {
        // Removes only the first entry equal to the argument, so a listener added twice needs two
        // removals.
        fontChangeListeners.remove(fontChangeListener);
    }
}
