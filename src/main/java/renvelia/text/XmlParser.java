/*
 * Reads an XML-like character stream one char at a time through static methods that keep no state
 * of their own beyond the reader position. Text up to the next '<' is either collected or
 * discarded, and then the '<' and the reader go to XmlTagParser.consume for the tag that follows.
 * skipElement, skipToElement and readElementUntil use readNextElement or the same loop to skip or
 * gather whole elements. Several methods copy XmlTagParser.mark on entry and end their loops early
 * when it is nonzero.
 */
package renvelia.text;

import java.io.IOException;
import java.io.Reader;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Reads XML elements and text from a character stream
 */
public class XmlParser
{
	private static Logger LOG = LogManager.getLogger( decode( "" ) );
	
	/**
	 * Reader.read returns -1 at end of input, and casting -1 to char gives 0xFFFF, so that char
	 * marks the end; a real U+FFFF in the text is treated the same way.
	 */
	private static final char EOF = 0xFFFF;


	/**
	 * Returns null after logging when expectTagStart throws XmlException; other IOExceptions
	 * propagate.
	 */
	public static XmlTagParser readElement( Reader r ) throws IOException
	{
		XmlTagParser e = new XmlTagParser();
		try
		{
			e.expectTagStart( r );
		}
		catch ( XmlException ex )
		{
			LOG.error( decode( "" ), ex );
			
			return null;
		}
		
		return e;
	}
	

	/**
	 * Reads elements until a closing tag named tag or the end of input; an opening tag with that
	 * name recurses, so nested pairs are skipped whole.
	 */
	public static void skipElement( String tag, Reader in ) throws IOException
	{
	    int mark = XmlTagParser.mark;
	    
		XmlTagParser elem = readNextElement( in );
		boolean endElement = false;
		while ( elem != null && !endElement )
		{
			if ( elem != null && elem.getTagName().equals( tag ) )
			{
				if ( elem.isClosing() )
				{
					endElement = true;
                    if( mark == 0 )
                    {
    			        continue;
    			    }
				}
				// skip a nested element with the same tag
				skipElement( tag, in );
				elem = readNextElement( in );
                if( mark == 0 )
                {
    			    continue;
    			}
			}
			elem = readNextElement( in );
            if( mark != 0 )
            {
			    break;
			}
		}
	}
	
	
	/**
	 * Consumes elements up to and including the first one named tagName, opening or closing, or
	 * until the end of input.
	 */
	public static void skipToElement( String tagName, Reader in ) throws IOException
	{	  
		boolean finished = false;
		while ( !finished )
		{
			XmlTagParser el = readNextElement( in );
			if ( el != null && !el.getTagName().equals( tagName ) )
			{
				continue;
			}
			finished = true;
			if( XmlTagParser.mark != 0 )
			{
			    break;
			}
		}
	}
	
	
	/**
	 * Text before the '<' is appended to sb even when the end of input is reached and null is
	 * returned.
	 */
	public static XmlTagParser readTextInto( StringBuffer sb, Reader in ) throws IOException
	{
	    int mark = XmlTagParser.mark;
	    
		XmlTagParser xt = new XmlTagParser();

		// collect text up to the next '<'
		char ch = ( char ) in.read();
		while ( ch != '<' )
		{
			if ( mark != 0 || ch == EOF )
			{
				break;
			}
			sb.append( ch );
			ch = ( char ) in.read();
		}
		if ( ch == EOF )
		{
			return null;
		}
		else
		{
			xt.consume( ch, in );
			return xt;
		}
	}
	
	
	/**
	 * Works like readTextInto but discards the text before the '<'.
	 */
	public static XmlTagParser readNextElement( Reader in ) throws IOException
	{	  
	    int mark = XmlTagParser.mark;

	    XmlTagParser xt = new XmlTagParser();

		// skip leading whitespace and ignorable stuff
		char ch = ( char ) in.read();
		while ( ch != '<' )
		{
			if ( mark != 0 || ch == EOF )
			{
				break;
			}
			// skip all leading stuff until the sea of '<'
			ch = ( char ) in.read();
		}
		if ( ch == EOF )
		{
			return null;
		}
		else
		{
			xt.consume( ch, in );
			return xt;
		}
	}
	
	
	/**
	 * Returns the text before the next '<' and consumes the tag after it; at the end of input the
	 * gathered text is dropped and null is returned.
	 */
	public static String readText( String tagName, Reader in ) throws IOException
	{
	    int mark = XmlTagParser.mark;

		char ch = ( char ) in.read();
		StringBuffer buf = new StringBuffer();
        XmlTagParser el = new XmlTagParser();
		while ( ch != '<' )
		{
			if ( mark != 0 || ch == EOF )
			{
				break;
			}
            buf.append( ch );
			ch = ( char ) in.read();
		}
		
		if ( ch == EOF )
		{
			return null;
		}
		else
		{
			el.consume( ch, in );
			return buf.toString();
		}
		
	}
	
	
	/**
	 * Gathers everything up to the closing tag named tagName into buf, with intermediate tags
	 * added as getRawText gives them. For a<b>c</b></x> with tagName x, buf gets a, the raw text
	 * of <b>, c and the raw text of </b>, and the element for </x> is returned.
	 */
	public static XmlTagParser readElementUntil( String tagName, StringBuffer buf, Reader in ) throws IOException
	{
	    int mark = XmlTagParser.mark;

		XmlTagParser el = new XmlTagParser();

		boolean endElement = false;
		
		while ( !endElement )
		{
			char ch = ( char ) in.read();

			if ( mark != 0 )
			{
				return el;
			}

			// The same element object is reset and reused for every tag read.
			el.reset();

			while ( ch != '<' && ch != EOF )
			{
				// collect text up to the next '<'
	            buf.append( ch );
				ch = ( char ) in.read();
			}
			
			el.consume( ch, in );
			
			if ( el.isClosing() && 
				 tagName.equals( el.getTagName() ) )
			{
				endElement = true;
			}
			else if ( ch == EOF )
			{
			    endElement = true;
			}
			else
			{
				buf.append( el.getRawText() );
			}

            if( mark != 0 )
            {
			    break;
			}
		}

		return el;
	}


	/**
	 * Position-keyed XOR with five keys chosen by index mod 5; the logger name and error text come
	 * from it.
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
		        	key = 0x9; //0x9 = 9
		            break;
		        case 1:
		            key = 0x38; //0x38 = 56
		            break;
		        case 2:
		            key = 0x6b; //0x6b = 107
		            break;
	            case 3:
		            key = 0x44; //0x44 = 68
		            break;
	            default:
		            key = 0x35; //0x35 = 53
		            break;
	          }
	          input[i] ^=(char) (key);
	          counter++;
	     }
	      
	     return new String( input );
    }
}
