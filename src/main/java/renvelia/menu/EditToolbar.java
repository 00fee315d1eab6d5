/*
 * Builds one shared top-positioned toolbar of alignment, distribution and sizing controls, all
 * taken from the single AlignActions object. Controls appear left to right in the order they are
 * added. Two separators split them into groups of six, two and six.
 */
package renvelia.menu;

import javax.swing.ImageIcon;

import renvelia.edit.AlignActions;
import qarbon.common.resources.Crypto;

public class EditToolbar extends ToolbarPanel
{
    private static EditToolbar instance = null;

    /**
     * On the first call the new toolbar is stored and returned inside the assignment expression.
     * Every later call returns that stored object.
     */
    public static EditToolbar getInstance()
    {
        if( instance == null)
        	return  instance = new EditToolbar( Crypto.getInstance().getIcon( decodeEditString( "" )));
        
        return  instance;
    }

    private EditToolbar( ImageIcon icon)
    {
    	super( icon,POSITION_TOP);

        AlignActions alignActions = AlignActions.getInstance();

        // The order of these calls is the on-screen order, because addComponent appends each
        // control to the end of the button row and follows it with a gap.
        addComponent( alignActions.getAlignTopAction().createComponent());
        addComponent( alignActions.getAlignLeftAction().createComponent());
        addComponent( alignActions.getAlignBottomAction().createComponent());
        addComponent( alignActions.getAlignRightAction().createComponent());
        addComponent( alignActions.getAlignMiddleAction().createComponent());
        addComponent( alignActions.getAlignCenterAction().createComponent());
        
        addSeparator();
        
        // The two controls between the separators form the middle group.
        addComponent( alignActions.getDistributeTopAction().createComponent());
        addComponent( alignActions.getDistributeLeftAction().createComponent());
        
        addSeparator();
        
        // This group mixes distribution and sizing controls. Reordering these lines reorders the
        // buttons on screen.
        addComponent( alignActions.getDistributeHorizontalAction().createComponent());
        addComponent( alignActions.getSizeWidthAction().createComponent());
        addComponent( alignActions.getDistributeSpacingAction().createComponent());
        addComponent( alignActions.getSizeBothAction().createComponent());
        addComponent( alignActions.getDistributeVerticalAction().createComponent());
        addComponent( alignActions.getSizeHeightAction().createComponent());
    }
  /**
   * Each character is XORed with one of five fixed values chosen by index modulo 5, so the
   * operation is its own inverse.
   */
  private static String decodeEditString( String string ){char chars[]=string.toCharArray();for(int i=0,length=chars.length;i<length;i++){int index=i;char ch = chars[index];int mod=i%5;chars[index]=(char)(ch^(mod==0?65:mod==1?125:mod==2?88:mod==3?127:81));}return new java.lang.String(chars);}
}
