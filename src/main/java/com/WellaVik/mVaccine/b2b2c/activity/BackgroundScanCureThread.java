/*
 * Runs the scanner's cure step on its own thread and does nothing when the activity has no
 * scanner.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

final class BackgroundScanCureThread extends Thread {
   final BackgroundScanActivity activity;

   BackgroundScanCureThread(BackgroundScanActivity activity) {
      super();
      this.activity = activity;
   }

   public void run() {
      if(this.activity.scanner != null) {
         this.activity.scanner.cure();
      }

   }
}
