package pelnerix.utils;

import org.jdom.output.EscapeStrategy;

/**
 * Escape strategy for the xml export: every character outside 7-bit ASCII is written as a
 * character reference, so the file reads the same whatever encoding a reader assumes.
 */
public class MyEscapeStrategy implements EscapeStrategy {

	@Override
	public boolean shouldEscape(char ch) {
		return ch > 127;
	}
}
