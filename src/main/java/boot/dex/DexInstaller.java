/*
 * Forwards to MultiDex.install, which must run before classes in secondary dex files are used.
 */
package boot.dex;

import android.content.Context;

import androidx.multidex.MultiDex;

public class DexInstaller {

    public static void install(Context context) {
        MultiDex.install(context);
    }
}
