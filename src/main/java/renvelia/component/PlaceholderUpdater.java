/*
 * Each run while the dialog is capturing alternates the key label between the quoted caption and
 * empty text; when the dialog is not capturing, a run changes nothing.
 */
package renvelia.component;

class PlaceholderUpdater implements Runnable {

    private String captionWithQuotes;

    private final KeyComboDialog dialog;

    PlaceholderUpdater(KeyComboDialog dialog) {
        this.dialog = dialog;
        // The quoted caption is built once here, so each run compares against the caption text as
        // it was at construction.
        captionWithQuotes = "\"" + KeyComboDialog.getCaptionText() + "\"";
    }

    public void run() {
        if (KeyComboDialog.isCapturing(dialog)) {
            if (!KeyComboDialog.getKeyLabel(dialog).getText().equals(captionWithQuotes)) {
                KeyComboDialog.getKeyLabel(dialog).setText(captionWithQuotes);
                if (BaseDialog.dismissCode == 0) {
                    return;
                }
            }
            KeyComboDialog.getKeyLabel(dialog).setText("");
        }
    }
}
