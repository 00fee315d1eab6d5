/*
 * Fetches Java-serialized objects from a base URL and, unless turned off, appends a query string
 * about the client: an operating-system property, the default locale, the serial for the free
 * edition, the stored preferences id when set, a date stamp from the application's last-modified
 * time and the local host address. openStream builds and logs the full URL, sets a request header
 * and opens the connection; fetchObject deserializes the response. appendParam is public and
 * static, so other classes can build query strings the same way. decode turns its literal
 * arguments into parameter names, header names and log text at run time.
 */
package renvelia.remote;

import java.io.InputStream;
import java.io.ObjectInputStream;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLConnection;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import renvelia.QMainApp;
import renvelia.command.BaseCommand;
import renvelia.license.LicenseManager;
import renvelia.license.LicenseManager2;
import renvelia.store.PreferencesManager;

import org.apache.log4j.Logger;

import qarbon.common.util.StringUtil;

public class RemoteFetcher
{
	protected static Logger LOG = Logger.getLogger( decode( "" ) );

	public static final String LITERAL_B = "";
	
	public static final String LITERAL_C = "";
	
	public static final String LITERAL_D = "";

	public static final String LITERAL_E = "";


	public static final String LITERAL_F = "";

	public static final String LITERAL_G = "";

	public static final String LITERAL_H = "";	

	public static final String LITERAL_I = "";


	public static final String LITERAL_J = "";
	

	public static final String LITERAL_K = "";
	

	public static final String LITERAL_L = "";
	

    protected String baseUrl;

    /**
     * Set to true by the constructor; when false, openStream requests only baseUrl plus the
     * relative path.
     */
    protected boolean appendSystemInfo;
    

    
	
	public RemoteFetcher(String baseUrl){
	    this.baseUrl = baseUrl;
	    appendSystemInfo = true;
	}

	/**
	 * Build a URL parameter, with its value and append it to a buffer, ready to send.
	 * 
	 * @param buf Buffer to append this parameter to
	 * @param param The name of the parameter
	 * @param value The param value to send
	 */
	public static void appendParam( StringBuffer buf, String param, String value )
	{
		// The separator goes only between parameters, so the first one appended to an empty buffer
		// has none before it.
		if ( buf.length() != 0 )
		{
			buf.append( "" );
		}

		// Only spaces are escaped, each becoming '+'; a null value throws NullPointerException.
		buf.append( param ).append( "" ).append( value.replace( ' ', '+' ) );
	}


	public void setAppendSystemInfo(boolean appendSystemInfo)
	{
	    this.appendSystemInfo = appendSystemInfo;
	}


	private InputStream openStream( String relativeUrl ) throws Exception
	{        
        String url = baseUrl + "" + relativeUrl;

	    if( appendSystemInfo )
	    {
	        url = url + "" + buildSystemInfo();
	    }
	    
	    
        // The whole URL, system info included, is logged at info level before connecting.
        LOG.info( decode( "" ) + url );
	    
		URL urlFile = new URL( url );
		URLConnection urlConn = urlFile.openConnection();

		// set connection parameters
		urlConn.setDoOutput( true );
		urlConn.setUseCaches( false );
		urlConn.setRequestProperty( decode( "" ), decode( "" ) );

        // read input from the connection
        return urlConn.getInputStream();
	}
	


	/**
	 * Returns the deserialized object for the caller to cast; the stream is not closed here.
	 */
	public Object fetchObject( String relativeUrl ) throws Exception
	{
		InputStream input = openStream( relativeUrl );
		if ( input != null )
			return new ObjectInputStream( input ).readObject();
		else
			return null;
	}


	public String buildSystemInfo()
	{
        StringBuffer query = new StringBuffer();
               
        // If this system property is missing, appendParam throws NullPointerException from
        // value.replace, and buildSystemInfo does not catch it.
        appendParam( query, decode( "" ), System.getProperties().getProperty( decode( "" ) ) );
        
        // Locale
        appendParam( query, decode( "" ), Locale.getDefault().toString() );       
        
        
        
        // The serial is sent only when LicenseManager2 reports the free edition.
        if ( LicenseManager2.isFreeEdition() )
        {
        	// + Serial (Free edition only)
        	appendParam( query, decode( "" ), LicenseManager.getInstance().getSerial() );
        }
        // + Id (if available)
        if ( !StringUtil.isEmpty( PreferencesManager.getInstance().getPreferences().getId() ) )
        	appendParam( query, decode( "" ), PreferencesManager.getInstance().getPreferences().getId() );
        
        // + Date stamp
        appendParam( query, decode( "" ), buildDateStamp() );
        
        // The address parameter is still appended with this initial value when the host lookup
        // fails; the outer catch drops any failure of that append and keeps the parameters already
        // in the buffer.
        String ip = "";
        try {
            try {
            	ip = InetAddress.getLocalHost().getHostAddress();
            } catch ( Exception e ) {
                //you seem to have OS that doesnt support this call                
            }
			appendParam( query, decode( "" ), ip );

        } catch ( Exception e ) {
        }
        
        
        
        
        
        return query.toString();
    }
	
    /**
     * Build a date stamp from the application's last modified time, in the form<p>
     * year + month + day
     */
    protected String buildDateStamp()
    {
        boolean oldDebugMode = ObjectFetcher.debugMode;
    	long time = QMainApp.getInstance().getLastModified();
    	
    	Date date = new Date( time );
    	Calendar calendar = Calendar.getInstance();
    	calendar.setTime( date );
    	String stamp = calendar.get( Calendar.YEAR ) + "" + calendar.get( Calendar.MONTH ) + "" + calendar.get( Calendar.DATE );

        if( BaseCommand.toggleFlag )
        {
    	    ObjectFetcher.debugMode = !oldDebugMode;
        }

        return stamp;
	}
	

	/**
	 * Same position-keyed XOR as in ObjectFetcher, with its own five keys; positions 0, 5, 10 and
	 * so on share the first key.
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
		        	key = 0x1c; //0x1c = 28
		            break;
		        case 1:
		            key = 0x38; //0x38 = 56
		            break;
		        case 2:
		            key = 0x46; //0x46 = 70
		            break;
	            case 3:
		            key = 0x38; //0x38 = 56
		            break;
	            default:
		            key = 0x42;
		            break;
	          }
	          input[i] ^=(char) (key);
	          counter++;
	     }
	      
	     return new String( input );
    }

}
