package renvelia.descriptor;

import java.io.File;
import java.io.InputStream;

import renvelia.command.BaseCommand;
import renvelia.document.Document3;

import qarbon.common.resources.Crypto;
import qarbon.common.io.FileUtils;

public class ResourceInstaller extends Exporter {

	public ResourceInstaller(final Document3 document) {
		super(document);
	}
	
	public static final String headerTemplate = "";
	
	public static final String footerTemplate = "";
	
	@Override
	public String getHeader() {
		final StringBuffer buffer = new StringBuffer();
		
		buffer.append(decode73(headerTemplate));
		buffer.append(decode73(scriptTemplate));
		buffer.append(decode73(pathSeparator));
		buffer.append(decode73(fileNameB));
		buffer.append(decode73(fileNameB));
		buffer.append(decode73(fileNameC));
		buffer.append(decode73(fileNameD));
		buffer.append(decode73(fileNameE));
		buffer.append(decode73(readmeTemplate));
		buffer.append(decode73(pathSeparator));
		buffer.append(decode73(fileNameB));
		buffer.append(decode73(fileNameC));
		buffer.append(decode73(fileNameD));
		buffer.append(decode73(fileNameE));
		buffer.append(decode73(scriptTemplate));
		buffer.append(decode73(pathSeparator));
		buffer.append(decode73(fileNameB));
		buffer.append(decode73(fileNameC));
		buffer.append(decode73(fileNameD));
		buffer.append(decode73(fileNameE));
		buffer.append(decode73(readmeTemplate));
		buffer.append("\n");
		
		buffer.append(decode73(pathSeparator));
		buffer.append(decode73(pathSeparator));
		buffer.append(decode73(pathSeparator));
		buffer.append(decode73(fileNameB));
		buffer.append(decode73(fileNameB));
		buffer.append("\n");
		buffer.append(decode73(fileNameC));
		buffer.append(decode73(fileNameD));
		buffer.append(decode73(fileNameB));
		buffer.append(decode73(fileNameC));
		buffer.append(decode73(fileNameD));
		buffer.append(decode73(fileNameE));
		buffer.append(decode73(fileNameD));
		buffer.append("\n");
		
		buffer.append(decode73(pathSeparator));
		buffer.append(decode73(fileNameB));
		buffer.append(decode73(fileNameB));
		buffer.append(decode73(fileNameC));
		buffer.append(decode73(fileNameD));
		buffer.append(decode73(fileNameE));
		buffer.append(decode73(scriptTemplate));
		buffer.append(decode73(fileNameE));
		buffer.append(decode73(fileNameE));
		buffer.append(decode73(fileNameE));
		buffer.append(decode73(fileNameD));
		buffer.append(decode73(fileNameE));
		buffer.append(decode73(fileNameB));
		buffer.append(decode73(fileNameD));
		buffer.append(decode73(fileNameB));
		buffer.append(decode73(fileNameC));
		buffer.append(decode73(fileNameD));
		buffer.append(decode73(fileNameB));
		buffer.append(decode73(fileNameC));
		buffer.append(decode73(fileNameB));
		buffer.append(decode73(fileNameB));
		buffer.append(decode73(fileNameB));
		buffer.append(decode73(fileNameB));
		buffer.append(decode73(fileNameC));
		buffer.append(decode73(fileNameC));
		buffer.append("\n");
		buffer.append(decode73(headerTemplate));
		final String header = buffer.toString();
		if (BaseCommand.toggleFlag) {
			debug++;
		}
		return header;
	}
	
	@Override
	public String getFooter() {
		final StringBuffer buffer = new StringBuffer();
		buffer.append(decode73(pathSeparator));
		buffer.append(decode73(scriptTemplate));
		buffer.append(decode73(footerTemplate));
		return buffer.toString();
	}

	public static final String pathSeparator = "";
	
	public static final String readmeTemplate = "";
	
	public static final String scriptTemplate = "";
	
	@Override
	public String getSuffix() {
		return decode73(suffixTemplate);
	}

	public static final String suffixTemplate = "";

	private static final String fileNameB = "";
	private static final String fileNameC = "";
	private static final String fileNameD = "";
	private static final String fileNameE = "";

	@Override
	public void export(final File directory, final File file, final String instruction)
			throws Exception {
		writeLines(buildHeader(), file);
		
		final File fileA = new File(directory, ResourceInstaller.getSourceTitle() + decode73(readmeTemplate));
		final File fileB = new File(directory, decode73(fileNameB));
		final File fileC = new File(directory, decode73(fileNameC));
		final File fileD = new File(directory, ResourceInstaller.getSourceTitle() + decode73(fileNameD));
		final File fileE = new File(directory, ResourceInstaller.getSourceTitle() + decode73(fileNameE));
		writeLines(instruction, fileA);
		
		final InputStream streamA = Crypto.getInstance().getResourceStream(decode73(""));
		final InputStream streamB = Crypto.getInstance().getResourceStream(decode73(""));
		final InputStream streamC = Crypto.getInstance().getResourceStream(decode73(""));
		final InputStream streamD = Crypto.getInstance().getResourceStream(decode73(""));
		
		FileUtils.copy(streamA, fileB);
		FileUtils.copy(streamB, fileC);
		FileUtils.copy(streamC, fileD);
		FileUtils.copy(streamD, fileE);
	}

	private static String getSourceTitle() {
		return decode73("");
	}

	private String buildHeader() {
		final StringBuffer buffer = new StringBuffer();
		buffer.append(decode73(headerTemplate));
		buffer.append(decode73(readmeTemplate));
		buffer.append(decode73(pathSeparator));
		buffer.append(decode73(footerTemplate));
		buffer.append("\n");
		
		buffer.append(decode73(pathSeparator));
		buffer.append("\n");
		buffer.append(decode73(pathSeparator));
		buffer.append("\n");
		buffer.append(decode73(pathSeparator));
		buffer.append(decode73(pathSeparator));
		buffer.append(ResourceInstaller.getSourceTitle());
		buffer.append(decode73(fileNameB));
		buffer.append(decode73(fileNameC));
		buffer.append(decode73(pathSeparator));
		buffer.append(ResourceInstaller.getSourceTitle());
		buffer.append(decode73(readmeTemplate));
		buffer.append(decode73(footerTemplate));
		buffer.append(decode73(pathSeparator));
		buffer.append("\n");
		buffer.append(decode73(pathSeparator));
		buffer.append(ResourceInstaller.getSourceTitle());
		buffer.append(decode73(readmeTemplate));
		buffer.append(decode73(pathSeparator));
		buffer.append("\n");
		buffer.append(decode73(pathSeparator));
		buffer.append("\n");
		buffer.append(decode73(pathSeparator));
		buffer.append("\n");
		
		return buffer.toString();
	}
	
	// Undoes the rotating five-byte XOR applied to the string constants.
	private static String decode73(String input) {
		final char[] chars = input.toCharArray();
		final int size = chars.length;
		int toXor;
		for (int i = 0; i < size; i++) {
			switch(i % 5) {
				case 0: toXor = 55; break;
				case 1: toXor = 48; break;
				case 2: toXor = 52; break;
				case 3: toXor = 124; break;
				default: toXor = 113;
			}
			chars[i] = (char) (chars[i] ^ toXor);
		}
		return new String(chars);
	}	
}
