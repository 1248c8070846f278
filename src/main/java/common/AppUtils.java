package common;

import android.content.Context;

import com.WellaVik.mVaccine.b2b2c.activity.UiScanActivity;

public final class AppUtils {

    private AppUtils() {
    }

    // The id of the app's resource with this name and type.
    public static int resolveResourceId(String name, String type, Context context) {
        // The arguments are passed in a different order: context, type, then name.
        return UiScanActivity.getResourceId(context, type, name);
    }
}
