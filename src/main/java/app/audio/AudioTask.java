/*
 * A stateless Runnable that writes AccountManager's echo-cancel delay to the debug log each time
 * it runs, on whatever thread runs it.
 */
package app.audio;

import com.taltalia.bell.utils.AccountManager;
import com.taltalia.bell.utils.Logger;

/**
 * Debug builds only: logs the audio settings this phone runs with.
 */
public class AudioTask implements Runnable {

    @Override
    public void run() {
        Logger.debug("echo-cancel delay: " + AccountManager.getInstance().getAecmDelay() + " ms (-1: default)");
    }
}
