/*
 * Escapes and unescapes values so that they fit on one line of the backup text.
 */
package gmin.app.reservations.hourly.free;

/**
 * Escapes a value for the backup text of AppointmentTable: '%', '<', '>', '#' and line breaks
 * become "%XX" (the character's hex code), so the encoded text holds none of the markers and stays
 * on one line. decode reverses it.
 */
public class TextCodec {

	static final String ESCAPED = "%<>#\r\n";

	public static String encode(String text) {
		StringBuilder sb = new StringBuilder();
		for (char ch : text.toCharArray()) {
			if (ESCAPED.indexOf(ch) >= 0) {
				// '#' becomes %23 and '%' itself becomes %25, so decode never takes a literal
				// percent sign for the start of an escape.
				sb.append(String.format("%%%02X", (int) ch));
			} else {
				sb.append(ch);
			}
		}
		return sb.toString();
	}

	public static String decode(String text) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			char ch = text.charAt(i);
			if (ch == '%') {
				// Reads exactly the two hex digits after '%' and skips them, e.g. "a%0Ab" decodes
				// to a, a line feed, b.
				ch = (char) Integer.parseInt(text.substring(i + 1, i + 3), 16);
				i += 2;
			}
			sb.append(ch);
		}
		return sb.toString();
	}
}
