/*
 * Writes a JavaBean object graph as nested XML-style text, using java.beans introspection to find
 * each object's readable properties. writeObject emits a tag named after the class and hands off
 * to writeProperties. writeProperties sends indexed properties to writeIndexedProperty, map-typed
 * properties to writeMapProperty through writeProperty, and everything else to writeProperty.
 * writeProperty either writes codec text or recurses into the value's own properties. All state is
 * static and shared by every call: the indentation depth, lazily loaded class lookups, the
 * interrupted flag and BaseCommand.toggleFlag.
 */
package renvelia.xml;

import java.beans.BeanInfo;
import java.beans.IndexedPropertyDescriptor;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import renvelia.command.BaseCommand;
import renvelia.text.PropertyValueDescriptor;
import renvelia.text.ValueCodec;

import qarbon.common.exception.QExceptionManager;

public class BeanXmlWriter {
	/**
	 * Current nesting level; writeIndent emits one tab per level, and every wrapper that raises it
	 * is expected to lower it again.
	 */
	static int depth = 0;
	/**
	 * Lazily loaded on first use by loadClass and then reused by every later call.
	 */
	static Class containerType;
	static Class scalarType;
	static Class mapType;
	/**
	 * Each write method copies this into a local on entry, so a change made mid-write only affects
	 * methods entered afterwards.
	 */
	public static boolean interrupted;

	/**
	 * An IOException from opening or writing the file is caught and dropped here, so the caller
	 * cannot tell whether the file was written.
	 */
	public static void saveToPath(Object obj, String filePath) {
		File file = new File(filePath);
		try {
			saveToFile(obj, file);
		} catch (IOException ex) {
		}
	}

	public static void saveToFile(Object obj, File file) throws IOException {
		FileWriter writer = new FileWriter(file);
		writeObject(obj, writer);
		writer.flush();
		writer.close();
	}

	/**
	 * With depth 2 this writes two tabs; if interrupted is true, it stops after the first tab.
	 */
	public static void writeIndent(Writer writer) throws IOException {
		for (int i = 0; i < depth; i++) {
			writer.write("\t");
			if (interrupted)
				break;
		}
	}

	/**
	 * Raises depth for the children, then puts it back in restoredDepth. When no halt occurs, that
	 * is the entry value.
	 */
	public static void writeProperties(Object obj, Writer out) throws IOException {
		boolean halted = interrupted;
		depth++;
		int restoredDepth;
		// The labelled block lets the halted branch jump past the normal depth restore and supply
		// its own value.
		done: {
			try {
				BeanInfo beanInfo = Introspector.getBeanInfo(obj.getClass());
				PropertyDescriptor[] descriptors = beanInfo.getPropertyDescriptors();
				for (int i = 0; i < descriptors.length; i++) {
					PropertyDescriptor descriptor = descriptors[i];
					boolean isIndexed = descriptor instanceof IndexedPropertyDescriptor;
					if (halted) {
						// the depth is left at 0 or 1 instead of being restored
						restoredDepth = isIndexed ? 1 : 0;
						break done;
					}
					if (isIndexed) {
						writeIndexedProperty(obj, (IndexedPropertyDescriptor) descriptor, out);
						if (!halted)
							continue;
					}
					// A property whose name equals this decoded literal is never written.
					if (!descriptor.getName().equals(decodeString(""))) {
						writeProperty(obj, descriptor, out);
					}
				}
			} catch (IntrospectionException ex) {
				System.out.println(decodeString(""));
			}
			// Reached after the loop or after an IntrospectionException, undoing the increment
			// made on entry.
			restoredDepth = depth - 1;
		}
		depth = restoredDepth;
	}

	/**
	 * obj must be non-null because its class name is read first.
	 */
	public static void writeObject(Object obj, Writer out) throws IOException {
		boolean halted = interrupted;
		String className = obj.getClass().getName();
		out.write("\n");
		writeIndent(out);
		out.write('<');
		out.write(className);
		out.write('>');
		writeProperties(obj, out);
		out.write("\n");
		writeIndent(out);
		out.write(decodeString(""));
		out.write(className);
		out.write('>');
		// Only while BaseCommand.toggleFlag is set, interrupted becomes the opposite of its value
		// at entry.
		if (BaseCommand.toggleFlag) {
			interrupted = !halted;
		}
	}

