package keypad.config;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Debug;
import android.util.Log;

import app.signing.Sha1Digest;

public class MemoryLogger {
    public static boolean debugEnabled = false;
    public static int modeFlag = !"".split(AlgorithmOids.decode(""))[2].equals(Sha1Digest.unscramble("")) ? 1 : 0;
    public static int loggedCount = 0;

    public static void logMemoryUsage(Context context) {
        if (debugEnabled) {
            Log.d(AlgorithmOids.decode(""), new StringBuilder().insert(0, Sha1Digest.unscramble("")).append(Runtime.getRuntime().freeMemory()).toString());
            Log.d(AlgorithmOids.decode(""), new StringBuilder().insert(0, Sha1Digest.unscramble("")).append(Runtime.getRuntime().maxMemory()).toString());
            Log.d(AlgorithmOids.decode(""), new StringBuilder().insert(0, Sha1Digest.unscramble("")).append(Runtime.getRuntime().totalMemory()).toString());
            Log.d(AlgorithmOids.decode(""), new StringBuilder().insert(0, Sha1Digest.unscramble("")).append(Debug.getNativeHeapFreeSize()).toString());
            Log.d(AlgorithmOids.decode(""), new StringBuilder().insert(0, Sha1Digest.unscramble("")).append(Debug.getNativeHeapAllocatedSize() / 1048576).toString());
            Log.d(AlgorithmOids.decode(""), new StringBuilder().insert(0, Sha1Digest.unscramble("")).append(Debug.getNativeHeapSize() / 1048576).toString());
            long freeMemory = Debug.getNativeHeapAllocatedSize();
            long totalMemory = Build.VERSION.SDK_INT < 11 ? (long) ((ActivityManager) context.getSystemService(AlgorithmOids.decode(""))).getMemoryClass() : Runtime.getRuntime().totalMemory();
            if (Build.VERSION.SDK_INT >= 11) {
                freeMemory = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
            }
            Log.d(Sha1Digest.unscramble(""), new StringBuilder().insert(0, AlgorithmOids.decode("")).append(freeMemory).append(Sha1Digest.unscramble("")).append(totalMemory).toString());
            Log.d(AlgorithmOids.decode(""), Sha1Digest.unscramble(""));
        }
    }
}
