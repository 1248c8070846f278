package app.packages;

import android.content.Context;

public class PackageQueryHolder {

    private static PackageQueryHolder INSTANCE = new PackageQueryHolder();
    private PackageQuery query = null;

    /**
     * Obtain a {@link PackageQuery} object from a {@link Context}. When possible, the
     * application context will be used.
     */
    public static PackageQuery from(Context context) {
        return INSTANCE.obtain(context);
    }

    public final synchronized PackageQuery obtain(Context context) {
        if (query == null) {
            if (context.getApplicationContext() != null) {
                context = context.getApplicationContext();
            }
            query = new PackageQuery(context);
        }
        return query;
    }
}
