package com.solrelia.smartmedic;

import android.content.Context;

import com.solrelia.smartmedic.core.SmartMedicJni;

import java.util.ArrayList;
import java.util.List;

// Remote-control apps that the engine reports on the device (its answer as one entry); a scan is refused while any is present.
public final class ManagerController {

    private ManagerController() {
    }

    public static List<String> CheckRmControl(Context context) {
        List<String> packages = new ArrayList<>();
        // The engine's answer comes back as one string and is not split, so the list holds zero or
        // one entry.
        String found = new SmartMedicJni(context, null, (SmartMedicJni.ApkInfoCallback) null).getRemovedPackages();
        if (found == null || found.isEmpty()) {
            return packages;
        }
        packages.add(found);
        return packages;
    }
}
