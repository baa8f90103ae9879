/*
 * Response shape for the update check; bestVersion is plain text, so deciding whether it is newer
 * is up to the caller.
 */
package lorbenex.app.android.bean;

/**
 * 版本更新（getVersionNew）
 */
public class Versionbean {
    public String request;
    public String msg;
    public VersionCode code;

    public static class VersionCode {
        /** 最新版本号, e.g. "2.9.3" */
        public String bestVersion;
        /** 新版本下载地址 */
        public String upload_url;
    }
}
