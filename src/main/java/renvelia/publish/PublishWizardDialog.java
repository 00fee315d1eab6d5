package renvelia.publish;

import java.awt.Frame;

import javax.swing.JOptionPane;

import renvelia.license.LicenseManager;
import renvelia.window.WizardDialog;

import qarbon.common.resources.Crypto;
import qarbon.common.util.StringUtil;

public class PublishWizardDialog
    extends WizardDialog
    implements PublishListener,  ViewletListener
{
    private static final String  title = Crypto.getInstance().decrypt(decodeString(""));
    
    public static final String CONNECTION_PAGE = "";
    public static final String PUBLISH_PAGE = "";
    public static final String AUTH_PAGE = "";
    public static final String TRANSFER_PAGE = "";
    public static final String SUMMARY_PAGE = "";
    public static final String PROGRESS_PAGE = "";
    public static final String OPTIONS_PAGE = "";
    public static final String FINISH_PAGE = "";
    
    private PublishListPanel connectionPage;
    private IntroPage remotePage;
    private AuthPage authPage;
    private TransferPage transferPage;
    private PublishProgressPanel summaryPage;
    private ViewletUrlDialog progressPage;
    private ViewletUrlPage optionsPage;
    private UrlDisplayPage finishPage;

    private static final int dialogWidth = 450;
    private QPublishedViewletInfo   viewletInfo;
    private static final long maxBytes = 1048576;
/**
 * Creates the wizard for setting up and publishing viewlets to the server.
 * 
 * @param frame the parent window Frame
 * @param modal sets dialog to be modal by <code>true</code> or modeless by <code>false</code>.
 */
public PublishWizardDialog(Frame frame, boolean modal) {
	super(frame, title, null, modal);
	setResizable(true);
}
/*
 * basic window methods
 */
/**
 * Sets the visibility of this dialog to the given value.
 * <br>
 * This method is overridden to reset the connection page, before showing the wizard,
 * by calling <code>reset()</code> on it.
 * 
 * @param visible the visibility of this dialog; visible, if <code>true</code>
 */
public void setVisible( boolean visible) {
	if (visible && connectionPage != null) {
		connectionPage.refreshList();
	}
	super.setVisible(visible);
}
/*
 * validate our pages
 */
/**
 * Initializes and adds the pages needed for this wizard to the dialog.
 * <br>
 * The pages are identified by the key-strings.
 */
protected void initPages()	{
	connectionPage = new PublishListPanel();
	this.addPage(decodeString(""), connectionPage);

	remotePage = new IntroPage(this, dialogWidth);
	this.addPage(decodeString(""), remotePage);
	
	authPage= new AuthPage(this);
	this.addPage(decodeString(""), authPage);

	transferPage = new TransferPage(this, dialogWidth);
	this.addPage(decodeString(""),transferPage);
	
	summaryPage = new PublishProgressPanel(this);
	this.addPage(decodeString(""), summaryPage);

	progressPage = new ViewletUrlDialog(this, dialogWidth);
	this.addPage(decodeString(""), progressPage);

	optionsPage= new ViewletUrlPage(dialogWidth);
	this.addPage(decodeString(""), optionsPage);
	
	finishPage= new UrlDisplayPage(dialogWidth);
	this.addPage(decodeString(""),finishPage);
}
/**
 * Overrides the <CODE>confirm</CODE> action.
 * <br>
 * Calls the validation methods of the
 * various wizardpages before proceeding to the next page or finishing the wizard.
 */
public void confirm(){
	if (getCurrentPageName().equals(decodeString(""))) {
		// auth page
		if (!authPage.validateInput())
			return;
	} else if (getCurrentPageName().equals(decodeString(""))) {
		// summary page
		if (!summaryPage.validateInput())
			return;
	}
	super.confirm();
}
/**
 * Gets the viewlet model from the first wizard page.
 * 
 * @return the viewlet model
 */
public PublishItem getModel(){
	return connectionPage.getSelectedItem();
}
/**
 * Sets the viewlet model to the first wizard page.
 * 
 * @param item the viewlet model for publishing
 */
public void setModel(PublishItem item) {
	connectionPage.selectItem(item);
}
public void setItem(ShortcutEntry item) { setModel(item); }
public void next() { showNextPage(); }
public void finishUpdate() { updateDefaultButton(); }
/**
 * Decides whether the given page can be entered for the current model.
 * 
 * @param pageName the name of the wizardpage
 * 
 * @return <code>true</code> if the page can be entered, or <code>false</code>
 */
public boolean canEnterPage(String pageName) {
	boolean enabled = PublishItem.enabled;
	if (pageName.equals(decodeString(""))) {
		return true;
	}
	if (pageName.equals(decodeString(""))) {
		PublishItem item = getModel();
		boolean valid = LicenseManager.getInstance()
		        .getRegistration() != null
		        && LicenseManager.getInstance().getRegistration().isValid();
		if (!valid && (item instanceof FtpSettings || item instanceof FileEntry)) {
			return true;
		}else if( !enabled){
			return false;
		}
	}
	if (pageName.equals(decodeString(""))) {
		return true;
	}
	if (pageName.equals(decodeString(""))) {
		if (getModel() instanceof FarmAccountEntry) 
			return true;
		else if( !enabled){ 
			return false;
		}
	}
	if (pageName.equals(decodeString(""))) {
		return true;
	}
	if (pageName.equals(decodeString(""))) {
		if (getModel() instanceof ModeSettings) {
			return true;
		}else if( !enabled ){
			return false;
		}
	}
	if (pageName.equals(decodeString(""))) {
		if (getModel() instanceof FileEntry) 
			return true;
		else if( !enabled ) {
			return false;
		}
	}
	if (pageName.equals(decodeString("")) && getModel() instanceof FtpSettings ) {
		return true;
	}
	return false;
}
/**
 * Checks whether the given page can be left.
 *
 * @param pageName the pagename of the leaving page
 * @return <code>false</code>, when the page can not be left.
 */
public boolean canLeavePage(String pageName) {
	/**
	 * An application context without path or folder is completed through its dialog
	 */
	if (pageName.equals(decodeString(""))) {
		PublishItem item = getModel(); 
		if( item instanceof FarmAccountEntry ){
			FarmAccountEntry app = (FarmAccountEntry) item;
			if (StringUtil.isEmpty(app.getPath()) ||
			    StringUtil.isEmpty(app.getFolder())) {
				return app.showDialog(this);
			}
		}
	}
	return true;
}

/**
 * Initializes the wizardpages when they are entered by enabling/disabling
 * the buttons and sets the right properties to the pages.
 * 
 * @param pageName the pagename that was selected (shown next)
 */
public void showPage(String pageName) {
	boolean enabled = PublishItem.enabled;
	super.showPage(pageName);	
	if (pageName.equals(decodeString(""))) {
		getBackButton().setEnabled(false);
		getNextButton().setEnabled(true);
		if( !enabled ) return;
	}
	
	if (pageName.equals(decodeString(""))) {
		getBackButton().setEnabled(false);
		getNextButton().setEnabled(false);
		authPage.setModel(getModel());
		
		if( !enabled ) return;
	}
	if (pageName.equals(decodeString(""))) {		
		getBackButton().setEnabled(false);
		getNextButton().setEnabled(false);
		
		updateDefaultButton();
		transferPage.setModel((FarmAccountEntry) getModel());
		if( !enabled ) return;
	}

	if( pageName.equals(decodeString("")) ){
		getBackButton().setEnabled(false);
		getNextButton().setEnabled(false);

		updateDefaultButton();
		summaryPage.setModel(getModel());
		if( !enabled ) return;
	}

	if (pageName.equals(decodeString(""))) {
		progressPage.setInfo(viewletInfo);
		
		getBackButton().setEnabled(false);
		getNextButton().setEnabled(true);
		
		updateDefaultButton();
		if( !enabled ) return;
	}

	if (pageName.equals(decodeString(""))) {
		optionsPage.showViewletInfo(viewletInfo);

		getBackButton().setEnabled(false);
		getNextButton().setEnabled(true);
		
		updateDefaultButton();
		if( !enabled ) return;
	}

	if (pageName.equals(decodeString(""))) {
		finishPage.showUrl((FtpSettings) getModel());
		
		getBackButton().setEnabled(false);
		getNextButton().setEnabled(true);
		
		updateDefaultButton();
	}
}
public void onPublished(PublishEvent evt) {
	boolean enabled = PublishItem.enabled;
	if (evt.getPhase() == 1) {
		if (evt.getState() == 2) {
			showNextPage();
			if( !enabled ) return;
		}
	}
	if (evt.getState() == 0) {
		Exception error = evt.getError();
		if (error != null) {
			JOptionPane.showMessageDialog(null, error.getLocalizedMessage());
		}
	}
}
public void onViewletChanged(PublishEvent2 evt) {
	boolean enabled = PublishItem.enabled;
	if (evt.getState() == 2) {
		viewletInfo = evt.getViewletInfo();
		showNextPage();
		if( !enabled ) return;
	}
	if (evt.getState() == 0) {
		Exception error = evt.getError();
		if (error != null) {
			JOptionPane.showMessageDialog(null, error.getLocalizedMessage());
		}
	}
}
/**
 * Decodes an obfuscated string literal by XOR with a repeating five-value key.
 * 
 * @return decoded text 
 */
private static String decodeString( String tmp ){
	char[] text = tmp.toCharArray();
	final int len = text.length;
	for( int q = 0; q < len; q++ ) {
		int key;
		switch (q % 5) {
			case 0: key = 53; break;
			case 1: key = 32; break;
			case 2: key = 92; break;
			case 3: key = 38; break;
			default: key = 61; break;
		}
		text[q] ^= key;
	}
	return new String(text);
}
}
