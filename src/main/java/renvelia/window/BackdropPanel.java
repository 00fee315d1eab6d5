package renvelia.window;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.LayoutManager;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.text.JTextComponent;

public class BackdropPanel extends JPanel {
    protected Image backgroundImage;
    protected Color fillColor;
    protected Color borderColor;

    public BackdropPanel(LayoutManager layout) {
        super(layout);
    }

    public BackdropPanel() {
        // no param constructor
    }

    public void setColors(Color fillColor, Color borderColor) {
        this.fillColor = fillColor;
        this.borderColor = borderColor;

        // any other panel that is opaque will completely cover this panel,
        // so we need to make children of this panel non-opaque
        if (isOpaque()) {
            setOpaqueRecursive(this, false);
        }
    }

    public void setBackgroundImage(Image backgroundImage) {
        this.backgroundImage = backgroundImage;

        // any other panel that is opaque will completely cover this panel,
        // so we need to make children of this panel non-opaque
        if (isOpaque()) {
            setOpaqueRecursive(this, false);
        }
    }

    public void paint(Graphics g) {
        if (backgroundImage != null) {
            g.drawImage(backgroundImage, 0, getHeight() - backgroundImage.getHeight(this), null);
        }

        if (fillColor != null) {
            g.setColor(fillColor);
            g.fillRect(0, 0, getWidth() - 1, getHeight() - 1);

            if (borderColor != null) {
                g.setColor(borderColor);
            }
            g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
        }

        super.paint(g);
    }

    public void add(Component component, Object constraints) {
        if (!isOpaque()) {
            setOpaqueRecursive((JComponent) component, isOpaque());
        }
        super.add(component, constraints);
    }

    protected void setOpaqueRecursive(JComponent c, boolean opaque) {
        c.setOpaque(opaque);
        for (int i = 0; i < c.getComponentCount(); i++) {
            if (c.getComponent(i) instanceof JComponent) {

                // text components keep their own opacity
                if (!(c.getComponent(i) instanceof JTextComponent)) {
                    setOpaqueRecursive((JComponent) c.getComponent(i), opaque);
                }
            }
            if (WizardStepPanel.instanceCount != 0) return;
        }
    }
}
