/*
 * Stars the current fact and checks the toast and the star's drawable. It then opens the
 * favourites list, expecting exactly that fact, and unstars it there. The list must then empty at
 * once and the content fragment must show the no-favourites message.
 */
package com.garvirio.samajaengine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.garvirio.samajaengine.datastructure.Item;
import com.rj.itemengine.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class FavouritesTest extends AppTest {

    @Test
    public void theStarAddsAFactAndRemovesItFromTheFavouritesList() {
        FragmentActivity activity = launch().get();
        Item item = holder().getCurrentItem();
        ImageView star = activity.findViewById(R.id.favImageView);

        star.performClick();
        settle();
        assertEquals(string(R.string.fact_added), ShadowToast.getTextOfLatestToast());
        // getCreatedFromResId confirms that the star image was swapped to the "on" drawable
        // resource.
        assertEquals(R.drawable.ic_rate_on, shadowOf(star.getDrawable()).getCreatedFromResId());

        tapDrawerItem(activity, R.string.favorites);
        assertEquals(1, holder().size());
        assertEquals(item.id, holder().getCurrentItem().id);

        star.performClick();
        settle();
        assertEquals(string(R.string.fact_removed), ShadowToast.getTextOfLatestToast());
        // Unstarring while in the favourites category removes the fact from the holder
        // immediately, leaving size 0.
        assertEquals(0, holder().size());
        TextView noFacts = content(activity).getView().findViewById(R.id.textView);
        assertEquals(string(R.string.no_favorites), noFacts.getText().toString());
    }
}
