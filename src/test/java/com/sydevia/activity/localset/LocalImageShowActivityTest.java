/*
 * Covers LocalImageShowActivity, which shows the image paths in the imageList extra, starting at
 * position. picture writes small files into MyApplication.pushImgDir, and open starts the activity
 * on the second image with a device id, then idles the looper. The first test checks three things:
 * the counter, a save into the device's snapshot folder that refuses a second copy, and deletion
 * after a confirm dialog. The second test, with isLocal set and media-read permission granted,
 * swipes back to the first image and checks that the share chooser carries it.
 */
package com.sydevia.activity.localset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.app.fxw.R;
import com.lib.FunSDK;
import com.mobile.main.MyApplication;
import com.ui.controls.XTitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class LocalImageShowActivityTest {
    /**
     * Passed as devId; the save test looks for the copy in MyApplication.getSnapshotDirFor of this
     * same value.
     */
    private static final String SN = "8d3f2a91c4e7b650";

    private static String picture(String name) throws IOException {
        File file = new File(MyApplication.pushImgDir, name);
        // The folder may not exist yet, so its parents are created before writing.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3});
        }
        return file.getPath();
    }

    private static LocalImageShowActivity open(ArrayList<String> images) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocalImageShowActivity.class)
                .putStringArrayListExtra("imageList", images).putExtra("position", 1).putExtra("devId", SN);
        LocalImageShowActivity activity = Robolectric.buildActivity(LocalImageShowActivity.class, intent).setup().get();
        // Idling runs the work the page posted during setup before any view is read.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** An alarm picture is saved to the device's album once (no overwrite), and deleted after confirm. */
    @Test
    public void savesOnceAndDeletesAfterConfirm() throws IOException {
        ((MyApplication) RuntimeEnvironment.getApplication()).initPaths();
        ArrayList<String> images = new ArrayList<>();
        images.add(picture("a.jpg"));
        images.add(picture("b.jpg"));
        LocalImageShowActivity activity = open(images);
        // The counter is one-based: index 1 of two images shows 2/2.
        assertEquals("2/2", ((XTitleBar) activity.findViewById(R.id.local_image_title)).getTitleText());

        activity.findViewById(R.id.save_btn).performClick();
        assertEquals(FunSDK.TS("Save_Success"), ShadowToast.getTextOfLatestToast());
        // Saving copies the shown picture, b.jpg, into the device's snapshot folder, and the page
        // then closes.
        assertTrue(new File(MyApplication.getSnapshotDirFor(SN), "b.jpg").exists());
        assertTrue(activity.isFinishing());
        // A fresh page on the same list tries again; the copy already exists, so the already-saved
        // tip must appear instead of an overwrite.
        open(images).findViewById(R.id.save_btn).performClick();
        assertEquals(FunSDK.TS("TR_Pic_Has_Been_Saved_Tip"), ShadowToast.getTextOfLatestToast());

        activity = open(images);
        activity.findViewById(R.id.btn_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button deletes the original in pushImgDir, images.get(1), and the page
        // closes.
        assertFalse(new File(images.get(1)).exists());
        assertTrue(activity.isFinishing());
    }

    /** Swiping to another local picture moves the counter and the share button shares that picture. */
    @Test
    public void swipesAndSharesTheShownPicture() throws IOException {
        ((MyApplication) RuntimeEnvironment.getApplication()).initPaths();
        ArrayList<String> images = new ArrayList<>();
        images.add(picture("c.jpg"));
        images.add(picture("d.jpg"));
        // The permission is granted before setup, so the page starts with it already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocalImageShowActivity.class)
                .putStringArrayListExtra("imageList", images).putExtra("position", 1).putExtra("isLocal", true);
        LocalImageShowActivity activity = Robolectric.buildActivity(LocalImageShowActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // Passing false switches pages without an animation; the idle after it runs anything the
        // change posted.
        activity.imageView.viewPager.setCurrentItem(0, false);
        shadowOf(Looper.getMainLooper()).idle();
        // Back at index 0, the counter reads 1/2.
        assertEquals("1/2", ((XTitleBar) activity.findViewById(R.id.local_image_title)).getTitleText());
        activity.findViewById(R.id.btn_share).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent in EXTRA_INTENT, and that intent's EXTRA_STREAM
        // must point at c.jpg, the picture now shown.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("c.jpg"));
    }
}
