/*
 * Holds one zoom choice: a key name, a display label looked up through Crypto by prefix plus name,
 * and a scale that defaults to 1.0.
 */
package renvelia.edit;

import qarbon.common.resources.Crypto;

public class ZoomOption {

	public static final double DEFAULT_SCALE = 1.0d;

	private String name;
	private String label;
	private double scale = DEFAULT_SCALE;

	public ZoomOption(String localePrefix, String name) {
		this.name = name;
		label = Crypto.getInstance().getString(localePrefix + name);
	}

	/**
	 * Returns the label so that list widgets display it instead of the name.
	 */
	public String toString() {
		return label;
	}

	public String getName() {
		return name;
	}

	public double getScale() {
		return scale;
	}
	
	public void setScale(double scale) {
		this.scale = scale;
		
	}

}
