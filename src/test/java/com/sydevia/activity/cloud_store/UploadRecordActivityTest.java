/*
 * Three Robolectric tests of the upload records screen. Each test signs in with its own account
 * and either adds rows through the Room DAO or uploads through UploadManager, then opens
 * UploadRecordActivity. Loading and state changes happen asynchronously, so the tests wait with
 * SignedIn.await rather than asserting straight away. pending() counts the stopped, failed and
 * running records, which the first page lists.
 */
package com.sydevia.activity.cloud_store;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.app.fxw.R;
import com.app.fxw.SignedIn;
import com.sydevia.activity.cloud_store.fragment.UploadFragment;
import com.sydevia.data.LocalUploadRecord;
import com.sydevia.room.LocalUploadRecordDataBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.state.UploadState;
import app.view.binding.FragmentUploadRecordBinding;
import dao.LocalUploadRecordDao;

/** The upload queue; a paused upload is cancelled and its record deleted. */
@RunWith(RobolectricTestRunner.class)
public class UploadRecordActivityTest {

    @Test
    public void listsPausedUploadsAndCancelsOne() {
        SignedIn.logIn("13800000011");
        LocalUploadRecordDao dao = LocalUploadRecordDataBase.getInstance(RuntimeEnvironment.getApplication()).localUploadRecordDao();
        // A stopped record and a failed record both count as pending and should both appear in the
        // queue.
        dao.insert(new LocalUploadRecord("/sdcard/a.jpg", false, UploadState.STATE_STOP.getValue()));
        dao.insert(new LocalUploadRecord("/sdcard/b.mp4", true, UploadState.STATE_ERROR.getValue()));
        int waiting = pending(dao); // with any left by earlier runs of the app
        UploadRecordActivity a = Robolectric.buildActivity(UploadRecordActivity.class).setup().get();
        // Idling the main looper attaches the fragments and runs the tasks they post before the
        // binding is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The first fragment is the upload queue page, whose binding holds the list and the
        // pause-all switch.
        FragmentUploadRecordBinding b = ((UploadFragment) a.getFragments().get(0)).getBinding();
        RecyclerView list = b.recyclerView;
        // Records are loaded from the database asynchronously, so this waits until the adapter
        // shows every pending record.
        SignedIn.await(() -> list.getAdapter().getItemCount() == waiting);
        // The RecyclerView has no child views until it is laid out, and getChildAt(0) needs one.
        SignedIn.layOut(list);
        // Cancel on the first row only opens a confirmation dialog; nothing is deleted until its
        // positive button is pressed.
        list.getChildAt(0).findViewById(R.id.ivCancelTask).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The delete reaches the database asynchronously, so this waits for the pending count to
        // drop by one.
        SignedIn.await(() -> pending(dao) == waiting - 1);
        assertEquals(waiting - 1, pending(dao));
        // The list must shrink along with the database.
        assertEquals(waiting - 1, list.getAdapter().getItemCount());
    }

    /** Pause all marks the running uploads stopped and offers to continue. */
    @Test
    public void pauseAllStopsTheRunningUploads() {
        SignedIn.logIn("13800000012");
        LocalUploadRecordDao dao = LocalUploadRecordDataBase.getInstance(RuntimeEnvironment.getApplication()).localUploadRecordDao();
        // One running upload gives pause-all something to stop.
        dao.insert(new LocalUploadRecord("/sdcard/c.jpg", false, UploadState.STATE_UPLOAD.getValue()));
        UploadRecordActivity a = Robolectric.buildActivity(UploadRecordActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        android.widget.TextView all = ((UploadFragment) a.getFragments().get(0)).getBinding().tvAllSwitch;
        // The switch is shown only once the page has loaded a running upload.
        SignedIn.await(() -> all.getVisibility() == android.view.View.VISIBLE);
        all.performClick();
        // The switch is done only when no record is left in the upload state.
        SignedIn.await(() -> dao.queryByStates(UploadState.STATE_UPLOAD.getValue()).isEmpty());
        // The running record is now stored as stopped, not deleted.
        assertEquals(true, dao.queryByStates(UploadState.STATE_STOP.getValue()).stream().anyMatch(r -> "/sdcard/c.jpg".equals(r.getPath())));
        // After pausing, the same switch offers to continue.
        assertEquals("TR_CLOUD_Continue", all.getText().toString());
    }

    /** Turned with the phone on the uploaded page, the page shown lists the disk's files. */
    @Test
    public void theUploadedPageShownIsFilledAfterATurn() throws java.io.IOException {
        SignedIn.logIn("13800000013");
        // Paying for the disk lets the upload go through to the server.
        com.lib.CloudServer.payDisk("13800000013");
        transfer.TransferHelper.getInstance(RuntimeEnvironment.getApplication()).requestUserInfo(); // the uid the disk is asked with
        shadowOf(Looper.getMainLooper()).idle();
        java.io.File photo = new java.io.File(RuntimeEnvironment.getApplication().getFilesDir(), "turned.jpg");
        // The file is 300 bytes because an empty file would not be uploaded.
        java.nio.file.Files.write(photo.toPath(), new byte[300]);
        com.sydevia.upload.UploadManager.INSTANCE.uploadFile(photo, false);
        // The upload is asynchronous; this waits until the server holds exactly one file for the
        // account.
        SignedIn.await(() -> com.lib.CloudServer.fileCodes("13800000013").size() == 1);
        org.robolectric.android.controller.ActivityController<UploadRecordActivity> records = Robolectric.buildActivity(UploadRecordActivity.class).setup();
        SignedIn.layOut(records.get().getWindow().getDecorView());
        // This switches to the uploaded tab before the activity is recreated.
        records.get().findViewById(R.id.uploadedTab).performClick();
        SignedIn.layOut(records.get().getWindow().getDecorView());
        // recreate() stands in for turning the phone, destroying and rebuilding the activity and
        // its fragments.
        records.recreate();
        SignedIn.layOut(records.get().getWindow().getDecorView());
        // After the turn, the uploaded page is the fragment tagged "f1", and its root view is the
        // ListView that is checked.
        android.widget.ListView list = (android.widget.ListView) records.get().getSupportFragmentManager().findFragmentByTag("f1").getView();
        SignedIn.await(() -> list.getAdapter().getCount() == 1);
        assertEquals(1, list.getAdapter().getCount());
        // The uploaded page lists the file by its name.
        assertEquals("turned.jpg", list.getAdapter().getItem(0));
    }

    /**
     * Stopped, failed and running records together form the queue that the first page shows.
     */
    private static int pending(LocalUploadRecordDao dao) {
        return dao.queryByStates(UploadState.STATE_STOP.getValue(), UploadState.STATE_ERROR.getValue(), UploadState.STATE_UPLOAD.getValue()).size();
    }
}
