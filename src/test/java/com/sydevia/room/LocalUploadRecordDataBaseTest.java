/*
 * Checks the upload-record table through its DAO, taken from the database instance for the
 * Robolectric application. Records in three states are inserted, then stopAll and resetStates run
 * in that order, and states and progress are read back by path. The test expects stopAll to stop
 * running uploads but keep their progress, resetStates to return stopped and failed records to
 * uploading while finished ones stay, and each path to be stored once.
 */
package com.sydevia.room;

import static org.junit.Assert.assertEquals;

import com.sydevia.data.LocalUploadRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.state.UploadState;
import dao.LocalUploadRecordDao;

@RunWith(RobolectricTestRunner.class)
public class LocalUploadRecordDataBaseTest {

    @Test
    public void uploadsCutOffByAStopAreResumedOnceAndFinishedOnesStay() {
        LocalUploadRecordDao dao = LocalUploadRecordDataBase.getInstance(RuntimeEnvironment.getApplication()).localUploadRecordDao();
        // The three records cover the states the later steps act on: a is running, b has failed
        // and c is finished.
        dao.insert(new LocalUploadRecord("/a.mp4", true, UploadState.STATE_UPLOAD.getValue()));
        dao.insert(new LocalUploadRecord("/b.jpg", false, UploadState.STATE_ERROR.getValue()));
        dao.insert(new LocalUploadRecord("/c.jpg", false, UploadState.STATE_FINISH.getValue()));
        // Progress is set before stopAll so the check after it can show that stopping keeps
        // progress.
        dao.updateProgress("/a.mp4", 40);

        // the app starts again: what was running is stopped
        dao.stopAll();
        // Expects two records: a, moved from uploading to stopped, and the failed b, but not the
        // finished c.
        List<LocalUploadRecord> pending = dao.queryByStates(UploadState.STATE_STOP.getValue(), UploadState.STATE_ERROR.getValue());
        assertEquals(2, pending.size());
        assertEquals(40, dao.queryByPath("/a.mp4").get(0).getProgress());

        // Runs after stopAll, so a is reset from the stopped state.
        dao.resetStates();
        assertEquals(UploadState.STATE_UPLOAD.getValue(), dao.queryByPath("/a.mp4").get(0).getState());
        assertEquals(UploadState.STATE_UPLOAD.getValue(), dao.queryByPath("/b.jpg").get(0).getState());
        assertEquals(UploadState.STATE_FINISH.getValue(), dao.queryByPath("/c.jpg").get(0).getState());

        // the same path is kept once
        dao.insert(new LocalUploadRecord("/b.jpg", false, UploadState.STATE_STOP.getValue()));
        // Inserting an existing path must not add a second row.
        assertEquals(1, dao.queryByPath("/b.jpg").size());
        dao.deleteByPath("/b.jpg");
        assertEquals(0, dao.queryByPath("/b.jpg").size());
    }
}
