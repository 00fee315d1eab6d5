package renvelia.descriptor;

import renvelia.document.Document3;

public class DefaultInstaller extends Exporter {

	public DefaultInstaller(Document3 document) {
		super(document);
	}
	
	public static final String defaultValue = "";
}
