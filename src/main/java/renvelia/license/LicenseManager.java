/*
 * Manages the application's license key through one shared instance that reads a key file from the
 * app data directory when it is built, and falls back to a pending key held in the EventBus store
 * when that file gives no owner. It keeps the current LicenseBase registration and a
 * four-character activation code. Activation sends the key through a LicenseRequest. A
 * four-character reply is kept as the activation code and any other reply is parsed as an integer
 * status, and the code is then matched against one derived locally from the key and a
 * four-character machine id. saveRegistration and loadRegistrationFile must agree on one byte
 * layout, and applyKeyAndSave is the only method here that assigns the registration.
 */
package renvelia.license;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Date;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;

import renvelia.QMainApp;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

import qarbon.common.resources.Crypto;
import qarbon.common.util.AppDataDirs;
import qarbon.common.util.StringUtil;
import qarbon.common.event.EventBus;

public class LicenseManager
{
    /**
     * The logger name and every other literal in this class go through decodeString before use, so
     * the text in the source is not the text used at run time.
     */
    private final static Logger logger = LogManager.getLogger(decodeString(""));
    
    private final static String EMPTY = "";
    
    /**
     * Null means no valid key is applied; the getters below then return empty, trial or null
     * defaults instead of reading it.
     */
    private LicenseBase registration;
    
    /**
     * Filled on first use by getMachineId and reused afterwards, so the platform command runs at
     * most once while the value is non-empty.
     */
    private String cachedMachineId;
    
    /**
     * Four characters, set from a server reply or from the key file, and compared by verifyKey
     * against combineKeys of the owner and the machine id.
     */
    private String activationCode;
    
    /**
     * Return codes of activate and activateByCode; an integer reply from the server is returned
     * unchanged, so it is read against these same values.
     */
    public final static int STATUS_OK = 0;
    public final static int STATUS_NOT_FOUND = 1;
    public final static int STATUS_ERROR = 2;
    public final static int STATUS_EXPIRED = 3;
    public final static int STATUS_MISMATCH = 4;
    public final static int STATUS_INVALID = 5;
    public final static int STATUS_LOCKED = 6;
    public final static int STATUS_UNKNOWN = 7;
    
    /**
     * Computed once when the class loads, as the app data directory plus a decoded file name; both
     * save and load read this static field.
     */
    public static String keyFilePath = AppDataDirs.getAppDataDir() + File.separator + decodeString("");
    public final static String BLANK = EMPTY;
    
    private static LicenseManager instance;
    
    /**
     * Created lazily on the first call, and that first call also runs the constructor's file load
     * and pending-key lookup.
     */
    public static LicenseManager getInstance()
    {
        if(instance == null)
            instance = new LicenseManager();
        
        return instance;
    }
    
    private LicenseManager()
    {
        // The file load comes first, so a key stored on disk takes priority over the pending key
        // checked below.
        loadRegistrationFile();
        
        if(!StringUtil.isEmpty(getOwner()))
            return;

        String key = EventBus.getInstance().getString(decodeString(""), EMPTY);
        if(!StringUtil.isEmpty(key))
        {
            // Clear the stored key
            EventBus.getInstance().putString(decodeString(""), EMPTY);
            
            applyKey(key);
        }
    }
    
    public void checkActivation()
    {
        // Runs only when a valid key is present but its activation code does not match this
        // machine; a matching or missing key causes no server call.
        if(getRegistration() != null && getRegistration().isValid() && !checkMachineMatch())
        {
            int status = activateByCode();
            
            // When the server cannot be reached, the key is kept and marked verified rather than
            // removed.
            if(status == STATUS_UNKNOWN)
            {
                status = STATUS_OK;
                verified = true;
            }
            
            if(status != STATUS_OK)
            {
                // Any other failure removes the key and saves that empty state before the user
                // sees why.
                applyKey(EMPTY);
            
                showStatusMessage(status);
            }
        }
    }
    
    protected void applyKey(String key)
    {
        applyKeyAndSave(key, true);
    }
    
    /**
     * An empty key clears the registration and the stored credentials; an invalid key also leaves
     * the registration null. With save false, as during file loading, nothing is written back.
     */
    protected void applyKeyAndSave(String key, boolean save)
    {
        if(StringUtil.isEmpty(key))
        {
            registration = null;
            LicenseManager2.storeCredentials(null, null, true);
            // When LicenseManager2.cancelled is set, a registration is still built from the empty
            // key and then kept only if it reports itself valid.
            if ( LicenseManager2.cancelled) {
                registration = createRegistration(key);
            }
        }
        else
            registration = createRegistration(key);
        
        if((registration != null) && !registration.isValid())
        {
            registration = null;
            key = EMPTY;
        }

        if(save)
            saveRegistration();
        
        // Runs on every call, including clears, so listeners always see the edition that results.
        LicenseManager2.notifyEditionChanged();
    }
    
