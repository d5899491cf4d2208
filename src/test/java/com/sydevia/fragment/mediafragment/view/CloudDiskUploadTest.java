/*
 * Signs in, pays for the cloud disk on the local CloudServer and writes two generated photos into
 * the snapshot folder for SN, then drives the real screens: home, account tab, media tab, the
 * disk's settings, the album's edit bar and the upload records. Progress is shared through static
 * state (DataCenter, CloudMemberData, SPUtils, UploadManager.INSTANCE), and SignedIn.await polls
 * each step before the next. The order matters: the user id must be known before the home screen's
 * resume asks for the disk, and syncing is switched on before the upload. The run ends by
 * downloading one file and comparing it with the original, byte for byte.
 */
package com.sydevia.fragment.mediafragment.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.Gson;
import android.view.View;
import android.widget.ListView;

import com.app.fxw.R;
import com.app.fxw.SignedIn;
import com.blankj.utilcode.util.SPUtils;
import com.lib.CloudServer;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.sydevia.MainActivity;
import com.sydevia.activity.cloud_store.CloudMemberData;
import com.sydevia.activity.cloud_store.CloudMoreSettingActivity;
import com.sydevia.activity.cloud_store.UploadRecordActivity;
import com.sydevia.data.H5DownloadFileBean;
import com.sydevia.upload.UploadManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

/** The cloud disk from the media tab: turned on, two album photos uploaded, listed in the upload records, one downloaded. */
@RunWith(RobolectricTestRunner.class)
public class CloudDiskUploadTest {
    private static final String SN = "8d3f2a91c4e7b650";
    private static final String ACCOUNT = "2025550161";

    /**
     * Writes size bytes whose values depend on both the index and the name's length, so the two
     * photos differ and a download can be checked byte for byte; for "first.jpg" (9 letters), byte
     * 0 is 9, byte 1 is 16 and byte 40 is 289 cut to 33.
     */
    private static File photo(String name, int size) throws IOException {
        File file = new File(MyApplication.getSnapshotDirFor(SN), name);
        // The per-device snapshot folder may not exist yet in a fresh sandbox, so it is created
        // first.
        file.getParentFile().mkdirs();
        byte[] bytes = new byte[size];
        for (int i = 0; i < size; i++) {
            bytes[i] = (byte) (i * 7 + name.length());
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return file;
    }

    @Test
    public void twoPhotosGoToTheDiskAreListedAndOneComesBack() throws IOException {
        SignedIn.logIn(ACCOUNT);
        CloudServer.payDisk(ACCOUNT); // billing is not rebuilt: the plan is paid here
        ((MyApplication) RuntimeEnvironment.getApplication()).initPaths();
        File first = photo("first.jpg", 3000);
        // Only the first photo's File is kept, because only that one is downloaded and compared.
        photo("second.jpg", 5000);

        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = home.get();
        main.findViewById(R.id.personal).performClick(); // the account tab loads the user's info
        SignedIn.await(() -> !DataCenter.getCurrentUserId().isEmpty());
        // Relies on the user id awaited just above; resuming before it is set would ask for the
        // disk without a user.
        home.pause().resume(); // back on the home screen, it asks for the user's cloud disk
        SignedIn.await(() -> CloudMemberData.isCloudEnabled());
        assertTrue(CloudMemberData.isCloudEnabled());
        main.findViewById(R.id.media).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MediaFragment media = null;
        // Keeps the last MediaFragment found; if none is attached, media stays null and the test
        // fails at the calls below.
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            media = f instanceof MediaFragment ? (MediaFragment) f : media;
        }
        // A separate local is needed because media is reassigned in the loop, and the lambdas
        // below may only capture effectively final variables.
        MediaFragment page = media;
        page.requestCloudInfo(); // as the tab does when it shows
        SignedIn.await(() -> page.cloudInfo != null); // the layout shows the banner before the answer
        assertEquals(View.VISIBLE, page.openCloudLayout.getVisibility());

        // the banner opens the disk's settings: syncing on
        page.openCloudText.performClick();
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(CloudMoreSettingActivity.class.getName(), settings.getComponent().getClassName());
        CloudMoreSettingActivity more = Robolectric.buildActivity(CloudMoreSettingActivity.class, settings).setup().get();
        View sync = more.getBinding().switchImage;
        // Waits until the view model holds a switch state, and only then clicks, expecting the
        // click to flip it to selected.
        SignedIn.await(() -> more.getViewModel().getSwitchState().getValue() != null);
        sync.performClick();
        SignedIn.await(() -> sync.isSelected());
        more.finish();

        // both photos of the album selected and sent to the disk
        page.titleBar.getRightBtn().performClick();
        page.getView().findViewById(R.id.edit_select).performClick();
        page.getView().findViewById(R.id.edit_shareCloud).performClick();
        // not on Wi-Fi here: the upload is confirmed; queued, the progress is a tap away
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for both the server's record of two uploaded files and the queued-upload dialog,
        // whose positive button then opens the progress screen.
        SignedIn.await(() -> CloudServer.fileCodes(ACCOUNT).size() == 2 && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(2, CloudServer.fileCodes(ACCOUNT).size());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent progress = shadowOf(main).getNextStartedActivity();
        assertEquals(UploadRecordActivity.class.getName(), progress.getComponent().getClassName());

        // the upload records list them
        UploadRecordActivity records = Robolectric.buildActivity(UploadRecordActivity.class, progress).setup().get();
        SignedIn.layOut(records.getWindow().getDecorView());
        records.findViewById(R.id.uploadedTab).performClick();
        SignedIn.layOut(records.getWindow().getDecorView());
        // Index 1 is the uploaded tab's fragment; its root view is the ListView of finished
        // uploads.
        ListView list = (ListView) records.getFragments().get(1).getView();
        SignedIn.await(() -> list.getAdapter().getCount() == 2);
        // Compared as sets because the test does not fix the order of the records.
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList("first.jpg", "second.jpg")),
                new java.util.HashSet<>(java.util.Arrays.asList(list.getAdapter().getItem(0), list.getAdapter().getItem(1))));

        // one is downloaded back to the phone (as the disk's web page asks), byte for byte
        String code = CloudServer.fileCodes(ACCOUNT).get("first.jpg");
        // The JSON mirrors the web page's download request; fileSize 3000 matches the first
        // photo's size.
        UploadManager.INSTANCE.downloadSingleFile(new Gson().fromJson(
                "{\"fileCode\":\"" + code + "\",\"fileName\":\"first.jpg\",\"fileType\":\"img\",\"fileSize\":3000}", H5DownloadFileBean.class));
        // The download stores the saved file's path in SPUtils under the file code; the wait ends
        // once that file reaches the full 3000 bytes.
        SignedIn.await(() -> new File(SPUtils.getInstance().getString(code)).length() == 3000);
        assertArrayEquals(Files.readAllBytes(first.toPath()), Files.readAllBytes(new File(SPUtils.getInstance().getString(code)).toPath()));
    }
}
