/*
 * apkPath locates the downloaded package; onDownloadError carries no cause.
 */
package unnamed;

/**
 * Told when the download of an update APK ends.
 */
public interface DownloadCallback {

	void onDownloadComplete(String apkPath);

	void onDownloadError();
}