    public LicenseBase createRegistration(String key)
    {
        // Length alone picks the format: a 25-character key becomes a LicenseKey2, and a
        // 24-character or shorter key becomes a LicenseKey3.
        if(key.length() > 24)
            return new LicenseKey2(key);
        else
            return new LicenseKey3(key);
    }
    
    public static boolean isPremiumEdition() { return LicenseManager2.isPremiumEdition(); }

    public static boolean isEnterpriseEdition() { return LicenseManager2.isEnterpriseEdition(); }

    public LicenseBase getRegistration()
    {
        return registration;
    }
    
    public String getSerial()
    {
        return getOwner();
    }
    
    public String getOwner()
    {
        if(registration == null)
            return EMPTY;
        
        return registration.getCode();
    }
    
    public String getProduct()
    {
        if(registration == null)
            return EMPTY;
            
        return registration.getProduct();
    }
    
    /**
     * With no key applied the product counts as a trial.
     */
    public boolean isTrial()
    {
        if(registration == null)
            return true;
        
        return registration.isTrial();
    }
    
    public Date getExpiryDate()
    {
        if(registration == null)
            return null;
        
        return registration.getExpiryDate();
    }
    
    /**
     * Null or empty triggers a recompute. Any exception during detection stores a decoded fallback
     * constant, which is then cached like a real id.
     */
    public String getMachineId()
    {
        if(cachedMachineId == null || cachedMachineId.equals(EMPTY))
            try
            {
                cachedMachineId = decodeMachineId();
            }
            catch(Exception e)
            {
                cachedMachineId = decodeString("");
            }
        
        return cachedMachineId;
    }
   
    /**
     * Runs a decoded command and scans its output. On a line whose first token equals a decoded
     * marker, the last of the next four tokens becomes the address, and later matching lines
     * overwrite earlier ones.
     */
    private String readHardwareIdWindows()
    {
        boolean cs = LicenseManager2.cancelled;
        
       final String ha = null;
       String hardwareAddress = ha;
        
       try
       {
           Process process = null;           
                   
           if (AppDataDirs.isWindowsVista() || AppDataDirs.isWindows7()) 
           {
               process = Runtime.getRuntime().exec(decodeString(""));
               // When LicenseManager2.cancelled is set, a second command replaces the first, and
               // the loop below returns null at the first output line.
               if (cs)
               {
            		   process = Runtime.getRuntime().exec(decodeString(""));
               }
           }
           else
           {
                  process = Runtime.getRuntime().exec(decodeString(""));
           }
           InputStream is = process.getInputStream();
           BufferedReader br = new BufferedReader(new InputStreamReader( is));
           
           String line;
           while ((line = br.readLine()) != null)
           {
        	   StringTokenizer st = new StringTokenizer(line);
        	   int size = st.countTokens();
        	   if (cs)
        	   {
        		   br.close();
        		   return hardwareAddress;
        	   }
        	   if (size > 1)
        	   {
        		   String addr = st.nextToken();
        		   if (addr.equals(decodeString("")))
        		   {
        			   // A matching line with fewer than five tokens makes nextToken throw; the
        			   // outer catch then returns whatever address was found before.
        			   for (int i = 0; i < 4; ++i)
        			   {
        				   String s = st.nextToken();
        				   if (cs) break;
        				   addr = s;
        				   if (! cs) continue;
        			   }
        			   hardwareAddress = addr;
        			   if (! cs) continue;
        		   }
        	   }
        	   if (! cs) continue;
           }
           try{
        	    // Waits for the command to exit after its output is read; an interrupt is only
        	    // reported, and the address found is still returned.
        	    process.waitFor();
           }catch(InterruptedException ie){
        	    System.err.println(decodeString(""));
           }
            
           br.close();
       }
       catch(Exception e)
       {
            e.printStackTrace(System.out);
       }
       return hardwareAddress;
    }
    
