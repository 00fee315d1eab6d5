/*
 * Wraps a remote SOAP RPC service for account login, viewlet publishing and file operations behind
 * typed Java methods. The constructor registers bean mappings for the value types on one mapping
 * registry and attaches it to a single Call built from a new session. Every public operation
 * builds a Vector of Parameters and goes through invokeMethod, which writes the method name and
 * parameters onto that same Call, sends it to endpointUrl and casts the returned value.
 * endpointUrl is set only by login and cleared by logout, so remote operations rely on login
 * having run first. SOAP faults and SOAP exceptions reach the caller as AppException.
 */
package renvelia.viewletfarm;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

import javax.mail.internet.MimeBodyPart;

import renvelia.publish.QPublishedViewletInfo;
import renvelia.publish.QPublishedViewletSize;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.soap.Fault;
import org.apache.soap.SOAPException;
import org.apache.soap.encoding.SOAPMappingRegistry;
import org.apache.soap.encoding.soapenc.BeanSerializer;
import org.apache.soap.rpc.Call;
import org.apache.soap.rpc.Parameter;
import org.apache.soap.rpc.Response;
import org.apache.soap.rpc.SOAPContext;
import org.apache.soap.util.xml.QName;
import org.w3c.dom.Element;

import qarbon.common.soap.SoapCallFactory;
import qarbon.common.soap.SoapSession;

public class ViewletFarmClient {
	
	private static final String EMPTY = "";

	/**
	 * The logger name is decoded once, when the class is initialised.
	 */
	private static Logger logger = 
		LogManager.getLogger( decodeString( EMPTY ) );
	
	/**
	 * Set true only after the remote login call returns something other than FALSE, and reset by
	 * logout; no other method here reads it.
	 */
	private boolean loggedIn = false;
	private URL endpointUrl = null;
	/**
	 * One Call serves every request, so each invocation overwrites the method name and parameters
	 * left by the previous one.
	 */
	private Call call = null;
	private SoapSession session;
	
	public ViewletFarmClient( ) {
		SOAPMappingRegistry smr = new SOAPMappingRegistry();

		BeanSerializer beanSer = new BeanSerializer();
		// Each mapping registers the same BeanSerializer as both serializer and deserializer, so
		// the type is written and read as a bean; the class argument is looked up once and then
		// cached in its static field.
		smr.mapTypes(decodeString( EMPTY ), 
						new QName(decodeString( EMPTY ), decodeString( EMPTY )), 
						fileInfoClass == null ? ( fileInfoClass = loadClass( decodeString( EMPTY ) ) ) : fileInfoClass,
						beanSer, beanSer);
		
		smr.mapTypes(decodeString( EMPTY ), 
				new QName(decodeString( EMPTY ), decodeString( EMPTY )), 
				userAccountInfoClass == null ? ( userAccountInfoClass = loadClass( decodeString( EMPTY ) ) ) : userAccountInfoClass,
				beanSer, beanSer);

		smr.mapTypes(decodeString( EMPTY ), 
				new QName(decodeString( EMPTY ), decodeString( EMPTY )), 
				publishedViewletInfoClass ==  null ? ( publishedViewletInfoClass = loadClass( decodeString( EMPTY ) ) ) : publishedViewletInfoClass,
				beanSer, beanSer);

		smr.mapTypes(decodeString( EMPTY ), 
				new QName(decodeString( EMPTY ), decodeString( EMPTY )), 
				publishedViewletSizeClass == null ? ( publishedViewletSizeClass = loadClass( decodeString( EMPTY ) ) ) : publishedViewletSizeClass,
				beanSer, beanSer);

		smr.mapTypes(decodeString( EMPTY ), 
				new QName(decodeString( EMPTY ), decodeString( EMPTY )), 
				historyClass == null ? ( historyClass = loadClass( decodeString( EMPTY ) ) ) : historyClass,
				beanSer, beanSer);
		
		// The session is created first because createCall takes it as an argument.
		session = SoapCallFactory.createSession();
		call = SoapCallFactory.createCall( decodeString( EMPTY ) , session);
		
		// Without this registry the Call could not map the registered types to and from their
		// encoded form.
		call.setSOAPMappingRegistry(smr);
	}
	