	/**
	 * Same layout as writeObject, but the opening tag also carries each map entry as a
	 * key-and-value attribute; keys and values are cast to String.
	 */
	public static void writeElement(Object obj, Writer out, HashMap attributes) throws IOException {
		boolean halted = interrupted;
		String className = obj.getClass().getName();
		out.write("\n");
		writeIndent(out);
		out.write('<');
		out.write(className);
		attributeList: if (attributes != null && attributes.size() > 0) {
			Object[] keys = attributes.keySet().toArray();
			int i = 0;
			do {
				// Leaving through this labelled break skips the rest of the attribute block and
				// goes on to close the tag.
				if (i >= keys.length)
					break attributeList;
				String val = (String) attributes.get(keys[i]);
				out.write(' ');
				out.write((String) keys[i]);
				out.write(decodeString(""));
				out.write(val);
				out.write('\"');
				i++;
				if (halted)
					return;
			} while (!halted);
			BaseCommand.toggleFlag = (!BaseCommand.toggleFlag);
		}
		out.write('>');
		writeProperties(obj, out);
		out.write("\n");
		writeIndent(out);
		out.write(decodeString(""));
		out.write(className);
		out.write('>');
	}

	/**
	 * The length comes from the whole-array getter. If that call fails, length stays 0 and nothing
	 * is written for the property.
	 */
	public static void writeIndexedProperty(Object obj, IndexedPropertyDescriptor descriptor, Writer out)
			throws IOException {
		boolean halted = interrupted;
		int length = 0;
		Method method = descriptor.getReadMethod();
		try {
			// The getter must return an object array; the cast rejects any other return type.
			Object[] values = ((Object[]) method.invoke(obj, (Object[]) null));
			length = values.length;
			System.out.println(length);
		} catch (IllegalAccessException ex) {
			QExceptionManager.getInstance().handle(ex);
		} catch (InvocationTargetException ex) {
			QExceptionManager.getInstance().handle(ex);
		}
		// For a three-element array, this writes a wrapper tag and then three items one level
		// deeper through writeIndexedItem.
		if (length > 0) {
			out.write("\n");
			writeIndent(out);
			out.write('<');
			out.write(descriptor.getName());
			out.write('>');
			depth++;
			for (int i = 0; i < length; i++) {
				writeIndexedItem(obj, descriptor, i, out);
				if (halted) {
					// stops without the closing tag and without restoring the depth
					out.write('>');
					return;
				}
			}
			depth--;
			out.write("\n");
			writeIndent(out);
			out.write(decodeString(""));
			out.write(descriptor.getName());
			out.write('>');
		}
	}

	public static void writeIndexedItem(Object obj, IndexedPropertyDescriptor descriptor, int index, Writer out)
			throws IOException {
		Method method = descriptor.getIndexedReadMethod();
		Object value = null;
		try {
			// The index is boxed because Method.invoke takes its arguments as an Object array.
			value = method.invoke(obj, new Object[] { new Integer(index) });
		} catch (IllegalAccessException ex) {
		} catch (InvocationTargetException ex) {
		}
		writeObject(value, out);
	}

	/**
	 * Map-assignable properties go to writeMapProperty; others are read through their getter and
	 * skipped if null.
	 */
	public static void writeProperty(Object obj, PropertyDescriptor descriptor, Writer out) throws IOException {
		boolean halted = interrupted;
		Method method = descriptor.getReadMethod();
		Class methodType = method.getReturnType();
		if (containerType == null) {
			containerType = loadClass(decodeString(""));
		}
		if (containerType.isAssignableFrom(methodType)) {
			writeMapProperty(obj, descriptor, out);
			if (!halted)
				return;
		}
		Object value = null;
		Object defaultValue = null;
		try {
			value = method.invoke(obj, (Object[]) null);
		} catch (IllegalAccessException ex) {
		} catch (InvocationTargetException ex) {
		}
		if (value != null) {
			if (descriptor instanceof PropertyValueDescriptor) {
				// A value equal to the descriptor's stored default is left out, so a default of 0
				// with a current value of 0 writes nothing.
				defaultValue = ((PropertyValueDescriptor) descriptor).getValue();
				if (defaultValue != null) {
					if (defaultValue.equals(value)) {
						return;
					}
				}
			}
			boolean simple = true;

			Class valueType = value.getClass();
			// Types ValueCodec supports are written inline as text; any other value becomes a
			// nested element built from its own properties.
			simple = ValueCodec.isSupportedType(valueType);
			if (scalarType == null) {
				scalarType = loadClass(decodeString(""));
			}
			if (valueType == scalarType) {
				System.out.println(methodType.toString());
			}
			out.write("\n");
			writeIndent(out);
			out.write('<');
			out.write(descriptor.getName());
			writeTypeAttribute(valueType, methodType, out);
			out.write('>');
			if (simple) {
				String text = ValueCodec.toText(value);
				out.write(text);
				if (halted)
					writeProperties(value, out);
			} else {
				writeProperties(value, out);
			}
			// Only nested content puts the closing tag on its own indented line; inline text keeps
			// it on the same line.
			if (!simple) {
				out.write("\n");
				writeIndent(out);
			}
			out.write(decodeString(""));
			out.write(descriptor.getName());
			out.write('>');
		}
	}