    /**
     * Reads one line of hexadecimal output, drops a two-character prefix if it matches a decoded
     * value, and renders the number in base 32. For example, "1a2b3c" is 1715004, which becomes
     * "1kaps" and is cut to "1kap".
     */
    private String readHardwareIdLinux()
    {
        String hardwareAddress = null;

        try
        {
            Process process = Runtime.getRuntime().exec(decodeString(""));
            InputStream is = process.getInputStream();
            BufferedReader br = new BufferedReader( new InputStreamReader(is));

           String line = br.readLine();
           // A line shorter than two characters, or no output at all, throws here and leaves the
           // address null.
           if (line.substring(0,2).equals(decodeString(""))) {
                  line = line.substring(2);
           }
           Long lMacId = Long.valueOf(line,16);
           System.err.println(decodeString("")+lMacId);
           
           String shortId = Long.toString(lMacId, 32);
           System.err.println(decodeString("")+shortId);
           logger.debug(decodeString("")+hardwareAddress);
           // Short base-32 values get a decoded suffix appended so that four characters can be
           // taken below.
           if (shortId.length() < 4)
           {
        	   shortId = shortId + decodeString("");
           }
           hardwareAddress = shortId.substring(0,4);
           try{
           process.waitFor();
           }catch(InterruptedException ie){
        	   System.err.println(decodeString(""));
           }
            
            br.close();
        }
        catch(Exception e)
        {
            e.printStackTrace(System.out);
        }
        
        System.err.println( decodeString("") + hardwareAddress );
        
        return hardwareAddress;
    }

    /**
     * Encode a Machine Id code.
     */
    protected String decodeMachineId()
    {
        boolean fy = LicenseManager2.cancelled;
        
        String machineId = null;
    
        if(AppDataDirs.isWindows())
            machineId = readHardwareIdWindows();
        else if ( !AppDataDirs.isLinux() && !AppDataDirs.isMac() ) 
           machineId = decodeString("");
        else
           machineId = readHardwareIdLinux();
        
        logger.debug(decodeString("")+machineId);
        
        if ( machineId != null && machineId.length() >= 4 )
        {
           // When LicenseManager2.cancelled is set, a decoded constant replaces the computed id.
           if (fy)
               return decodeString("");
           
           String mi = machineId.substring(0,4);
           machineId = "";
               
       	   for ( int i = 0; i < 4; ++i)
       	   {
       		   char c = mi.charAt(i);
       		   // Fold digits and letters into a small range around 'k'
       		   if (c >= '0' && c <= '9')
       		   {
       			   // Digits 0 to 4 map to 107 to 111 ('k' to 'o') and 5 to 9 map to 102 down to
       			   // 98; for example, '3' becomes 'n' and '7' becomes 'd'.
       			   c = c >= '5' ? (char)(107 - (c-'0')) : (char)(107 + (c-'0'));
       		   }
       		   else if (c >= 'A' && c <= 'Z')
       		   {
       			   // Letters fold modulo 13 and upper-case letters land in the same range as
       			   // lower-case ones. 'C' gives 107+2 'm', while 'P' is past 'M', so it gives
       			   // 107-2 'i'.
       			   c = c >= 'M' ? (char)(107 - (c-'A') % 13) : (char)(107 + (c-'A') % 13);
       		   }
       		   else if (c >= 'a' && c <= 'z')
       		   {
       			   c = c >= 'm' ? (char)(107 - (c-'a') % 13) : (char)(107 + (c-'a') % 13);
       		   }
       		   machineId = machineId + c;
       	   }
       	   
       	   return machineId.toLowerCase();
        }
        
        // A null id, or one shorter than four characters, yields a decoded fallback here.
        return decodeString("");
    }

    /**
     * keyA must hold at least three characters, because its second and third characters choose the
     * checksum variants: charAt(2) % 5 gives 0 to 4 for keyA and charAt(1) % 3 gives 0 to 2 for
     * keyB. An empty keyA yields an empty result.
     */
    protected String combineKeys( String keyA, String keyB)
    {
        if ( keyA.equals(EMPTY)) return EMPTY;

        String a = LicenseKey3.checksumChars( keyA, keyA.charAt(2) % 5);
        String b = LicenseKey3.checksumChars( keyB, keyA.charAt(1) % 3);

        // Interleave two checksum characters of each key
        char[] chars = new char[] { b.charAt(0), a.charAt(1), b.charAt(1), a.charAt(0), };

        return new String(chars);
    }

    public String getActivationCode()
    {
        return activationCode;
    }

    public void setActivationCode(String activationCode)
    {
        this.activationCode = activationCode;
    }

