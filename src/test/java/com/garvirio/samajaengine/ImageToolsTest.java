/*
 * Checks the share image built by ImageTools.generateImage, which returns a file path that the
 * helper decodes with BitmapFactory. NATIVE graphics mode makes real pixels drawn and readable.
 * Fact 2 carries a picture and fact 1 does not. A null context, item or title gives a null path,
 * and so does a cache directory that cannot be written.
 */
package com.garvirio.samajaengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import androidx.fragment.app.FragmentActivity;

import com.garvirio.samajaengine.component.ImageTools;
import com.garvirio.samajaengine.datastructure.Item;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageToolsTest extends AppTest {

    @Test
    public void theImageIsATenthWiderThanThePictureOr440WithoutOne() {
        FragmentActivity activity = launch().get();

        Bitmap withPicture = generate(activity, source().getItem(2));
        // 264 = 240 × 1.1, so the extra 24 px split into 12 px on each side of a 240 px picture,
        // which is where the offsets 12 below come from.
        assertEquals(264, withPicture.getWidth());
        // Samples the middle of a 240 × 140 picture placed at (12, 12). The expected colour is
        // mostly green with little red.
        int pictureCentre = withPicture.getPixel(12 + 120, 12 + 70);
        assertTrue(Color.green(pictureCentre) > 100 && Color.red(pictureCentre) < 60);
        // The height must exceed the top margin plus the picture plus 20 px, so the text is laid
        // out below the picture.
        assertTrue(withPicture.getHeight() > 12 + 140 + 20);

        Bitmap withoutPicture = generate(activity, source().getItem(1));
        assertEquals(440, withoutPicture.getWidth());
        // ORing with 0x0F0F0F sets the low four bits of each channel. Any near-white pixel whose
        // channels are all at least 0xF0 therefore becomes exactly white; for example, 0xFFF4F2F8
        // becomes 0xFFFFFFFF.
        assertEquals(Color.WHITE, withoutPicture.getPixel(2, 2) | 0x0F0F0F);
    }

    @Test
    public void noContextOrItemAndAFailedWriteGiveNoImage() throws Exception {
        FragmentActivity activity = launch().get();
        Item item = source().getItem(1);
        assertNull(ImageTools.INSTANCE.generateImage(null, item, false, "Советы", "f_"));
        assertNull(ImageTools.INSTANCE.generateImage(activity, null, false, "Советы", "f_"));
        assertNull(ImageTools.INSTANCE.generateImage(activity, item, false, null, "f_"));

        // Once the cache cannot be written, generateImage must return null instead of a path.
        ShareTest.makeCacheUnwritable(activity);
        assertNull(ImageTools.INSTANCE.generateImage(activity, item, false, "Советы", "f_"));
    }

    private static Bitmap generate(FragmentActivity activity, Item item) {
        return BitmapFactory.decodeFile(ImageTools.INSTANCE.generateImage(activity, item, false, "Советы", "f_"));
    }
}
