/*
 * Tests FileManagerActivity, a folder browser opened with a start path in cur_path and an optional
 * file suffix in file_suffix. Each test builds a real tree in a JUnit TemporaryFolder and opens
 * the activity on its root. It then walks the tree with tap, which finds a list row by the last
 * name in its path and calls onListItemClick as a tap would. The assertions follow okButton's
 * enabled state, the title bar's path and the save_path result returned on OK.
 */
package com.sydevia.activity.localset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FileManagerActivityTest {
    /**
     * TemporaryFolder gives each test a fresh directory and deletes it afterwards, so trees do not
     * carry over between tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * A null suffix goes through as a null extra, which the last test uses for the no-suffix case.
     */
    private FileManagerActivity open(String path, String suffix) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileManagerActivity.class)
                .putExtra("cur_path", path).putExtra("file_suffix", suffix);
        return Robolectric.buildActivity(FileManagerActivity.class, intent).setup().get();
    }

    private void tap(FileManagerActivity activity, String name) {
        ListView list = activity.getListView();
        for (int i = 0; i < activity.adapter.getCount(); i++) {
            // Matching the separator plus the name stops "fw" from matching a path that merely
            // ends in those letters, such as "myfw".
            if (activity.adapter.getItemPath(i).endsWith(File.separator + name)) {
                activity.onListItemClick(list, null, i, i);
                return;
            }
        }
        // A missing row fails the test with its name instead of passing silently.
        throw new AssertionError(name + " not listed");
    }

    /** Picking a firmware file returns its path as save_path. */
    @Test
    public void aFileWithTheSuffixIsReturned() throws Exception {
        File dir = folder.newFolder("fw");
        new File(dir, "update.bin").createNewFile();
        FileManagerActivity activity = open(folder.getRoot().getPath(), ".bin");
        // At the root no .bin file is selected yet, so OK starts disabled.
        assertFalse(activity.okButton.isEnabled());
        tap(activity, "fw");
        tap(activity, "update.bin");
        assertTrue(activity.okButton.isEnabled());
        activity.onOk(activity.okButton);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result is the full path, root/fw/update.bin, not just the file name.
        assertEquals(new File(dir, "update.bin").getPath(),
                shadowOf(activity).getResultIntent().getStringExtra("save_path"));
    }

    @Test
    public void otherSuffixesAndFoldersKeepOkOffAndBackClimbs() throws Exception {
        File dir = folder.newFolder("fw");
        new File(dir, "notes.txt").createNewFile();
        FileManagerActivity activity = open(folder.getRoot().getPath(), ".bin");
        tap(activity, "fw");
        assertFalse(activity.okButton.isEnabled());
        tap(activity, "notes.txt");
        // notes.txt lacks the .bin suffix, so selecting it must leave OK off.
        assertFalse(activity.okButton.isEnabled());
        // updateState serves as the back step: after fw was entered, it must bring the title back
        // to the root path.
        activity.updateState();
        assertEquals(folder.getRoot().getPath(), activity.titleBar.getTitleText());
    }

    @Test
    public void withoutSuffixAnyFolderIsTaken() throws Exception {
        folder.newFolder("clips");
        FileManagerActivity activity = open(folder.getRoot().getPath(), null);
        // With no suffix the current folder itself is acceptable, so OK is on both at the root and
        // after entering clips, whose path becomes the title.
        assertTrue(activity.okButton.isEnabled());
        tap(activity, "clips");
        assertTrue(activity.okButton.isEnabled());
        assertEquals(new File(folder.getRoot(), "clips").getPath(), activity.titleBar.getTitleText());
    }
}
