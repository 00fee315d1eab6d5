/*
 * Keeps a two-way lookup between stored type names and Java classes, filled once by the static
 * initializer when the class is first initialized. Each entry decodes its stored name and its
 * class name with decryptString, resolves the class through loadClass, and caches it in its own
 * static field. register then writes both directions, so findClass and findName answer straight
 * from the two tables. The last entry goes only into the class-to-name table, so findName knows it
 * but findClass does not.
 */
package renvelia.document;

import java.util.Hashtable;

/**
 * Maps stored type names to their classes and back.
 */
public class ClassRegistry implements StringKeys {
	/**
	 * Stored name to class, read by findClass; Hashtable is synchronized, so lookups from several
	 * threads need no extra locking.
	 */
	private static final Hashtable nameToClass = new Hashtable();
	/**
	 * Class to stored name, read by findName; besides the register pairs it also receives the
	 * final class-only entry of the static block.
	 */
	private static final Hashtable classToName = new Hashtable();
	/**
	 * Each cachedClassN holds the class for one registration; the static block loads it only while
	 * the field is still null, otherwise the cached value is reused.
	 */
	static Class cachedClass1;
	static Class cachedClass2;
	static Class cachedClass3;
	static Class cachedClass4;
	static Class cachedClass5;
	static Class cachedClass6;
	static Class cachedClass7;
	static Class cachedClass8;
	static Class cachedClass9;
	static Class cachedClass10;
	static Class cachedClass11;
	static Class cachedClass12;
	static Class cachedClass13;
	static Class cachedClass14;
	static Class cachedClass15;
	static Class cachedClass16;
	static Class cachedClass17;
	static Class cachedClass18;
	static Class cachedClass19;
	static Class cachedClass20;
	static Class cachedClass21;
	static Class cachedClass22;

	/**
	 * Returns null for a name never registered; a null name makes Hashtable throw
	 * NullPointerException.
	 */
	public static Class findClass(final String attributeName) {
		return (Class) ClassRegistry.nameToClass.get(attributeName);
	}

	/**
	 * Returns null for a class never registered; a null class makes Hashtable throw
	 * NullPointerException.
	 */
	public static String findName(final Class clazz) {
		return (String) ClassRegistry.classToName.get(clazz);
	}

