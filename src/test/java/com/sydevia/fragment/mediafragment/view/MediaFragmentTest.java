package com.sydevia.fragment.mediafragment.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.mobile.main.MyApplication;
import com.sydevia.activity.localset.LocalImageShowActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class MediaFragmentTest {
    private static final String SN = "8d3f2a91c4e7b650";

    private static void clear(File dir) {
        File[] files = dir.listFiles();
        for (File file : files == null ? new File[0] : files) {
            clear(file);
            file.delete();
        }
    }

    private static void write(String dir, String name) throws IOException {
        new File(dir).mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            out.write(new byte[8]);
        }
    }

    /** Job: the local album lists a device's pictures and clips of the day; a picture opens in the viewer. */
    @Test
    public void listsPicturesAndClipsAndOpensAPicture() throws IOException {
        ((MyApplication) RuntimeEnvironment.getApplication()).initPaths();
        clear(new File(MyApplication.getSnapshotDir()));
        clear(new File(MyApplication.getVideoRecordDir()));
        write(MyApplication.getSnapshotDirFor(SN), "snap.jpg");
        write(MyApplication.getVideoRecordDirFor(SN), "clip.mp4");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MediaFragment fragment = new MediaFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, fragment.picAdapter.getItemCount());
        assertEquals(1, fragment.recordAdapter.getItemCount());
        fragment.picRecycler.measure(0, 0);
        fragment.picRecycler.layout(0, 0, 1080, 1920);
        fragment.picRecycler.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(LocalImageShowActivity.class.getName(), open.getComponent().getClassName());

        // the day picker marks (and so lets pick) the days that hold media
        java.util.Calendar today = java.util.Calendar.getInstance();
        assertEquals(true, fragment.picChooseView.calendarSchemes.containsKey(String.format(java.util.Locale.US, "%04d%02d%02d",
                today.get(java.util.Calendar.YEAR), today.get(java.util.Calendar.MONTH) + 1, today.get(java.util.Calendar.DATE))));
    }
}
