/*
 * Backs the holder with a List and a separate int position. Neither setItems, add, remove nor
 * shuffle adjusts the position, so callers reset it themselves, as the drawer does with
 * setCurrentPosition(0). setItems stores the caller's list reference, so later changes made
 * through either reference show up in both.
 */
package com.garvirio.samajaengine.component;

import com.garvirio.samajaengine.datastructure.Item;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import timber.log.Timber;

public class ItemsHolderImpl implements ItemsHolder {

    private List<Item> items = new ArrayList<>();
    private int position = 0;

    @Override
    public void setItems(List<Item> items) {
        this.items = items;
    }

    @Override
    public Item get(int position) {
        // Returns null for an index past the end, but a negative index still reaches List.get and
        // throws.
        if (position >= items.size())
            return null;
        return items.get(position);
    }

    @Override
    public Item getById(int id) {
        for (Item item : items) {
            if (item.id == id)
                return item;
        }
        return null;
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public int getCurrentPosition() {
        return position;
    }

    @Override
    public void setCurrentPosition(int position) {
        Timber.e("current pos " + position);
        this.position = position;
    }

    @Override
    public Item getCurrentItem() {
        // Returns null when the position is beyond the list, for example position 5 on a list of 3
        // items.
        if (items.size() > position)
            return items.get(position);
        return null;
    }

    @Override
    public void remove(Item item) {
        // Removes the first element equal to the item, by equals.
        items.remove(item);
    }

    @Override
    public boolean contains(Item item) {
        return items.contains(item);
    }

    @Override
    public int getIndexOf(Item item) {
        return items.indexOf(item);
    }

    @Override
    public void shuffle() {
        Collections.shuffle(items);
    }

    @Override
    public void shuffle(Random random) {
        Collections.shuffle(items, random);
    }

    @Override
    public void remove(int position) {
        // Removes by index; the int parameter selects this overload instead of the remove(Item)
        // one.
        items.remove(position);
    }

    @Override
    public void add(int positionId, Item item) {
        items.add(positionId, item);
    }

    @Override
    public void add(Item item) {
        items.add(item);
    }

    /**
     * Treats the argument as an item id: it finds the item with that id, then its index. An
     * unknown id gives a null item, and indexOf(null) then yields -1 unless the list holds a null.
     */
    @Override
    public int getIndexOf(int positionId) {
        Logger.INSTANCE.log("getIndexOf " + positionId);
        Item item = getById(positionId);
        Logger.INSTANCE.log("getIndexOf item " + item);
        return getIndexOf(item);
    }

}
