/*
 * Builds the address of the next numbered sound file by replacing the last digit group before the
 * extension. Nothing is fetched; it is pure string work.
 */
package renvelia.m.audio.loader;

/**
 * The sound of a movie is split into numbered files: the number in a file's name is its page index.
 */
public class PageUrls {

	/**
	 * The URL of the page after the one at <code>url</code> with index <code>index</code>: the last
	 * number in the URL before its extension becomes index + 1 (a URL without a number gets it
	 * before its extension).
	 */
	public static String nextUrl(String url, int index) {
		String next = String.valueOf(index + 1);
		int dot = url.lastIndexOf('.');
		// A dot counts as the extension only after the last slash, so a dot in a directory name is
		// ignored.
		int cut = dot > url.lastIndexOf('/') ? dot : url.length();
		int end = cut;
		// Scans back over non-digits to the last digit group before the cut, which may lie in the
		// directory part.
		while (end > 0 && !Character.isDigit(url.charAt(end - 1))) {
			end--;
		}
		if (end == 0) {
			return url.substring(0, cut) + next + url.substring(cut);
		}
		int start = end;
		while (start > 0 && Character.isDigit(url.charAt(start - 1))) {
			start--;
		}
		// For "snd/part3.mp3" with index 3, the group "3" is replaced, giving "snd/part4.mp3".
		return url.substring(0, start) + next + url.substring(end);
	}
}