	public boolean isLoggedIn() {
		return loggedIn;
	}
	
	public SoapSession getSession(){
		return session;
	}
	
	public void login( String username, String password, String apiKey ) throws AppException{

		try {
			// The username goes only into the URL, between two decoded fragments; it is never sent
			// as a parameter, and a malformed result is wrapped in AppException.
			endpointUrl = new URL( decodeString( EMPTY ) + username +  decodeString( EMPTY ) );
		} catch (MalformedURLException e)  {
			throw new AppException(decodeString( EMPTY ), e );
		}
		
		Vector params = new Vector(2);
		// Password is added before apiKey, so the remote side receives them in that order.
		params.add(new Parameter(decodeString( EMPTY ), stringClass == null ? (stringClass = loadClass( decodeString( EMPTY ) ) ) : stringClass, 
				password, null));
		params.add(new Parameter(decodeString( EMPTY ), stringClass == null ? (stringClass = loadClass( decodeString( EMPTY ) ) ) : stringClass, 
				apiKey, null));

		Boolean success = (Boolean) invokeMethod(decodeString( EMPTY ), params);
		
		// A null return counts as success; only an explicit FALSE rejects the login and leaves
		// loggedIn unchanged.
		if (null != success && success.equals(Boolean.FALSE))
			throw new AppException(decodeString( EMPTY ));
		
		loggedIn = true;
	}

	public void logout() throws AppException{
		// The flag and endpoint are cleared only if the remote call returns normally; if it
		// throws, both keep their logged-in values.
		invokeNoParams(decodeString( EMPTY ));
		loggedIn = false;
		endpointUrl = null;
	}

	public QVFUserAccountInfo getUserAccountInfo() throws AppException {
		Object response = invokeNoParams(decodeString( EMPTY ));
		return (QVFUserAccountInfo) response;
	}
	
	public QPublishedViewletInfo publishViewlet(javax.activation.DataHandler content) throws AppException{
		Vector params = new Vector(1);
		params.add(new Parameter(decodeString( EMPTY ), dataHandlerClass == null ?  ( dataHandlerClass = loadClass( decodeString( EMPTY ) ) ) : dataHandlerClass, content, null));
		return (QPublishedViewletInfo) invokeMethod(decodeString( EMPTY ), params);
	}

	public QPublishedViewletSize getViewletSize(int viewletId) throws AppException{
		Vector params = new Vector(1);
		// The int is boxed because a Parameter carries its value as an Object.
		params.add(new Parameter(decodeString( EMPTY ), integerClass == null ? ( integerClass = loadClass( decodeString( EMPTY ) ) ) : integerClass, new Integer(viewletId), null));
		return (QPublishedViewletSize) invokeMethod(decodeString( EMPTY ), params);		
	}
	
	public void ping() throws AppException{
		
		invokeNoParams(decodeString( EMPTY ));
		
	}
	
	public QVFFileInfo[] searchFiles (QVFFileInfo fileInfo) throws AppException{

		Vector params = new Vector(1);
		params.add(new Parameter(decodeString( EMPTY ), fileInfoClass == null ? ( fileInfoClass = loadClass( decodeString( EMPTY ) ) ) : fileInfoClass, 
				fileInfo, null));
	
		return (QVFFileInfo[]) invokeMethod(decodeString( EMPTY ), params);
	}

