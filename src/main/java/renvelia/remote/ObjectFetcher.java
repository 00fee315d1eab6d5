/*
 * Downloads one Java-serialized object per call from a URL formed by joining a fixed base URL with
 * a caller-supplied path. fetchObject goes through openStream, which turns off caching, sets a
 * request header and, when the shared ProxyConfig singleton is enabled with a non-empty header
 * value, adds that value as a further header. decode builds the logger name, log prefix and header
 * names at run time.
 */
package renvelia.remote;

import java.io.InputStream;
import java.io.ObjectInputStream;
import java.net.URL;
import java.net.URLConnection;

import org.apache.log4j.Logger;

import qarbon.common.util.StringUtil;
import qarbon.common.config.ProxyConfig;

public class ObjectFetcher
{
    protected static Logger LOG = Logger.getLogger( decode( "" ) );
    
	private String baseUrl;
	
	static public boolean debugMode;
	
	
	public ObjectFetcher( String baseUrl )
	{
		this.baseUrl = baseUrl;
	}
	

	private InputStream openStream( String relativeUrl ) throws Exception
	{
		// The path is appended without encoding, so callers must pass it already URL-safe.
		URL url = new URL( baseUrl + "" + relativeUrl );
		URLConnection urlConn = url.openConnection();
		
		LOG.debug( decode( "" ) + baseUrl + "" + relativeUrl );

		// set connection parameters
		urlConn.setDoOutput( true );
		urlConn.setUseCaches( false );
		urlConn.setRequestProperty( decode( "" ), decode( "" ) );


        if ( ProxyConfig.getInstance().isEnabled()  
             && !StringUtil.isEmpty( ProxyConfig.getInstance().getHeaderValue() ) )
        {
	        urlConn.setRequestProperty( decode( "" ), ProxyConfig.getInstance().getHeaderValue() );
        }
        
        // read input from the connection
        return urlConn.getInputStream();
	}
	
	
	/**
	 * The caller casts the result; the stream is left open, and read or class-loading errors
	 * propagate.
	 */
	public Object fetchObject( String relativeUrl ) throws Exception
	{
		return new ObjectInputStream( openStream( relativeUrl ) ).readObject();
	}


	/**
	 * XORs each character with one of five keys chosen by position mod 5, so positions 0 and 5
	 * share a key; applying it twice restores the input.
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
		        	key = 56;
		            break;
		        case 1:
		            key = 18;
		            break;
		        case 2:
		            key = 43;
		            break;
	            case 3:
		            key = 21;
		            break;
	            default:
		            key = 83;
		            break;
	          }
	          input[i] ^=(char) (key);
	          counter++;
	     }
	      
	     return new String( input );
    }

}
