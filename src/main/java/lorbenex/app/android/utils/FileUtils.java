package lorbenex.app.android.utils;

import android.os.Environment;

/**
 * 文件路径.
 */
public class FileUtils {

    private FileUtils() {
    }

    /** The external storage root when it is mounted, else the data directory. */
    public static String getSDPath() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        return Environment.getDataDirectory().getAbsolutePath();
    }
}
