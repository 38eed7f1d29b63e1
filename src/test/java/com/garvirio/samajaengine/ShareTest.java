/*
 * Covers sharing the current fact as an image. The share button must send a JPEG through the app's
 * FileProvider authority and grant the receiver read access. When no image file can be written,
 * sharing must end in ErrorDialog, whose report button opens a mail to the contact address.
 * makeCacheUnwritable creates that failure by turning both cache folders into plain files.
 */
package com.garvirio.samajaengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.garvirio.samajaengine.ui.ErrorDialog;
import com.rj.itemengine.R;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.InputStream;

public class ShareTest extends AppTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theShareButtonSendsAJpegOfTheFactThroughTheFileProvider() throws Exception {
        FragmentActivity activity = launch().get();

        activity.findViewById(R.id.shareImageView).performClick();
        settle();
        Intent share = chosen(activity, string(R.string.share_fact));
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/jpeg", share.getType());
        // Without this flag the receiving app could not read the content URI.
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.garvirio.samypoleznisoveti.app.provider", uri.getAuthority());
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            Bitmap image = BitmapFactory.decodeStream(in);
            // The expected width depends on the fact: 264 when the current fact has an image, 440
            // when it has none.
            assertEquals(holder().getCurrentItem().image == null ? 440 : 264, image.getWidth());
        }
    }

    @Test
    public void whenTheImageCannotBeMadeTheErrorDialogOffersABugReport() throws Exception {
        FragmentActivity activity = launch().get();
        makeCacheUnwritable(activity);

        // The drawer's share row reaches the same image path as the button, here with nowhere to
        // write the file.
        tapDrawerItem(activity, R.string.share_fact);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
        assertTrue(dialog instanceof ErrorDialog);

        dialog.getDialog().findViewById(R.id.bt_report_bug).performClick();
        Intent mail = chosen(activity, string(R.string.report_bug));
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals(string(R.string.contact_mail), mail.getData().getSchemeSpecificPart());
        assertEquals(string(R.string.report_bug) + ": " + string(R.string.app_name) + " (8.4)",
                mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    /** Both cache folders become plain files, so no image can be written under them. */
    static void makeCacheUnwritable(FragmentActivity activity) throws Exception {
        for (File dir : new File[]{activity.getExternalCacheDir(), activity.getCacheDir()}) {
            // File.delete removes only an empty folder, so the cache is trimmed first.
            // createNewFile must then succeed, leaving a plain file where the folder was.
            Utils.trimCache(activity);
            dir.delete();
            assertTrue(dir.createNewFile());
        }
    }
}