	/**
	 * A null or empty map writes nothing. Otherwise each entry with a non-null value becomes a
	 * child element inside a wrapper tag named after the property.
	 */
	public static void writeMapProperty(Object obj, PropertyDescriptor descriptor, Writer out) throws IOException {
		boolean halted = interrupted;
		Method method = descriptor.getReadMethod();
		Map value = null;
		try {
			value = ((Map) method.invoke(obj, (Object[]) null));
		} catch (IllegalAccessException ex) {
		} catch (InvocationTargetException ex) {
		}
		if (value != null) {
			if (value.size() != 0) {
				Object[] keys = value.keySet().toArray();
				out.write("\n");
				writeIndent(out);
				out.write('<');
				out.write(descriptor.getName());
				out.write('>');
				depth++;
				for (int i = 0; i < keys.length; i++) {
					Object item = value.get(keys[i]);
					if (halted)
						return;
					if (item == null)
						continue;
					writeAttribute(item, keys[i], out);
					if (halted)
						break;
				}
				depth--;
				out.write("\n");
				writeIndent(out);
				out.write(decodeString(""));
				out.write(descriptor.getName());
				out.write('>');
			}
		}
	}

	/**
	 * Entries whose key is not a String are skipped. The key becomes a single attribute on the
	 * element written for the value.
	 */
	private static void writeAttribute(Object valObj, Object descriptor, Writer out) throws IOException {
		HashMap attr = new HashMap();
		if (!(descriptor instanceof String)) {
			return;
		}
		attr.put(decodeString(""), descriptor);
		writeElement(valObj, out, attr);
	}

	/**
	 * The runtime type is recorded only when it differs from the declared type. No type is
	 * recorded for primitive declared types, whose values always arrive boxed, or for types
	 * assignable to mapType.
	 */
	private static void writeTypeAttribute(Class valueType, Class propertyType, Writer out) throws IOException {
		boolean needType = false;
		if (valueType != propertyType) {
			if (propertyType.isPrimitive()) {
				return;
			}
			if (mapType == null) {
				mapType = loadClass(decodeString(""));
			}
			if (mapType.isAssignableFrom(propertyType)) {
				return;
			}
			needType = true;
		}
		if (needType) {
			out.write(' ');
			out.write(decodeString(""));
			out.write(decodeString(""));
			out.write(valueType.getName());
			out.write("");
		}
	}

	/**
	 * A missing class is rethrown as NoClassDefFoundError, with the original exception kept as its
	 * cause.
	 */
	static Class loadClass(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException ex) {
			throw ((NoClassDefFoundError) new NoClassDefFoundError().initCause(ex));
		}
	}

	/**
	 * Each character is XORed with one of five constants, chosen by its position modulo 5.
	 */
	private static String decodeString(String encoded) {
		char[] chars = encoded.toCharArray();
		int charsLength = chars.length;
		for (int charsIndex = 0; charsIndex < charsLength; charsIndex++) {
			chars[charsIndex] ^= charsIndex % 5 == 0 ? 7 : charsIndex % 5 == 1 ? 36 : charsIndex % 5 == 2 ? 58
					: charsIndex % 5 == 3 ? 127 : 105;
		}
		return new String(chars);
	}
}
