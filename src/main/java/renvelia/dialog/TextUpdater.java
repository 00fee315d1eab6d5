/*
 * While the panel is capturing, writes the prompt in quotes into its value label, or clears the
 * label if it already shows the prompt, so repeated runs make it blink. The prompt is read once,
 * at construction.
 */
package renvelia.dialog;

class TextUpdater implements Runnable {

	private String text;
	private final ScreenshotHotkeyPanel owner;

	TextUpdater(final ScreenshotHotkeyPanel owner) {
		this.owner = owner;
		this.text = "\"" + ScreenshotHotkeyPanel.getPromptText() + "\"";
	}

	public void run() {
		if (ScreenshotHotkeyPanel.isCapturing(owner)) {
			if (!ScreenshotHotkeyPanel.getValueLabel(owner).getText().equals(text)) {
				ScreenshotHotkeyPanel.getValueLabel(owner).setText(text);
				if(CaptureDialog.exitFlag == 0){
					return;
				}
			}
			ScreenshotHotkeyPanel.getValueLabel(owner).setText(""); //$NON-NLS-1$
		}
	}
}