    /**
     * Only a LicenseKey3 registration shows owner, machine id and activation code joined together;
     * any other case shows just the owner.
     */
    public String getDisplayCode()
    {
        if ( registration != null)
        {
            if ( registration instanceof  LicenseKey3)
            {
                return getOwner() + getMachineId() + getActivationCode();
            }
        }

        return getOwner();
    }
    
    public int reloadRegistration(String fs, boolean fq)
    {
        return reloadRegistration(fs, fq);
    }
    
    /**
     * Validates the key format first, then either asks the server for an activation code or, with
     * activateOnly, checks the activation code already held. The key is applied only on a local
     * match or when the request throws.
     */
    public int activate(String activationCode, String email, boolean activateOnly)
    {
        LicenseBase reg = createRegistration(activationCode);
        
        if(reg != null && reg.isValid())
        {
            if(reg.canActivate())
            {
                if(!activateOnly)
                {
                    String verifyStatus = EMPTY;
                    
                    try
                    {
                        LicenseRequest req = new LicenseRequest(activationCode, email);
                        
                        verifyStatus = req.fetchLicense();
                        
                        logger.debug(decodeString("")+verifyStatus);
                        
                        // A four-character reply is the activation code, and control falls through
                        // to the local check below.
                        if(verifyStatus.length() == 4)
                            setActivationCode(verifyStatus);

                        if(verifyStatus.length() != 4 || LicenseManager2.cancelled)
                        {
                            // Must be error code
                            int code = new Integer(verifyStatus);
                            return code;
                        }
                    }
                    catch (Exception e)
                    {
                        logger.warn(decodeString(""));
                        
                        // When the request fails, the key is still applied unverified and
                        // STATUS_UNKNOWN tells the caller why.
                        applyKey(activationCode);
                        
                        return STATUS_UNKNOWN;
                    }
                }
                
                // The code just stored must equal the one derived from this key and this machine;
                // otherwise the key is not applied and STATUS_LOCKED is returned.
                if(verifyKey(activationCode))
                {
                    applyKey(activationCode);
                    return STATUS_OK;
                }
            
                return STATUS_LOCKED;
            }
            else
                return STATUS_INVALID;
        }
        else
            return STATUS_NOT_FOUND;
    }
    
    /**
     * Rechecks the key already applied against the server, using an empty email. Unlike activate,
     * a failed request applies nothing; the caller decides what STATUS_UNKNOWN means.
     */
    protected int activateByCode()
    {
        String serialNumber = getOwner();
        
        logger.debug(decodeString(""));
        
        LicenseBase reg = getRegistration();
        if(reg != null && reg.isValid())
        {
            if(reg.canActivate())
            {
                String verifyStatus = EMPTY;
                        
                try
                {
                    LicenseRequest req = new LicenseRequest(serialNumber, EMPTY);
                    verifyStatus = req.fetchLicense();
                    
                    logger.debug(decodeString("")+verifyStatus);
                    
                    // An empty reply is reported as a plain error, before the length test, which
                    // would otherwise try to parse it as a number.
                    if(verifyStatus == null || verifyStatus.equals(EMPTY))
                        return STATUS_ERROR;
                    
                    if(verifyStatus.length() == 4)
                        setActivationCode(verifyStatus);
                    
                    if(verifyStatus.length() != 4 || LicenseManager2.cancelled)
                    {
                        // Must be error code
                        int code = new Integer(verifyStatus);
                        return code;
                    }
                }
                catch (Exception e)
                {
                    logger.debug(e);
                    
                    return STATUS_UNKNOWN;
                }
                
                // Saves only after the new activation code matches this machine, so the file on
                // disk always holds a matched pair.
                if(checkMachineMatch())
                {
                    saveRegistration();
                    return STATUS_OK;
                }
                else
                    return STATUS_LOCKED;
            }
            else
                return STATUS_INVALID;
        }
        else
            return STATUS_NOT_FOUND;
    }

    /**
     * Checks if registration is currently activated on this machine.
     */
    protected boolean checkMachineMatch()
    {
        // If the registration loaded does not match the current machine, then it is not valid
        return verifyKey(null);
    }

    /**
     * Set only by verifyKey, and also set by checkActivation when the server cannot be reached.
     */
    private boolean verified = false;

