/*
 * Writes JVM and native heap figures to the Android log when the static debugEnabled switch is on,
 * and does nothing otherwise. logMemoryUsage reads the Runtime and Debug counters, then computes a
 * used-versus-total pair whose sources depend on the API level.
 */
package keypad.config;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Debug;
import android.util.Log;

import app.signing.HiddenText;

public class MemoryLogger {
    public static boolean debugEnabled = false;
    public static int modeFlag = !"".split(AlgorithmOids.decode(""))[2].equals(HiddenText.unscramble("")) ? 1 : 0;
    public static int loggedCount = 0;

    public static void logMemoryUsage(Context context) {
        // debugEnabled starts false, so nothing is logged until some code sets it.
        if (debugEnabled) {
            Log.d(AlgorithmOids.decode(""), HiddenText.unscramble("") + Runtime.getRuntime().freeMemory());
            Log.d(AlgorithmOids.decode(""), HiddenText.unscramble("") + Runtime.getRuntime().maxMemory());
            Log.d(AlgorithmOids.decode(""), HiddenText.unscramble("") + Runtime.getRuntime().totalMemory());
            Log.d(AlgorithmOids.decode(""), HiddenText.unscramble("") + Debug.getNativeHeapFreeSize());
            // Allocated and total native heap are divided by 1048576 (1024 × 1024) to give whole
            // MiB, truncated; the free native figure above stays in bytes.
            Log.d(AlgorithmOids.decode(""), HiddenText.unscramble("") + (Debug.getNativeHeapAllocatedSize() / 1048576));
            Log.d(AlgorithmOids.decode(""), HiddenText.unscramble("") + (Debug.getNativeHeapSize() / 1048576));
            long freeMemory = Debug.getNativeHeapAllocatedSize();
            // Below API 11, totalMemory is ActivityManager's memory class and the used figure
            // stays native allocated. From API 11 on, used is JVM total minus free: 64 MiB total
            // with 20 MiB free logs 44 MiB.
            long totalMemory = Build.VERSION.SDK_INT < 11 ? (long) ((ActivityManager) context.getSystemService(AlgorithmOids.decode(""))).getMemoryClass() : Runtime.getRuntime().totalMemory();
            if (Build.VERSION.SDK_INT >= 11) {
                freeMemory = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
            }
            Log.d(HiddenText.unscramble(""), AlgorithmOids.decode("") + freeMemory + HiddenText.unscramble("") + totalMemory);
            Log.d(AlgorithmOids.decode(""), HiddenText.unscramble(""));
        }
    }
}
