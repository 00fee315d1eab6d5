package renvelia.dialog;

import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

import renvelia.component.DataTablePanel;
import renvelia.window.WizardDialog;
import renvelia.window.WizardStepPanel;
import qarbon.common.resources.Crypto;

public class SizeListDialog extends WizardStepPanel implements
        PropertyChangeListener {
    private static final String title = Crypto.getInstance().getString(
            decode(""));
    private static final String subtitle = Crypto.getInstance()
            .getString(
                    decode(""));

    private WizardDialog wizard;
    private DataTablePanel sizeList;

    public SizeListDialog(WizardDialog wizard, int maxWidth) {
        super(title, subtitle, null, false);

        this.wizard = wizard;

        // size list
        sizeList = new DataTablePanel(maxWidth);
        sizeList.addPropertyChangeListener(this);
        getContentPanel().add(sizeList,
                decode(""));
    }

    public void setSelectedSize(Dimension size) {
        sizeList.setSizeText(size);
    }

    public Vector getSizes() {
        return sizeList.getRows();
    }

    public boolean isResizable() {
        return true;
    }

    public void setVisible(boolean visible) {
        super.setVisible(visible);
        if (visible) {
            if (sizeList.getRows().size() == 0)
                wizard.setNextEnabled(false);
            else
                wizard.setNextEnabled(true);
        } else
            wizard.setNextEnabled(true);
    }

    // PropertyChangeListener interface

    public void propertyChange(PropertyChangeEvent e) {
        if (e.getSource() == sizeList) {
            String p = e.getPropertyName();
            if (p
                    .equals(decode(""))
                    || p
                    .equals(decode(""))) {
                int numRows = ((Integer) e.getNewValue()).intValue();
                wizard.setNextEnabled(numRows > 0);
            }
        }
    }

    private static String decode(String content) {
        char[] ch = content.toCharArray();
        char x = 0;
        for (int i = 0; i < ch.length; ++i) {
            switch (i % 5) {
                case 0:
                    x = 'l';
                    break;

                case 1:
                    x = '\u000B';
                    break;
                case 2:
                    x = 'x';
                    break;
                case 3:
                    x = 'R';
                    break;
                default:
                    x = '$';
            }
            ch[i] = (char) (ch[i] ^ x);
        }
        return new String(ch);
    }

}
