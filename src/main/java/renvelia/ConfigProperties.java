package renvelia;

import java.util.Properties;

public class ConfigProperties {

	private Properties properties;

	public ConfigProperties(Properties properties) {
		this.properties = properties;
	}

	public String getProperty(String key) {
		return this.properties.getProperty(key);
	}

	public boolean isPropertyFlagged(String key) {
		return getProperty(key).equals(decodeString(""));
	}
	
	private static String decodeString(String enc)
	{
		char[] chars = enc.toCharArray();
		int len = chars.length;
		
		for(int i=0; i<len; i++)
			chars[i] ^= (i % 5 == 0 ? 0x0A : (i % 5 == 1 ? 0x14 : 
				(i % 5 == 2 ? 0x75 : (i % 5 == 3 ? 0x1A : 0x60))));
		
		return new String(chars);
	}
}
