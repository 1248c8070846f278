/*
 * Exposes one static flag, parsed as a boolean once when the class loads.
 */
package app.ixnolor;

import text.TextUnscrambler;

public final class CertConfig {

	public static final boolean enabled = Boolean.parseBoolean(TextUnscrambler.unscramble(""));

}
