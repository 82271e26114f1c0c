/*
 * Starts push in mode 0 and follows the Getui path. The start must report success and the SDK must
 * then hold a client id. CloudServer must have recorded that same id as the push token, with getui
 * as the provider.
 */
package app.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.Player.sim.CloudServer;
import com.igexin.sdk.PushManager;
import com.taltalia.bell.World;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A build whose push mode is Getui (a process of its own, as the push mode is chosen at start).
 */
@RunWith(RobolectricTestRunner.class)
public class PushGetuiTest {

    @Test
    public void getuiStartRegistersItsClientId() {
        // Clears CloudServer first, so the token compared below can only have come from this
        // start.
        World.empty();
        assertTrue(PushTest.startPush(World.app(), 0));
        assertNotNull(PushManager.getInstance().getClientid(World.app()));
        assertEquals(PushManager.getInstance().getClientid(World.app()), CloudServer.get().pushToken);
        assertEquals("getui", CloudServer.get().pushProvider);
    }
}
