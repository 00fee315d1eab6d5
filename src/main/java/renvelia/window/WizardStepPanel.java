package renvelia.window;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.border.EmptyBorder;

import renvelia.command.BaseCommand;
import renvelia.component.InfoRowPanel;

/**
 * Wizard page with a header showing a title, a description and an optional
 * icon, a content panel below it, and a separator at the bottom.
 *
 * @see InfoRowPanel
 */
public class WizardStepPanel extends JPanel {
    /**
     * Header showing the title, description and icon.
     */
    private InfoRowPanel header;

    /**
     * Panel containing the wizard page content.
     */
    private JPanel contentPanel;

    /**
     * Incremented by each panel created while {@link BaseCommand#toggleFlag}
     * is set; a non-zero value alters the control flow of the wizard classes.
     */
    public static int instanceCount;

    public WizardStepPanel(String title, String description) {
        this(title, description, null, true);
    }

    public WizardStepPanel(String title, String description, boolean fillVertically) {
        this(title, description, null, fillVertically);
    }

    public WizardStepPanel(String title, String description, Icon headerIcon) {
        this(title, description, headerIcon, true);
    }

    public WizardStepPanel(String title, String description, Icon headerIcon, boolean fillVertically) {
        super();

        int nn = WizardStepPanel.instanceCount;

        GridBagConstraints gbc = new GridBagConstraints();
        setLayout(new GridBagLayout());

        header = new InfoRowPanel(title, description, headerIcon);
        contentPanel = new JPanel(new BorderLayout());
        contentPanel.setBorder(new EmptyBorder(new Insets(16, 24, 11, 24)));

        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1;
        add(header, gbc);

        // with fillVertically the content stays on top with glue below it;
        // otherwise the content takes the remaining height
        gbc.gridy++;
        if (fillVertically) {
            add(contentPanel, gbc);

            gbc.gridy++;
            gbc.fill = GridBagConstraints.BOTH;
            gbc.weighty = 1;
            add(Box.createGlue(), gbc);

            if (nn != 0) {
                gbc.fill = GridBagConstraints.BOTH;
                gbc.weighty = 1;
                add(contentPanel, gbc);
            }
        } else {
            gbc.fill = GridBagConstraints.BOTH;
            gbc.weighty = 1;
            add(contentPanel, gbc);
        }

        gbc.gridy++;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weighty = 0;
        add(new JSeparator(), gbc);

        if (BaseCommand.toggleFlag) {
            WizardStepPanel.instanceCount = ++nn;
        }
    }

    /**
     * Sets the page title at the top of the wizard page.
     * @param title page title
     */
    public void setTitle(String title) {
        header.setTitle(title);
    }

    /**
     * Sets the page description below the page title.
     * 
     * @param description page description
     */
    public void setDescription(String description) {
        header.setSubtitle(description);
    }

    /**
     * Sets the header icon.
     * 
     * @param icon icon to place in header
     */
    public void setIcon(ImageIcon icon) {
        header.setIcon(icon);
    }

    /**
     * Gets the content panel in this step. The content panel uses a
     * {@link BorderLayout} by default.
     * @return panel to add page components to
     */
    public JPanel getContentPanel() {
        return contentPanel;
    }


}
