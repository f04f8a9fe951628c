/*
 * Tests whether the entire input matches the pattern and compiles the pattern again on each call.
 */
package player.listeners;

import java.util.regex.Pattern;

public final class RegexKt {

	public static boolean matches2(String patternStr, String input) {
		return Pattern.compile(patternStr).matcher(input).matches();
	}
}
