/*
 * Tests LocalPasswordStore under Robolectric, starting from plain values in shared preferences. A
 * password under user_password and an account in the Users file must still read back as the plain
 * text. The copies kept in storage must differ from it.
 */
package app.alarm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import utils.PreferenceHelper;

@RunWith(RobolectricTestRunner.class)
public class LocalPasswordStoreTest {

    /** A password kept in plain text by an older version is moved to encrypted storage on first read. */
    @Test
    public void plainPasswordMigratedEncrypted() {
        Context context = RuntimeEnvironment.getApplication();
        // The plain password is written through PreferenceHelper, the settings file the store is
        // then expected to read and clear.
        PreferenceHelper.getInstance(context).putString("user_password", "Secret123");
        LocalPasswordStore store = new LocalPasswordStore(context);

        assertEquals("Secret123", store.getPassword(context));
        // Reading empties the old key and leaves a different value under account_user_password, so
        // the stored text is not the password itself.
        assertEquals("", PreferenceHelper.getInstance(context).getString("user_password", ""));
        String stored = PreferenceHelper.getInstance(context).getString("account_user_password", "");
        assertNotEquals("Secret123", stored);
        // A fresh store must still return the password, now from the new key alone.
        assertEquals("Secret123", new LocalPasswordStore(context).getPassword(context));
    }

    /** Accounts remembered under the old "Users" file are moved, encrypted, to "Users_new". */
    @Test
    public void rememberedAccountsMoved() {
        Context context = RuntimeEnvironment.getApplication();
        // commit rather than apply makes the write land before the store is built.
        context.getSharedPreferences("Users", 0).edit().putString("alice", "pw-a").commit();
        LocalPasswordStore store = new LocalPasswordStore(context);

        assertArrayEquals(new String[]{"alice"}, store.getAllUserNames(context));
        // The old Users file ends up empty, yet the name list still holds alice, so the names come
        // from the moved entries.
        assertTrue(context.getSharedPreferences("Users", 0).getAll().isEmpty());
        SharedPreferences moved = context.getSharedPreferences("Users_new", 0);
        assertNotEquals("pw-a", moved.getString("alice", ""));
        assertEquals("pw-a", store.getUserPassword(context, "alice"));
    }
}
