/*
 * A lone false static flag; the private constructor blocks instances.
 */
package config;

public final class LogDefaults {
    public static final boolean enabled = false;

    private LogDefaults() {
    }
}
