/*
 * Applies a zoom option to the pages selected in the main frame's page view by writing the
 * option's name into each page's caption, and reports which option the whole selection shares. A
 * choice made in the combo box from createComboBox reaches actionPerformed and then applyProfile,
 * which updates the pages and the edit Property and fires a change event to registered listeners
 * such as the combo's updater. refreshState works out the shared option again and sends it out the
 * same way. Page iteration depends on the static PageVisibilityAction.guard, which is read on each
 * call.
 */
package renvelia.command.action;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import renvelia.QMainApp;
import renvelia.command.BaseCommand;
import renvelia.document.Page;
import renvelia.edit.ZoomOption;
import renvelia.edit.ZoomSelector;
import renvelia.model.ProfileManager;
import renvelia.model.Property;
import renvelia.view.PageView;

public class ProfileSelector extends BaseCommand {

    public ProfileSelector(String name, String s1) {
        super(name, s1);
    }

    /**
     * Only events from a JComboBox are handled, and its selected item is cast to ZoomOption, so
     * the combo must hold ZoomOption items or the cast throws; the combo itself becomes the event
     * source.
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() instanceof JComboBox) {
            JComboBox cb = (JComboBox) e.getSource();
            ZoomOption p = (ZoomOption) cb.getSelectedItem();
            applyProfile(cb, p);
        }
    }

    /**
     * With no page view, getTargets returns null, which counts as unavailable, the same as an
     * empty selection.
     */
    public boolean isAvailable() {
        Collection targets = getTargets();
        if (targets != null && !targets.isEmpty()) {
            return true;
        }
        return false;
    }

    /**
     * Returns null when nothing is selected; otherwise applyProfile sets the chosen option name on
     * the Property looked up here.
     */
    public Property getEditTarget() {
        Collection targets = getTargets();
        if (targets == null || targets.isEmpty())
            return null;
        return ProfileManager.getOption(decode(""), decode(""));
    }


    /**
     * @return the option shared by all targets, or null when they differ
     */
    public ZoomOption getSelectedProfile() {
        int state = PageVisibilityAction.guard;
        ZoomOption op = null;
        boolean flag = true;
        // targetIterator yields nothing unless guard is zero, so in that case the loop is skipped
        // and null is returned; an empty selection gives null too.
        for (Iterator it = targetIterator(); it.hasNext();) {
            Page obj = (Page) it.next();
            String key = obj.getCaption();
            ZoomOption op1 = ZoomSelector.getInstance().findOption(key);
            if (state != 0) {
                return op1;
            }
            ZoomOption p2 = op1;

            // The first page's option becomes the candidate, and each later page is compared with
            // it.
            if (flag) {
                op = p2;
                flag = false;
                if (state == 0) {
                    continue;
                }
            }

            // This is a reference comparison, so pages match only when findOption returns the same
            // instance; for example, captions A, A, B end with null, and A, A end with A's option.
            if (op != p2) {
                op = null;
            }
            if (state != 0) {
                break;
            }
        }
        return op;
    }

    /**
     * Returns the page view's selection collection as is, or null when there is no page view.
     */
    public Collection getTargets() {
        PageView pv = QMainApp.getMainFrame().getModel();
        if (pv != null) {
            return pv.getSelectedPages();
        }
        return null;
    }

    /**
     * Falls back to an empty iterator when there is no page view or guard is nonzero, so callers
     * looping over it then touch no pages.
     */
    public Iterator targetIterator() {
        Iterator i;
        PageView pv = QMainApp.getMainFrame().getModel();
        if (pv != null) {
            i = pv.getSelectedPages().iterator();
            if (PageVisibilityAction.guard == 0) {
                return i;
            }
        }
        i = Collections.EMPTY_LIST.iterator();
        return i;
    }

    /**
     * Sends the selection's shared option (null for a mixed selection) with this command as the
     * source, so combo updaters follow selection changes; a null profile changes no captions.
     */
    public void refreshState() {
        super.refreshState();
        applyProfile(this, getSelectedProfile());
    }


