package renvelia;

import renvelia.command.BaseCommand;
import renvelia.license.LicenseManager;
import renvelia.license.LicenseManager2;
import renvelia.publish.PublishManager;
import renvelia.publish.ShortcutEntry;
import renvelia.store.PreferencesManager;

import qarbon.common.locale.LocaleManager;
import qarbon.common.b.ReportBuilder;
import qarbon.common.util.AppDataDirs;
import qarbon.common.c.TextCodec;
import qarbon.common.prefs.Preferences;

public class SystemInfoReport extends ReportBuilder {

	public SystemInfoReport(String name) {
		super(name);
	}

	public String buildReport(String lastReport) {

		boolean test = QMainApp.testMode;

		StringBuffer buffer = new StringBuffer();

		buffer.append(name);

		buffer.append(decodeString(""));
		buffer.append(lastReport);

		buffer.append(decodeString(""));
		buffer.append(LocaleManager.getInstance().getLocale().toString());

		buffer.append(decodeString(""));
		buffer.append(LicenseManager2.editionName());

		buffer.append(decodeString(""));
		buffer.append(Preferences.getApplication().getName());

		buffer.append(decodeString(""));
		buffer.append(PreferencesManager.getInstance().getPreferences().getVersion());
		
		buffer.append(decodeString(""));
		buffer.append(Preferences.getApplication().getVersion());

		String msgText = "";

		if (AppDataDirs.isWindows()) {
			msgText = decodeString("");
		}
		if (AppDataDirs.isMacOS()) {
			msgText = decodeString("");
			
			if (test && AppDataDirs.isLinux()) {
				msgText = decodeString("");
			}
		} else if (AppDataDirs.isLinux()) {
			msgText = decodeString("");
		}

		buffer.append(decodeString(""));
		buffer.append(msgText);

		msgText = "";

		if (LicenseManager.getInstance().getRegistration() != null
				&& LicenseManager.getInstance().getRegistration().isValid()) {
			msgText = "";
		}

		buffer.append(decodeString(""));
		buffer.append(msgText);

		ShortcutEntry shortcut = PublishManager.getInstance().findRootItem();
		String shortcutUrl = "";

		if (shortcut != null) {
			shortcutUrl = TextCodec.encode(shortcut.getName() + "\t"
					+ shortcut.getPath());
		}

		buffer.append(decodeString(""));
		buffer.append(shortcutUrl);

		boolean hasChildren = PublishManager.getInstance().hasChildItems();
		msgText = hasChildren ? "" : "";

		buffer.append(decodeString(""));
		buffer.append(msgText);

		String report = buffer.toString();

		QMainApp.getLog().debug(decodeString("") + report);

		if (BaseCommand.toggleFlag) {
			QMainApp.testMode = !test;
		}

		return report;
	}
	
	private static String decodeString(String enc)
	{
		char[] chars = enc.toCharArray();
		int len = chars.length;
		
		for(int i=0; i<len; i++)
			chars[i] ^= (i % 5 == 0 ? 0x77 : (i % 5 == 1 ? 0x4D : 
				(i % 5 == 2 ? 0x54 : (i % 5 == 3 ? 0x3B : 0x02))));
		
		return new String(chars);
	}
}