    /**
     * Passing null checks the current owner. The flag is reset first, so a failed check leaves it
     * false, and the comparison is case-sensitive.
     */
    protected boolean verifyKey( String keyA)
    {
        verified = false;
        
        if ( keyA == null)
            keyA = getOwner();
        
        if (  keyA == null || keyA.equals(EMPTY)) return false;
        
        String keyB = getActivationCode(); // 4 chars of checksum chars
        
        if (  keyB == null || keyB.equalsIgnoreCase(EMPTY)) return false;

        String productKey = combineKeys( keyA, getMachineId() );

        if ( keyB.equals( productKey) )
        {
            verified = true;
            return true;
        }

        return false;
    }

    public boolean isVerified()
    {
        return verified;
    }

    private boolean enabled = false;
    
    public boolean isEnabled()
    {
        return enabled;
    }
    
    public void setEnabled(boolean fd)
    {
        this.enabled = fd;
    }

    public boolean isPlatformSupported()
    {
        return true;
    }
    
    /**
     * Fills a 256-byte buffer: the owner with each position i taking owner.charAt(owner.charAt(i)
     * % length), then the encrypted owner written backwards, then the encrypted activation code.
     * Casting to byte keeps only the low eight bits of each char.
     */
    protected void saveRegistration()
    {
        boolean fy = LicenseManager2.cancelled;
        
        try
        {
            File file = new File(keyFilePath);
            
            byte buf[] = new byte[256];
            String encKey = EMPTY;
            int bufptr = 0;
            
            // Layout: scrambled owner, reversed encrypted owner, encrypted activation code
            encKey = getOwner();
            
            owner:
            {
                for(int i = 0; i < encKey.length(); ++i)
                {
                    buf[bufptr + i] = (byte)encKey.charAt(encKey.charAt(i) % encKey.length());
                    if ( fy ) break owner;
                }
                
                // bufptr moves by the plain owner length, so the reversed segment starts right
                // after it.
                bufptr += encKey.length();
            
                encKey = StringCipher.encrypt(encKey, decodeString(""));
            }

            reversed:
            {
                for(int i = 0; i < encKey.length(); ++i)
                {
                    buf[bufptr + i] = (byte)encKey.charAt(encKey.length() - i - 1);
                    if (fy) break reversed;
                }
                
                bufptr +=  encKey.length();
            }

            String sEncKey = StringCipher.encrypt(getActivationCode(), decodeString(""));
             
            if ( sEncKey != null && ! sEncKey.equals(EMPTY))
            {
                for(int i = 0; i < sEncKey.length(); ++i)
                { 
                    buf[bufptr + i] = (byte)sEncKey.charAt(i);
                    // When LicenseManager2.cancelled is set, the method returns here without
                    // writing the file.
                    if (fy ) return;
                }
            }
            
            FileOutputStream fos = new FileOutputStream(file);
            DataOutputStream dos = new DataOutputStream(fos);
            
            // The header int is the encrypted owner's length, which the loader uses to find both
            // later segments; the whole 256-byte buffer follows it.
            dos.writeInt(encKey.length());
            dos.write(buf, 0, buf.length);
            fos.close();
        }
        catch(Exception e)
        {
            e.printStackTrace(System.out);
            
            JOptionPane.showMessageDialog(
                QMainApp.getMainFrame(),
                Crypto.getInstance().getString(decodeString("")),
                Crypto.getInstance().getString(decodeString("")),
                JOptionPane.ERROR_MESSAGE);
        }
    }
    
    /**
     * Mirrors saveRegistration. It reads the header length, clamped to 30 when outside 18 to 30,
     * then reads the reversed encrypted owner back at offsets len to 2len-1 and four
     * activation-code bytes at 2len. For len 20 these are bytes 39 down to 20 and bytes 40 to 43
     * of a 44-byte buffer.
     */
    protected void loadRegistrationFile()
    {
        boolean fy = LicenseManager2.cancelled;
        
        File file = new File(keyFilePath);
        if(! file.exists())
            return;
        
        try
        {
            FileInputStream fis = new FileInputStream(file);
            DataInputStream dis = new DataInputStream(fis);

            int len = dis.readInt();
            if(len < 18 || len > 30)
                len = 30;
            
            byte buf[] = new byte[len * 2 + 4];
            
            dis.read(buf, 0, buf.length);
            dis.close();
             
            String key = EMPTY;
            
            // Starting at len-1 and reading bufptr+len-i skips the first len bytes, so this
            // round-trips only when the owner and its encrypted form have the same length.
            int bufptr = len - 1;
            
            load:
            {
                for(int i = 0; i < len; ++i)
                {
                    key += (char)buf[bufptr + len - i];
                    if ( fy ) break load;
                }
                
                key = StringCipher.decrypt(key, decodeString(""));
                
                bufptr += len + 1;
                
                String sAc = EMPTY;
                // Always 4 chars.
                for(int i = 0; i < 4; ++i)
                {
                    sAc += (char)(buf[bufptr + i]);
                }
                
                sAc = StringCipher.decrypt(sAc, decodeString(""));
                
                setActivationCode(sAc);
                
                // The key is applied without saving, so loading never rewrites the file it just
                // read.
                applyKeyAndSave(key, false /*do not save*/);
            }
        }
        catch(Exception e)
        {
            e.printStackTrace(System.out);

            // A read or decrypt failure clears the key, and that empty state is saved.
            applyKey(EMPTY);
        }
    }
    
