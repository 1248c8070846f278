/*
 * Receives outcomes as Bundles: a success, a coded event, or a numeric result with a message.
 */
package app.callback;

import android.os.Bundle;

public interface ResultCallback{
	public void onSuccess(Bundle object);
	
	public void onEvent(String errorCode, Bundle errorMessage);

	public void onResult(int resultCode, String resultMsg, Bundle result);
}