	public QVFFileInfo uploadFile ( String vflUserEmail , String vflApiKey, 
			String fileFolder, String mediaTitle, javax.activation.DataHandler content) 
		throws AppException{

		// The five parameters are sent in the order email, API key, folder, title, content.
		Vector params = new Vector(5);
		params.add(new Parameter( decodeString( EMPTY ), stringClass == null ? ( stringClass = loadClass( decodeString( EMPTY ) ) ) : stringClass, vflUserEmail, null));

		params.add(new Parameter( decodeString( EMPTY ), stringClass == null ? ( stringClass = loadClass( decodeString( EMPTY ) ) ) : stringClass, vflApiKey, null));

		params.add(new Parameter( decodeString( EMPTY ), stringClass == null ? ( stringClass = loadClass( decodeString( EMPTY ) ) ) : stringClass, fileFolder, null));
		
		params.add(new Parameter( decodeString( EMPTY ), stringClass == null ? ( stringClass = loadClass( decodeString( EMPTY ) ) ) : stringClass, mediaTitle, null));

		params.add(new Parameter( decodeString( EMPTY ), dataHandlerClass == null ?  ( dataHandlerClass = loadClass( decodeString( EMPTY ) ) ) : dataHandlerClass, content, null));
		
		return (QVFFileInfo) invokeMethod( decodeString( EMPTY ), params);
	}
	
	public void deleteFiles (int[] fileIds) throws AppException{
		Vector params = new Vector(1);

		params.add(new Parameter(decodeString( EMPTY ), intArrayClass == null ? ( intArrayClass = loadClass( decodeString( EMPTY ) ) ) : intArrayClass, fileIds, null));

		// Any value returned by the remote call is discarded.
		invokeMethod(decodeString( EMPTY ), params);
		
	}

	public QVFFileInfo[] fetchFiles (int[] fileIds, String filesFolder) throws AppException{
		Vector params = new Vector(2);

		params.add(new Parameter(decodeString( EMPTY ), intArrayClass == null ? ( intArrayClass = loadClass( decodeString( EMPTY ) ) ) : intArrayClass, fileIds, null));
		
		params.add(new Parameter(decodeString( EMPTY ), stringClass == null ? (stringClass = loadClass( decodeString( EMPTY ) ) ) : stringClass, filesFolder, null));

		return (QVFFileInfo[]) invokeMethod(decodeString( EMPTY ), params);
		
	}
	
	public QVFFileInfo[] updateFiles (QVFFileInfo[] fileInfo, String filesFolder) throws AppException{
		Vector params = new Vector(2);

		params.add(new Parameter(decodeString( EMPTY ), fileInfoArrayClass == null ? ( fileInfoArrayClass = loadClass( decodeString( EMPTY ) ) ) : fileInfoArrayClass, 
				fileInfo, null));

		params.add(new Parameter(decodeString( EMPTY ), stringClass == null ? ( stringClass = loadClass( decodeString( EMPTY ) ) ) : stringClass, 
				filesFolder, null));
		
		return (QVFFileInfo[]) invokeMethod(decodeString( EMPTY ), params);
	}

	public QVFFileInfo[] getFilesById(int[] fileIds) throws AppException {
		Vector params = new Vector(1);
		params.add(new Parameter(decodeString( EMPTY ), intArrayClass == null ? ( intArrayClass = loadClass( decodeString( EMPTY ) ) ) : intArrayClass, fileIds, null));

		return (QVFFileInfo[]) invokeMethod(decodeString( EMPTY ), params);
	}

	public QVFFileInfo[] listAllFiles() throws AppException{
		return (QVFFileInfo[]) invokeNoParams(decodeString( EMPTY ));
	}
	
	public QVFHistory[] getHistory(int amount) throws AppException {
		Vector params = new Vector(1);
		
		params.add(new Parameter(decodeString( EMPTY ), integerClass == null ? ( integerClass = loadClass( decodeString( EMPTY ) ) ) : integerClass, new Integer(amount), null));
		
		return (QVFHistory[]) invokeMethod(decodeString( EMPTY ), params);
	}

	/**
	 * Each of these forwards its argument unchanged to the method named in its body and returns
	 * that method's result.
	 */
	public QVFFileInfo[] listChildren(QVFFileInfo folder) throws AppException { return searchFiles(folder); }
	public void deleteViewlets(int[] fileIds) throws AppException { deleteFiles(fileIds); }
	public QVFFileInfo[] downloadFiles(int[] fileIds, String filesFolder) throws AppException { return fetchFiles(fileIds, filesFolder); }
	public QVFFileInfo[] fetchInfos(int[] fileIds) throws AppException { return getFilesById(fileIds); }
	public QVFHistory[] getHistories(int fileId) throws AppException { return getHistory(fileId); }

