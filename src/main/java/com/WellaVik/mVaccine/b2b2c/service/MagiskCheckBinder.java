/*
 * Answers the isolated-service interface by reading a file whose path is built from the current
 * process id. It counts how many times any of the owning MvcIsolService's checkPatterns occur
 * across the file's lines. A total above one reports true; a lower total or a read error reports
 * false.
 */
package com.WellaVik.mVaccine.b2b2c.service;

import com.WellaVik.mVaccine.b2b2c.IMvcIsolService;
import com.WellaVik.mVaccine.b2b2c.StringDecoder;
import com.solrelia.smartmedic.VLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

final class MagiskCheckBinder extends IMvcIsolService.Stub {
    final MvcIsolService service;

    MagiskCheckBinder(MvcIsolService isolService) {
        service = isolService;
    }

    @Override // com.WellaVik.mVaccine.b2b2c.IMvcIsolService
    public boolean isMagiskPresent() {
        int procId = android.os.Process.myPid();
        String filePath = StringDecoder.decode("");
        boolean retVal = true;
        // The decoded template is formatted with this process's pid, so the path is specific to
        // the calling process.
        String filePath2 = String.format(filePath, procId);
        File mapsFile = new File(filePath2);
        try {
            FileInputStream fileReader = new FileInputStream(mapsFile);
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(fileReader));
            int weight = 0;
            while (true) {
                String inputStrLine = bufferedReader.readLine();
                if (inputStrLine == null) {
                    break;
                }
                // Each pattern is tested once per line, so one line holding two patterns adds two,
                // and a pattern found on three lines adds three.
                for (String checkPtn : service.checkPatterns) {
                    if (inputStrLine.contains(checkPtn)) {
                        VLog.log(MvcIsolService.TAG, StringDecoder.decode("") + checkPtn);
                        weight++;
                    }
                }
            }
            bufferedReader.close();
            fileReader.close();
            VLog.log(MvcIsolService.TAG, StringDecoder.decode("") + weight);
            // more than one matching pattern counts as a detection
            if (weight > 1) {
                VLog.log(MvcIsolService.TAG, StringDecoder.decode(""));
            } else {
                retVal = false;
            }
        } catch (IOException e) {
            VLog.log(MvcIsolService.TAG, StringDecoder.decode(""));
            e.printStackTrace();
            return false;
        }
        VLog.log(MvcIsolService.TAG, StringDecoder.decode("") + retVal);
        return retVal;
    }
}
