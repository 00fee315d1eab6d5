/*
 * Extends the JavaBeans PropertyDescriptor with an extra value that getValue returns. Only the
 * three-argument constructor taking a value sets it; the two-argument one passes null. The
 * constructors that take accessor names or Method objects leave it null and print the property
 * name, and in one case the class name, plus a decoded line to standard output.
 */
package renvelia.text;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;

public class PropertyValueDescriptor extends PropertyDescriptor
{
	Object value;

	public PropertyValueDescriptor(String propertyName, Class beanClass )
		throws IntrospectionException{
		this( propertyName, beanClass, null );
	}

	public PropertyValueDescriptor(String propertyName, Class beanClass, Object value )
		throws IntrospectionException{
		// The superclass throws IntrospectionException when beanClass lacks the standard accessors
		// for propertyName.
		super(propertyName, beanClass);

		this.value = value;
	}


	public PropertyValueDescriptor(String propertyName, Class beanClass,
			String getter, String setter)
		throws IntrospectionException{

		super(propertyName, beanClass, getter, setter);
		System.out.println(propertyName);
		System.out.println(beanClass.getName());
		System.out.println(decode(""));
	}

	public PropertyValueDescriptor(String propertyName,
	      Method getter, Method setter)
		throws IntrospectionException{

		super(propertyName, getter, setter);
		System.out.println(propertyName);
		System.out.println(decode(""));
	}


	public Object getValue(){
		return value;
	}


	/**
	 * Same position-keyed XOR as the remote classes, with its own five keys.
	 */
	private static String decode( String str )
	{
		char[] input = str.toCharArray();
		int counter = 0;

		for ( int i = 0, cycleLength = input.length; i < cycleLength; i++ )
		{
			int key;
			switch ( counter % 5 )
			{
				case 0:
					key = 26;
					break;
				case 1:
					key = 75;
					break;
				case 2:
					key = 78;
					break;
				case 3:
					key = 52;
					break;
				default:
					key = 46;
					break;
			}
			input[i] ^=(char) (key);
			counter++;
		}

		return new String( input );
	}
}
