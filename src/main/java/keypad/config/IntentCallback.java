/*
 * Serializable callback pair that receives an Intent on cancel or on result.
 */
package keypad.config;

import android.content.Intent;

import java.io.Serializable;

public interface IntentCallback extends Serializable {
    void onCancel(Intent intent);

    void onResult(Intent intent);
}
