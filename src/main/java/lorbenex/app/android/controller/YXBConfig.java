/*
 * Static UI and storage settings: screen size filled in by initUiParams, a fixed directory path
 * and file name, and a platform string.
 */
package lorbenex.app.android.controller;

import android.content.Context;
import android.util.DisplayMetrics;

import java.io.File;

import lorbenex.app.android.utils.FileUtils;

public class YXBConfig {

  public static final boolean debug = true;
  /**
   * Zero until initUiParams runs.
   */
  public static int SCREEN_WIDTH;
  public static int SCREEN_HEIGHT;
  /**
   * Built once, at class initialization, from FileUtils.getSDPath().
   */
  public static final String UUID_PATH_DIR =
      FileUtils.getSDPath()
          + File.separator
          + "Android"
          + File.separator
          + "data"
          + File.separator
          + ".yxb";
  public static final String UUID_PATH_NAME = ".yxb_uuid.txt";

  public static void initUiParams(Context context) {
    DisplayMetrics dm = context.getResources().getDisplayMetrics();
    SCREEN_WIDTH = dm.widthPixels;
    SCREEN_HEIGHT = dm.heightPixels;
    // Keeps width on the shorter side: a landscape reading of 1920x1080 becomes width 1080, height
    // 1920.
    if (SCREEN_WIDTH > SCREEN_HEIGHT) {
      int t = SCREEN_HEIGHT;
      SCREEN_HEIGHT = SCREEN_WIDTH;
      SCREEN_WIDTH = t;
    }
  }

  /**
   * Not final, so any code may reassign it at runtime.
   */
  public static String PT = "2"; // 平台
}