    /**
     * Picks a resource title and message for each status constant. A status outside those values
     * shows a dialog with empty title and text, and every case is shown as an information message.
     */
    protected void showStatusMessage(int status)
    {
        String title = EMPTY;
        String msg = EMPTY;
                
        if(status == STATUS_OK)
        {
            title = Crypto.getInstance().getString(decodeString(""));
            msg = Crypto.getInstance().getString(decodeString(""));
        }
        else if(status == STATUS_NOT_FOUND)
        {
            title = Crypto.getInstance().getString(decodeString(""));
            msg = Crypto.getInstance().getString(decodeString(""));
        }
        else if(status == STATUS_ERROR)
        {
            title = Crypto.getInstance().getString(decodeString(""));
            msg = Crypto.getInstance().getString(decodeString(""));
        }
        else if(status == STATUS_EXPIRED)
        {
            title = Crypto.getInstance().getString(decodeString(""));
            msg = Crypto.getInstance().getString(decodeString(""));
        }
        else if(status == STATUS_INVALID)
        {
            title = Crypto.getInstance().getString(decodeString(""));
            msg = Crypto.getInstance().getString(decodeString(""));
        }
        else if(status == STATUS_LOCKED)
        {
            title = Crypto.getInstance().getString(decodeString(""));
            msg = Crypto.getInstance().getString(decodeString(""));
        }
        else if(status == STATUS_UNKNOWN)
        {
            title = Crypto.getInstance().getString(decodeString(""));
            msg = Crypto.getInstance().getString(decodeString(""));
        }
        else if(status == STATUS_MISMATCH)
        {
            title = Crypto.getInstance().getString(decodeString(""));
            msg = Crypto.getInstance().getString(decodeString(""));
        }
        
        JOptionPane.showMessageDialog(QMainApp.getMainFrame(),
                                                                    msg,
                                                                    title,
                                                                    JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Builds a LicenseKey3 with the extra option off and returns its code; generateKeyWithOptions
     * is the same but takes that option as an argument.
     */
    public String generateKey(int customerNo, int maxUsers, int startYear,
                                       int startMonth, int startDay, boolean allowOnline, boolean allowIntranet)
    {
        LicenseKey3 reg = new LicenseKey3();

        reg.generate(customerNo, maxUsers, startYear, startMonth, startDay, allowOnline, allowIntranet, false);
        
        return reg.getCode();
    }
    
    public String generateKeyWithOptions(int customerNo, int maxUsers, int startYear,
                                       int startMonth, int startDay, boolean allowOnline, boolean allowIntranet, boolean extraOption)
    {
        LicenseKey3 reg = new LicenseKey3();

        reg.generate(customerNo, maxUsers, startYear, startMonth, startDay, allowOnline, allowIntranet, extraOption);
        
        return reg.getCode();
    }

    /**
     * XORs each char with a key that cycles through five values by position (124, 56, 61, 60, 39),
     * so applying it twice restores the input. For example, 'A' (65) at index 0 becomes 65^124,
     * which is 61 '='. Its length matches the input.
     */
    private static String decodeString (final String m)
    {
    	char[] mess = m.toCharArray();
    	int n = mess.length;        
    	for (int i = 0; i < n; ++i)
    	{
    		int pos = i;
    		char c = mess [ pos];

    		int k;
    		switch (i % 5)
    		{
    			case 0:
    				k = 124;
    				break;
    			case 1:
    				k = 56;
    				break;
    			case 2:
    				k = 61;
    				break;
    			case 3:
    				k = 60;
    				break;
    			default:
    				k = 39;
    				break;
    		}

    		mess [ pos] = (char)( c ^ k );
    	}
    	return new String( mess);
    }
}
