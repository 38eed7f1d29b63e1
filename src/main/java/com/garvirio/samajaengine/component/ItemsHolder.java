/*
 * Contract for an ordered, mutable list of items plus a current position, shared by the drawer,
 * the pager adapter and the fact helpers. It gives indexed, id-based and item-based access to
 * entries, both of them for index lookups.
 */
package com.garvirio.samajaengine.component;

import com.garvirio.samajaengine.datastructure.Item;

import java.util.List;
import java.util.Random;

public interface ItemsHolder {

    void setItems(List<Item> items);

    Item get(int position);

    Item getById(int id);

    int size();

    int getCurrentPosition();

    void setCurrentPosition(int currentPosition);

    Item getCurrentItem();

    void remove(Item item);

    boolean contains(Item item);

    int getIndexOf(Item item);

    void shuffle();

    void shuffle(Random random);

    void remove(int position);

    void add(int positionId, Item item);

    void add(Item item);

    int getIndexOf(int positionId);
}
