// Stand-in for the emojicon library (not on any registry): one emoji character.
package com.rockerhieu.emojicon.emoji;

import java.io.Serializable;

/**
 * An emoji as the text it inserts.
 */
public class Emojicon implements Serializable {

	private static final long serialVersionUID = 1L;

	private String emoji;

	private Emojicon() {
	}

	public Emojicon(String emoji) {
		this.emoji = emoji;
	}

	public static Emojicon fromCodePoint(int codePoint) {
		Emojicon emojicon = new Emojicon();
		emojicon.emoji = new String(Character.toChars(codePoint));
		return emojicon;
	}

	public String getEmoji() {
		return emoji;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Emojicon && emoji != null && emoji.equals(((Emojicon) o).emoji);
	}

	@Override
	public int hashCode() {
		return emoji == null ? 0 : emoji.hashCode();
	}
}
