/*
 * Provides the single toolbar of the viewlet farm view, built on the first getInstance call with
 * an icon from Crypto.decryptIcon. Its constructor places the action components in fixed groups
 * divided by separators. It registers with the FileManager, so every farm event, whatever its key,
 * triggers refresh.
 */
package renvelia.viewletfarm;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

import renvelia.command.publish.PublishedMenuAction;
import renvelia.menu.ToolbarPanel;
import renvelia.viewletfarm.actions.CopyAction;
import renvelia.viewletfarm.actions.DeleteAction;
import renvelia.viewletfarm.actions.DeleteAction2;
import renvelia.viewletfarm.actions.PopupMenuAction;
import renvelia.viewletfarm.actions.PublishAction2;
import renvelia.viewletfarm.actions.ReloadAction;
import renvelia.viewletfarm.actions.SaveAction;
import renvelia.viewletfarm.actions.ImportAction;
import renvelia.viewletfarm.actions.UnpublishAction;
import qarbon.common.resources.Crypto;

public class ViewletToolBar extends ToolbarPanel implements FileChangeListener {

    /**
     * Created on the first getInstance call and shared afterwards, including by ViewletFarmPanel's
     * constructor.
     */
    private static ViewletToolBar instance = null;

    public static ViewletToolBar getInstance() {
        if (instance == null) {
        	instance = new ViewletToolBar(Crypto.getInstance().decryptIcon(decodeString15("")));
        } 
        return instance;
    }

    /**
     * Registers with the FileManager before adding components. Each action's createComponent
     * result is cast to JComponent, except PublishedMenuAction's, which is added as returned.
     */
    protected ViewletToolBar(ImageIcon background) {
        super(background, 3);
        
        FileManager.getInstance().addListener(this);
        
        addComponent((JComponent)PublishAction2.instance.createComponent());
        addComponent((JComponent)UnpublishAction.INSTANCE.createComponent());
        addSeparator();
        addComponent(PublishedMenuAction.INSTANCE.createComponent());
        addSeparator();
        
        addComponent((JComponent)ImportAction.instance.createComponent());
        addSeparator();
        
        addComponent((JComponent)CopyAction.instance.createComponent());
        addComponent((JComponent)SaveAction.instance.createComponent());
        addSeparator();
        
        addComponent((JComponent)DeleteAction2.instance.createComponent());
        addComponent((JComponent)DeleteAction.instance.createComponent());
        addSeparator();
        addComponent((JComponent)ReloadAction.instance.createComponent());
        addSeparator();
        
        addComponent((JComponent)PopupMenuAction.instance.createComponent());
    }

    /**
     * Ignores the event's key and value and refreshes on every event.
     */
    public void onFileChanged(FarmEvent e) {
        this.refresh();
    }
    /**
     * Uses the same five-position repeating XOR as the panel's decodeString, with different key
     * values.
     */
    private static String decodeString15(String str) {
		char[] chars = str.toCharArray();
		for (int i = 0, len = chars.length; i < len; i++) {
			chars[i] ^= i % 5 == 0 ? 0xa : i % 5 == 1 ? 0x7 : i % 5 == 2 ? 0x6d : i % 5 == 3 ? 0x4b : 0xd;
		}
		return new String(chars);
	}
}
