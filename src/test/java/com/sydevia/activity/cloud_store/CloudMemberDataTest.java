/*
 * Checks CloudMemberData.canUpload against each plan state that blocks an upload. plan() replaces
 * the static cloudInfo with a CloudInfo parsed by Gson, so each call fully overrides the previous
 * plan. Both preference switches are turned on once; only the last case turns one of them off
 * again.
 */
package com.sydevia.activity.cloud_store;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.sydevia.data.CloudInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import utils.PreferenceHelper;

/** A file goes to the cloud disk only with sync and both switches on, a plan in force and room for it. */
@RunWith(RobolectricTestRunner.class)
public class CloudMemberDataTest {

    /**
     * memory_size stays 1; the test's arithmetic treats it as one gibibyte, so usedBytes sets how
     * much room is left.
     */
    private static void plan(boolean sync, boolean expired, long usedBytes) {
        CloudMemberData.cloudInfo = new Gson().fromJson("{\"syncIs\":" + sync + ",\"expireIs\":" + expired
                + ",\"memory_size\":1,\"memory_size_used\":" + usedBytes + "}", CloudInfo.class);
    }

    @Test
    public void uploadsOnlyWhatThePlanAllows() throws IOException {
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // 1000 bytes is more than the 999 bytes left in the later full-plan case, so only room
            // decides that case.
            out.write(new byte[1000]);
        }
        File empty = new File(RuntimeEnvironment.getApplication().getFilesDir(), "empty.jpg");
        // A zero-length file is refused even with sync on, no expiry and a whole plan free.
        empty.createNewFile();
        PreferenceHelper prefs = PreferenceHelper.getInstance(RuntimeEnvironment.getApplication());
        prefs.putBoolean("cloud_disk_switch", true);
        prefs.putBoolean("cloud_enable_swtich", true);
        long gb = 1024L * 1024L * 1024L;

        plan(true, false, 0);
        assertTrue(CloudMemberData.canUpload(photo.getPath()));
        assertFalse(CloudMemberData.canUpload(empty.getPath()));
        plan(true, false, gb - 999); // 999 bytes left
        assertFalse(CloudMemberData.canUpload(photo.getPath()));
        // Sync is off, with everything else allowed.
        plan(false, false, 0);
        assertFalse(CloudMemberData.canUpload(photo.getPath()));
        // The plan has expired, though sync is on and the disk is empty.
        plan(true, true, 0);
        assertFalse(CloudMemberData.canUpload(photo.getPath()));
        // The plan is valid again, so the refusal that follows comes only from the switch being
        // turned off.
        plan(true, false, 0);
        prefs.putBoolean("cloud_enable_swtich", false);
        assertFalse(CloudMemberData.canUpload(photo.getPath()));
    }
}
