/*
 * A mutable holder whose url UpdateDialogListener reads when a download starts.
 */
package unnamed;

/**
 * A newer version of the app, offered by ScoinGameSDK.showUpdateDialog: where its APK is.
 */
public class UpdateInfo {

	public String url;
}
