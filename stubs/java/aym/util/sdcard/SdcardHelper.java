/*
 * Stand-in for the aym utility library's SD card helper (no registry serves it), on Android's
 * Environment.
 */
package aym.util.sdcard;

import android.os.Environment;

public class SdcardHelper {

    /** True when external storage is mounted and writable. */
    public boolean ExistSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
