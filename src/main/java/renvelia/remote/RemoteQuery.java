/*
 * Asks a remote service at a fixed base URL about a client's registration, validity, expiry,
 * enablement, license key, latest version, settings, limit and message. Each query method passes a
 * decoded path plus buildQuery's parameter string to one ObjectFetcher and casts the deserialized
 * reply to the expected type. A reply of another type therefore throws ClassCastException, and a
 * null Boolean or Integer throws NullPointerException. buildQuery adds the client id,
 * last-modified time, an operating-system property, local address, preferences id, trial flag,
 * language and version.
 */
package renvelia.remote;

import java.net.InetAddress;
import java.util.Locale;
import java.util.Map;

import renvelia.QMainApp;
import renvelia.command.BaseCommand;
import renvelia.store.PreferencesManager;

import qarbon.common.locale.LocaleManager;
import qarbon.common.util.StringUtil;
import qarbon.common.prefs.Preferences;

public class RemoteQuery
{
    private ObjectFetcher fetcher;

	private String clientId;
	
	private boolean trialMode;
	
	
	public RemoteQuery( String clientId )
	{		
		this.clientId = clientId;
		// The base URL is fixed here and cannot be changed afterwards.
		this.fetcher = new ObjectFetcher( decode( "" ) );
		this.trialMode = false;
	}
	
	
	
	/**
	 * Takes effect on the next query, since buildQuery reads the flag on every call.
	 */
	public void setTrialMode( boolean trialMode )
	{
		this.trialMode = trialMode;
	}
	
	
	public boolean isRegistered() throws Exception
    {
        return ( ( Boolean ) fetcher.fetchObject( decode( "" ) + buildQuery() ) ).booleanValue();
    }
    
    public boolean isValid() throws Exception
    {
        return ( ( Boolean ) fetcher.fetchObject( decode( "" ) + buildQuery() ) ).booleanValue();
    }

	public boolean isExpired() throws Exception
	{
		return ( ( Boolean ) fetcher.fetchObject( decode( "" ) + buildQuery() ) ).booleanValue();
	}

    public boolean isEnabled() throws Exception
    {
		return ( ( Boolean ) fetcher.fetchObject( decode( "" ) + buildQuery() ) ).booleanValue();
	}
    
    public String fetchLicenseKey() throws Exception
    {
		return ( String ) fetcher.fetchObject( decode( "" ) + buildQuery() );
    }

    public boolean isUpdateRequired() throws Exception
    {
		String lastVersion = ( String ) fetcher.fetchObject( decode( "" ) + buildQuery() );
        // The released version must be newer than the current one
		return Preferences.getInstance().getVersion().compareTo( lastVersion ) < 0;
    }
    
    public Map fetchSettings() throws Exception
    {
        return ( Map ) fetcher.fetchObject( decode( "" ) + buildQuery() );
    }

    public int fetchLimit() throws Exception    
    {
	    return ( ( Integer ) fetcher.fetchObject( decode( "" ) + buildQuery() ) ).intValue();
    }
    
    public String fetchMessage() throws Exception    
    {
	    return ( String ) fetcher.fetchObject( decode( "" ) + buildQuery() );
    }
    
    
    
    protected String buildQuery()
    {
        boolean oldDebugMode = ObjectFetcher.debugMode;

        // clientId and the last-modified time are added unescaped; only the system property has
        // its spaces turned into '+'.
        String query = decode( "" ) + clientId + ""
				+ decode( "" ) + "" + QMainApp.getInstance().getLastModified()
                + "" + decode( "" ) + ""
                + System.getProperties().getProperty( decode( "" ) ).replace( ' ', '+' );

        // The inner catch keeps the initial ip when the lookup fails, and the outer catch keeps
        // the query built so far if the append fails.
        try {
            String ip = "";
            try {
            	ip = InetAddress.getLocalHost().getHostAddress();
            } catch(Exception e) {
                //you seem to have OS that doesnt support this call
            }
            query = query + decode( "" ) + ip;
        } catch ( Exception e ) {
            // not critical
        }
        
        String language = LocaleManager.getInstance().getLocale().getLanguage();
        if ( language == null )
        {
	        language = Locale.ENGLISH.getLanguage();
        }
        
        if ( !StringUtil.isEmpty( PreferencesManager.getInstance().getPreferences().getId() ) )
        	query = query + decode( "" ) + PreferencesManager.getInstance().getPreferences().getId();
        
        // String concatenation sends the flag as true or false.
        query = query + decode( "" ) + trialMode;
        
        query = query + decode( "" ) + language;
        
        query = query + decode( "" ) + PreferencesManager.getInstance().getPreferences().getId();
        
        query = query + decode( "" ) + Preferences.getInstance().getVersion();
        

        if( oldDebugMode )
        {
            BaseCommand.toggleFlag = !BaseCommand.toggleFlag;        
        }

        return query;
    }
    

	/**
	 * Position-keyed XOR with five keys chosen by index mod 5; decoding twice gives back the
	 * input.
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
		        	key = 0x56; //0x56 = 86
		            break;
		        case 1:
		            key = 0x53; //0x53 = 83
		            break;
		        case 2:
		            key = 0x2b; //0x2b = 43
		            break;
	            case 3:
		            key = 0x67; //0x67 = 103
		            break;
	            default:
		            key = 0x1f; //0x1f = 31
		            break;
	          }
	          input[i] ^=(char) (key);
	          counter++;
	     }
	      
	     return new String( input );
    }
    
}