	static {
		// Each registration decodes the stored name and the class name separately, then pairs
		// them; if two registrations share a name or a class, the later put overwrites the earlier
		// one in the table keyed by it.
		register(decryptString(""), ClassRegistry.cachedClass1 == null //$NON-NLS-1$
				? (ClassRegistry.cachedClass1 = ClassRegistry.loadClass(decryptString(""))) //$NON-NLS-1$
				: ClassRegistry.cachedClass1);
		register(decryptString(""), ClassRegistry.cachedClass2 == null //$NON-NLS-1$
				? (ClassRegistry.cachedClass2 = ClassRegistry.loadClass(decryptString(""))) //$NON-NLS-1$
				: ClassRegistry.cachedClass2);
		register(decryptString(""), ClassRegistry.cachedClass3 == null //$NON-NLS-1$
				? (ClassRegistry.cachedClass3 = ClassRegistry.loadClass(decryptString(""))) //$NON-NLS-1$
				: ClassRegistry.cachedClass3);
		register(decryptString(""), ClassRegistry.cachedClass4 == null //$NON-NLS-1$
				? (ClassRegistry.cachedClass4 = ClassRegistry.loadClass(decryptString(""))) //$NON-NLS-1$
				: ClassRegistry.cachedClass4);
		register(decryptString(""), ClassRegistry.cachedClass5 == null //$NON-NLS-1$
				? (ClassRegistry.cachedClass5 = ClassRegistry.loadClass(decryptString(""))) //$NON-NLS-1$
				: ClassRegistry.cachedClass5);
		register(decryptString(""), ClassRegistry.cachedClass6 == null //$NON-NLS-1$
				? (ClassRegistry.cachedClass6 = ClassRegistry.loadClass(decryptString(""))) //$NON-NLS-1$
				: ClassRegistry.cachedClass6);
		register(decryptString(""), ClassRegistry.cachedClass7 == null //$NON-NLS-1$
				? (ClassRegistry.cachedClass7 = ClassRegistry.loadClass(decryptString(""))) //$NON-NLS-1$
				: ClassRegistry.cachedClass7);
		register(decryptString(""), ClassRegistry.cachedClass8 == null //$NON-NLS-1$
				? (ClassRegistry.cachedClass8 = ClassRegistry.loadClass(decryptString(""))) //$NON-NLS-1$
				: ClassRegistry.cachedClass8);
		register(decryptString(""), ClassRegistry.cachedClass9 == null //$NON-NLS-1$
				? (ClassRegistry.cachedClass9 = ClassRegistry.loadClass(decryptString(""))) //$NON-NLS-1$
				: ClassRegistry.cachedClass9);
		register(decryptString(""), ClassRegistry.cachedClass10 == null //$NON-NLS-1$
				? (ClassRegistry.cachedClass10 = ClassRegistry.loadClass(decryptString(""))) //$NON-NLS-1$
				: ClassRegistry.cachedClass10);
		register(decryptString(""), ClassRegistry.cachedClass11 == null //$NON-NLS-1$
				? (ClassRegistry.cachedClass11 = ClassRegistry.loadClass(decryptString(""))) //$NON-NLS-1$
				: ClassRegistry.cachedClass11);
		register(decryptString(""), ClassRegistry.cachedClass12 == null //$NON-NLS-1$
				? (ClassRegistry.cachedClass12 = ClassRegistry.loadClass(decryptString(""))) //$NON-NLS-1$
				: ClassRegistry.cachedClass12);
		register(decryptString(""), ClassRegistry.cachedClass13 == null //$NON-NLS-1$
				? (ClassRegistry.cachedClass13 = ClassRegistry.loadClass(decryptString(""))) //$NON-NLS-1$
				: ClassRegistry.cachedClass13);
		register(decryptString(""), ClassRegistry.cachedClass14 == null //$NON-NLS-1$
				? (ClassRegistry.cachedClass14 = ClassRegistry.loadClass(decryptString(""))) //$NON-NLS-1$
				: ClassRegistry.cachedClass14);
		register(decryptString(""), ClassRegistry.cachedClass15 == null //$NON-NLS-1$
				? (ClassRegistry.cachedClass15 = ClassRegistry.loadClass(decryptString(""))) //$NON-NLS-1$
				: ClassRegistry.cachedClass15);
		register(decryptString(""), ClassRegistry.cachedClass16 == null //$NON-NLS-1$
				? (ClassRegistry.cachedClass16 = ClassRegistry.loadClass(decryptString(""))) //$NON-NLS-1$
				: ClassRegistry.cachedClass16);
		register(decryptString(""), ClassRegistry.cachedClass17 == null //$NON-NLS-1$
				? (ClassRegistry.cachedClass17 = ClassRegistry.loadClass(decryptString(""))) //$NON-NLS-1$
				: ClassRegistry.cachedClass17);
		register(decryptString(""), ClassRegistry.cachedClass18 == null //$NON-NLS-1$
				? (ClassRegistry.cachedClass18 = ClassRegistry.loadClass(decryptString(""))) //$NON-NLS-1$
				: ClassRegistry.cachedClass18);
		register(decryptString(""), ClassRegistry.cachedClass19 == null //$NON-NLS-1$
				? (ClassRegistry.cachedClass19 = ClassRegistry.loadClass(decryptString(""))) //$NON-NLS-1$
				: ClassRegistry.cachedClass19);
		register(decryptString(""), ClassRegistry.cachedClass20 == null //$NON-NLS-1$
				? (ClassRegistry.cachedClass20 = ClassRegistry.loadClass(decryptString(""))) //$NON-NLS-1$
				: ClassRegistry.cachedClass20);
		register(decryptString(""), ClassRegistry.cachedClass21 == null //$NON-NLS-1$
				? (ClassRegistry.cachedClass21 = ClassRegistry.loadClass(decryptString(""))) //$NON-NLS-1$
				: ClassRegistry.cachedClass21);
		// Only the class-to-name direction is registered for this type.
		ClassRegistry.classToName.put(
				ClassRegistry.cachedClass22 == null //$NON-NLS-1$
						? (ClassRegistry.cachedClass22 = ClassRegistry
								.loadClass(decryptString("")))
						: ClassRegistry.cachedClass22, decryptString("")); //$NON-NLS-1$
	}

	/**
	 * Writes both directions so findClass and findName stay inverse for this pair; a later call
	 * with the same name replaces only nameToClass, so the earlier class still maps to that name
	 * in classToName.
	 */
	private static void register(final String name, final Class clazz) {
		ClassRegistry.nameToClass.put(name, clazz);
		ClassRegistry.classToName.put(clazz, name);
	}

	/**
	 * Wraps the checked ClassNotFoundException in NoClassDefFoundError with the original as cause,
	 * because a static initializer cannot throw checked exceptions; a missing class therefore
	 * aborts class initialization.
	 */
	static Class loadClass(final String className) {
		try {
			return Class.forName(className);
		} catch (final ClassNotFoundException e) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}

	// Decodes an obfuscated string literal.
	private static String decryptString(final String encrypted) {
		// Each character is XORed with one of five keys picked by its index modulo 5, cycling 84,
		// 88, 60, 67, 101; index 7 gives 7 % 5 = 2 and key 60. Because XOR is its own inverse,
		// applying the routine twice returns the input.
		final char[] chars = encrypted.toCharArray();
		for (int i = 0, len = chars.length; i < len; i++) {
			chars[i] ^= i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? i % 5 != 3 ? 101 : 67 : 60 : 88
					: 84;
		}
		return new String(chars);
	}
}