	public Object invokeNoParams(String methodName) throws AppException{
		// An empty Vector still replaces any parameters left on the shared Call by the previous
		// request.
		return this.invokeMethod(methodName, new Vector());
	}

	public Object invokeMethod(String methodName, java.util.Vector params) throws AppException{
		
		logger.info( decodeString( EMPTY ) + methodName);

		call.setMethodName(methodName);

		call.setParams(params);
		
		Object retval=null;

		try {
			// On success the return value is unwrapped; on a fault the fault string becomes the
			// AppException message.
			Response resp = call.invoke(endpointUrl, EMPTY);

	           // Check the response.
			if (resp.generatedFault()) {
				Fault fault = resp.getFault();
				
				AppException ae = new AppException(fault.getFaultString());
				
				// Detail entries are gathered only when the fault string equals one specific
				// decoded text; other faults carry just the message.
				if (ae.getMessageText().equals(decodeString( EMPTY ))){
					Vector details = fault.getDetailEntries();

					if (details != null){
						StringBuffer dblBuff = new StringBuffer();

						for (int i = 0; i < details.size(); ++i) {
							Object detail = details.elementAt(i);

							// Only Element entries contribute, each with the value of its first
							// child node; for example, two Elements holding "a" and "b" give the
							// detail "ab", with no separator.
							if (detail instanceof Element)
								dblBuff.append(((Element)detail).getFirstChild()
										.getNodeValue());
						}

						ae.setDetail(dblBuff.toString());
					}
				}
				
				throw ae;
				
			} else {
		         Parameter param = resp.getReturnValue();
		         
		         // A response with no return parameter yields null, which callers that cast the
		         // result pass on as null.
		         if (null != param)
		        	 retval = resp.getReturnValue().getValue();
			}			
		} catch (SOAPException soape) {
			logger.error(decodeString( EMPTY ), soape);
			// The SOAPException is logged and then rethrown as an AppException with the original
			// as its cause.
			throw new AppException( decodeString( EMPTY ) , soape);
		} finally {
			// Remove body parts of the matching content type from the call's SOAP context
			try {
				// This cleanup runs after success, fault and exception alike; an error in it is
				// only logged, so it never replaces the result or exception of the call.
				SOAPContext context = call.getSOAPContext();
				for (int i = 0; i < context.getCount(); i++) {
					MimeBodyPart part = context.getBodyPart(i);
					if (part.getContentType().equals(decodeString( EMPTY ))) {
						context.removeBodyPart(part);
					}
				}
			} catch (Exception e) {
				logger.error(decodeString( EMPTY ), e);
			}
		}
		return retval;
	}
	
	/**
	 * Class cache shared by every instance, each field filled on first use through loadClass.
	 */
	static Class 
		fileInfoClass, 
		userAccountInfoClass, 
		publishedViewletInfoClass, 
		publishedViewletSizeClass,
		historyClass,
		stringClass, 
		dataHandlerClass, 
		integerClass, 
		intArrayClass, 
		fileInfoArrayClass;
	
	/**
	 * Turns a checked ClassNotFoundException into an unchecked NoClassDefFoundError, keeping the
	 * original as its cause, so callers need no try block.
	 */
	static Class loadClass(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}
	
	/**
	 * XORs each character with a key character picked by its position, repeating every five
	 * positions; applying it twice returns the input, and the length never changes.
	 */
	private static String decodeString(String str) {
        char[] array = str.toCharArray();
        int size = array.length;

        for (int i = 0; i < size; i++) {
            // For example, index 7 gives 7 % 5 = 2, so that character is XORed with '6'.
            array[i] ^= (i % 5 == 0) ? 'P' : (i % 5 == 1) ? 'R' : (i % 5 == 2) ? '6' : (i % 5 == 3) ? '7' : 'S';
        }
        
        return new String(array);
	}
}