    /**
     * oldName keeps the previous caption only for a single page; with one page captioned X and
     * profile Y the event carries X and Y's option, while with two or more pages oldName is reset
     * to null. The event's new value is the ZoomOption itself, not its name.
     */
    public void applyProfile(Object source, ZoomOption profile) {
        int state = PageVisibilityAction.guard;
        String oldName = null;
        boolean multi = false;
        if (profile != null) {
            for (Iterator it = targetIterator(); it.hasNext();) {
                Page obj = (Page) it.next();
                oldName = obj.getCaption();
                obj.setCaption(profile.getName());
                obj.setSelected(true);
                if (state != 0) {
                    break;
                }
                // Becomes true as soon as a page has a successor, meaning the selection holds two
                // or more pages.
                if (!multi) {
                    multi = it.hasNext();
                }

                if (state != 0) {
                    break;
                }
            }
            if (multi) {
                oldName = null;
            }
        }
        // The Property is written only when there is both a selection and a non-null profile.
        Property property = getEditTarget();
        if (property != null && profile != null) {
            property.setValue(profile.getName());
        }
        PropertyChangeEvent pce = new PropertyChangeEvent(source, decode(""), oldName, profile);
        PropertyChangeListener pcl[] = getPropertyChangeListeners();
        for (int j = 0; j < pcl.length; j++) {
            PropertyChangeListener l = pcl[j];
            l.propertyChange(pce);
            if (state != 0) {
                break;
            }

        }

        if (toggleFlag) {
            state++;
            PageVisibilityAction.guard = state;
        }
    }


    /**
     * Each call adds another updater to this command's listeners, so every combo created keeps
     * receiving applyProfile events, while its action listener sends user choices back here.
     */
    public JComponent createComboBox() {
        JComboBox cb = ZoomSelector.getInstance().buildComboBox();
        cb.addActionListener(new ProfileComboListener(this));
        addPropertyChangeListener(new ProfileComboUpdater(cb));
        return cb;
    }


    /**
     * Lays out the label, a 2-pixel gap and the combo horizontally, and gives the panel and the
     * combo the same tooltip.
     */
    public JComponent createPanel() {
        int state = PageVisibilityAction.guard;
        JPanel controls = new JPanel();
        controls.setLayout(new BoxLayout(controls, BoxLayout.X_AXIS));
        controls.add(new JLabel(qarbon.common.resources.Crypto.getInstance().getLabel(decode(""))));
        controls.add(Box.createHorizontalStrut(2));
        JComponent c = createComboBox();
        controls.add(c);
        String tt = tooltip;
        controls.setToolTipText(tt);
        c.setToolTipText(tt);
        if (state != 0) {
            toggleFlag = !toggleFlag;
        }
        return controls;
    }

    /**
     * XORs each character with one of five keys picked by its index mod 5; since XOR undoes
     * itself, applying this twice gives back the input, and the work happens on the array from
     * toCharArray.
     */
    private static String decode(String s1) {
        int i = 0;
        char original[] = s1.toCharArray();
        char[] chars = original;
        int length = chars.length;
        do {
            if (i >= length) {
                break;
            }
            char ch = chars[i];
            int key = 0;
            switch (i % 5) {
                case 0:
                    key = 85;
                    break;

                case 1:
                    key = 51;
                    break;

                case 2:
                    key = 87;
                    break;

                case 3:
                    key = 32;
                    break;

                default:
                    key = 104;
                    break;
            }
            chars[i] = (char) (ch ^ key);
            i++;
        } while (true);
        return new String(chars);
    }


    /**
     * Shared instance, created during class initialization with a null second argument.
     */
    public static ProfileSelector instance = new ProfileSelector(decode(""),
            null);
    private static final String tooltip = qarbon.common.resources.Crypto.getInstance().getString(decode(""));
}
