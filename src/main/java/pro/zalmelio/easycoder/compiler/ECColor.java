package pro.zalmelio.easycoder.compiler;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * A named colour read at compile time, optionally scaled by a percentage. Named colours are fully
 * opaque.
 */
public class ECColor implements Serializable {
	private static final long serialVersionUID = 1L;
	private static final List<String> NAMES = Arrays.asList("aqua", "black", "blue", "cyan", "darkgray", "darkgrey",
			"fuchsia", "gray", "grey", "green", "lightgray", "lightgrey", "lime", "magenta", "maroon", "navy", "olive",
			"purple", "red", "silver", "teal", "white", "yellow");
	private static final int[] VALUES = { 0x00FFFF, 0x000000, 0x0000FF, 0x00FFFF, 0x444444, 0x444444, 0xFF00FF,
			0x888888, 0x888888, 0x00FF00, 0xCCCCCC, 0xCCCCCC, 0x00FF00, 0xFF00FF, 0x800000, 0x000080, 0x808000,
			0x800080, 0xFF0000, 0xC0C0C0, 0x008080, 0xFFFFFF, 0xFFFF00 };

	private int red;
	private int green;
	private int blue;

	/**
	 * Takes the colour if the name is one (in any case).
	 * @return true if the name is a colour
	 */
	public boolean parse(String name) {
		int i = NAMES.indexOf(name.toLowerCase(Locale.ROOT));
		if (i < 0) {
			return false;
		}
		red = VALUES[i] >> 16 & 255;
		green = VALUES[i] >> 8 & 255;
		blue = VALUES[i] & 255;
		return true;
	}

	/**
	 * Scales red, green and blue by percentage/100; alpha is unchanged.
	 */
	public void scale(int percentage) {
		red = Math.min(255, red * percentage / 100);
		green = Math.min(255, green * percentage / 100);
		blue = Math.min(255, blue * percentage / 100);
	}

	public int getAlpha() {
		return 255;
	}

	public int getRed() {
		return red;
	}

	public int getGreen() {
		return green;
	}

	public int getBlue() {
		return blue;
	}
}
