/*
 * Shows a titled box with a progress bar above a row of status and detail text. It exposes the bar
 * and the text of both labels to callers. The bar spans three grid columns, and the row beneath
 * holds status text at the left, glue in the middle and detail text at the right. getBar,
 * setStatus and setPercentText simply forward to getProgressBar, setStatusText and setDetailText.
 */
package renvelia.publish;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.border.TitledBorder;

public class ProgressPanel extends JPanel {
    
    private JProgressBar progressBar;
    private JLabel statusLabel, detailLabel;
    
    public ProgressPanel(String title) {
        
        this.setLayout(new GridBagLayout());
        
        // create the progress bar and the labels
        progressBar = new JProgressBar();
        statusLabel = new JLabel(decode(""));
        detailLabel = new JLabel(decode(""));
        
        // create and set the constraints, add the progress bar
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1;
        // Spanning all three columns keeps the bar as wide as the status, glue and detail cells
        // combined.
        c.gridwidth = 3;
        c.fill = GridBagConstraints.HORIZONTAL;
        // These 12-pixel side insets stay set on c, so the labels and the glue in the next row get
        // the same side margins.
        c.insets.left = 12;
        c.insets.right = 12;
        this.add(progressBar, c);
        
        // update constraints and add the status label
        c.gridx = 0;
        c.gridy++;
        c.gridwidth = 1;
        c.weightx = 0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.WEST;
        // This top inset separates the label row from the bar, and it carries over to the glue and
        // detail cells.
        c.insets.top = 5;
        this.add(statusLabel, c);
        
        // update constraints and add space between labels
        c.gridx = 1;
        // The glue is the only cell in its row with weight, so it takes all the spare width and
        // pushes the detail label to the right edge.
        c.weightx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        this.add(Box.createGlue(), c);
        
        // update constraints add the detail label
        c.gridx = 2;
        c.anchor = GridBagConstraints.EAST;
        c.weightx = 0;
        c.fill = GridBagConstraints.NONE;
        this.add(detailLabel, c);
        
        // add the titled border to the displayed panel
        this.setBorder(new TitledBorder(title));
    }
    
    /**
     * The live bar is returned, so callers set its range and value on it directly.
     */
    public JProgressBar getProgressBar() {
        return progressBar;
    }
    
    public void setStatusText(String text) {
        statusLabel.setText(text);
    }
    
    public JProgressBar getBar() { return getProgressBar(); }
    public void setStatus(String text) { setStatusText(text); }
    public void setPercentText(String text) { setDetailText(text); }

    public void setDetailText(String text) {
        detailLabel.setText(text);
    }
    
    /**
     * Each character is XORed with one of five constants chosen by its index modulo 5, so applying
     * the method twice returns the input.
     */
    private static String decode(String s) {
        int x;char[] c = s.toCharArray();for(int i=0;i<c.length;i++){
    x=i%5;switch(x){case 0:c[i]^=60;break;case 1:c[i]^=28;break;case 2:c[i]^=77;break;case 3:c[i]^=13;break;default:c[i]^=105;}}
    return new String(c);
    }
}
