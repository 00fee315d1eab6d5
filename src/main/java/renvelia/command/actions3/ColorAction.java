/*
 * Applies a chosen foreground color to the text style and, in some cases, to every text block of
 * the selected figure's class on the editor page, selecting the page that encloses each changed
 * block. getEditTarget and getColor give the base color menu command the style entry and the
 * current foreground. applyColor does the work and tells the base class after each pass.
 */
package renvelia.command.actions3;

import java.util.Iterator;
import java.util.LinkedList;

import renvelia.command.ColorMenuCommand;

/**
 * Applies a foreground color to the text style and to the text blocks of the same kind as the current figure,
 * selecting the page that contains each changed block.
 */
public class ColorAction extends ColorMenuCommand{

    /**
     * Shared instance created at class load; the private constructor leaves it the only instance.
     */
    public static ColorAction instance =  new ColorAction(decodeString(""), null);
    
    /**
	 * private constructor
	 * @param     name          the command name
	 * @param     actionKey     the action key, may be null
    */
    private ColorAction(String name, String actionKey){
        super( name, actionKey );
    }
    
    
    /**
     * Returns null when the text style controller has no settings store; otherwise it returns the
     * store's matching entry.
     */
    public renvelia.model.Property getEditTarget()
	{
	    renvelia.model.Section currentStore = renvelia.edit.TextStyleController.getInstance().getSettingsStore();
	    if(currentStore != null)
	    	return currentStore.findEntry(  decodeString("") );
	    else
	    	return null;
	}
	
	public java.awt.Color getColor()
	{
	    return renvelia.edit.TextStyleController.getInstance().getForeground();
	}

	/**
	 * Cache for the result of loadClass, filled on first use in applyColor so the class lookup
	 * runs once.
	 */
	static Class overlayClass;

	public void applyColor( java.awt.Color color, boolean refreshInspectorOnly )
	{

		// The flag is read once here, so the whole call acts on the same value.
		boolean b = renvelia.command.actions3.AlignRightAction.toggled;
		// A full apply stores the color, repaints and notifies the base class, then stops unless
		// the flag is set; an inspector-only refresh skips straight to the per-block pass.
		if( !refreshInspectorOnly )
	    {
	        renvelia.edit.TextStyleController.getInstance().setForeground(color);
	        getMainView().repaint();
	        super.applyColor( color, refreshInspectorOnly );
	        if(!b)
			        return;
	    }
	    
	    renvelia.cell.BasicFigure node = getCurrentNode();
	    if( node != null )
	    {
	        renvelia.document.Document3 page = getEditorPanel();
	        if( page == null )
	            return;
	        LinkedList list = new LinkedList();
	        // Fills the list with the page's figures of the selected figure's class.
	        page.collectInstances( node.getClass(), list );
	        Iterator itr = list.iterator();
	        while(itr.hasNext())
			        {
			            if(b)
			                      return;
					
	            Object o = itr.next();
	            renvelia.cell.BasicFigure gr = (renvelia.cell.BasicFigure)o;
	            if(gr instanceof renvelia.editor.widget.TextBlock)
	            {
	                renvelia.editor.widget.TextBlock label = (renvelia.editor.widget.TextBlock)gr;
	                javax.swing.JTextPane pane = label.getPane();
	                if(pane != null)
	                {
	                    javax.swing.text.SimpleAttributeSet sas = new javax.swing.text.SimpleAttributeSet();
	                    sas.addAttribute(javax.swing.text.StyleConstants.ColorConstants.Foreground, color);
	                    // Selecting all text first makes the attribute cover the whole block;
	                    // passing false keeps the other character attributes and changes only the
	                    // foreground.
	                    pane.selectAll();
	                    pane.setCharacterAttributes(sas, false);
	                    // Walks up from the block's parent to the nearest ancestor of the cached
	                    // class and selects it, marking the page that changed.
	                    renvelia.document.Page overlay = (renvelia.document.Page)label.getParent().findAncestor(overlayClass==null ? (overlayClass=loadClass( decodeString("") )) : overlayClass );
	                    if(overlay != null)
	                        overlay.setSelected(true);
	                }
	            }
	            if(b)
	                break;
	        }
	        // The base class is notified once, after all blocks are done.
	        super.applyColor( color, refreshInspectorOnly );
	    }
	}

    /**
     * Returns the figure currently selected in the active editor, or null if there is none.
     */
    protected renvelia.cell.BasicFigure getCurrentNode(){
        renvelia.edit.TextStyleController textEditorController = renvelia.edit.TextStyleController.getInstance();
        if(textEditorController!=null){
            renvelia.edit.EditorContainer editor = textEditorController.getEditor();
            if(editor!=null){
                return editor.getSelectedFigure();
            }
        }
        return null;
    }
    
    /**
     * Gives an empty string rather than null when nothing is selected.
     */
    protected String getLabel(){
        renvelia.cell.BasicFigure graphObject = getCurrentNode();
        if(graphObject != null){
            return graphObject.getLabel();
        }
        return "";
    }
/**
 * XORs each character with the key character at index i mod 5; applying it twice returns the
 * input.
 */
private static String decodeString(String s) {
    char[] chars = s.toCharArray();
    for (int i = 0, j = chars.length; i < j; i++) {
        chars[i] = ((char) (((int) chars[i])^(int) (("[zfOl").charAt(i%5))));
    }
    return new String(chars);
}static Class loadClass( String s ){try{try{    return Class.forName( s );
}catch(ClassNotFoundException cnfe) {
    // The missing class becomes a NoClassDefFoundError with its cause kept, and sneakyThrow lets
    // loadClass declare no checked exception.
    throw new NoClassDefFoundError().initCause(cnfe);}
}catch(Throwable throwable) { throw sneakyThrow(throwable); }}

/**
 * The unchecked cast to T lets a checked throwable escape undeclared; the method never returns,
 * and the return type only lets callers write throw.
 */
private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t)throws T {throw (T)t;}
}
