/*
 * Receives cancel, failure or success outcomes from share helpers, tagged by platform.
 */
package Fast.API.Share;

public interface ShareAPIListener {
	void onCancel(ShareAPI api);
	void onFail(ShareAPI api, String reason);
	void onSuccess(ShareAPI api);
}
