/*
 * Checks that PushLinkInfoStore keeps push link records in storage and not only in the instance:
 * records saved by one store are read, counted and removed through fresh instances. Two serials
 * are saved so that the count after removal shows only the named record went away.
 */
package app.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.xm.device.idr.entity.AlarmPushLinkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushLinkInfoStoreTest {

    /** A device's push link is kept in push_link_info.xml, read back by serial and removed on unlink. */
    @Test
    public void linkSavedReadAndRemoved() {
        Context context = RuntimeEnvironment.getApplication();
        PushLinkInfoStore store = new PushLinkInfoStore();
        store.saveLinkInfo(context, new AlarmPushLinkInfo("8d3f2a91c4e7b650", "token-1", false, 1, 1000L, true));
        store.saveLinkInfo(context, new AlarmPushLinkInfo("5c1e9b07a2d4f318", "token-2", false, 1, 2000L, true));

        // A new instance shows the records are read from storage and not from the first store's
        // memory.
        PushLinkInfoStore fresh = new PushLinkInfoStore();
        AlarmPushLinkInfo read = fresh.getLinkInfo(context, "8d3f2a91c4e7b650");
        assertEquals("token-1", read.getTokenId());
        assertTrue(read.isLink);
        assertEquals(2, fresh.getAllLinkInfo(context).size());

        fresh.removeLinkInfo(context, "8d3f2a91c4e7b650");
        // The checks after removal use new instances again, so the removal must have reached
        // storage too.
        assertNull(new PushLinkInfoStore().getLinkInfo(context, "8d3f2a91c4e7b650"));
        assertEquals(1, new PushLinkInfoStore().getAllLinkInfo(context).size());
    }
}
