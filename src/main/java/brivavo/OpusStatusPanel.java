package brivavo;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * A panel that shows the latest status message.
 */
public class OpusStatusPanel extends JPanel {

	private final JTextArea statusArea;

	public OpusStatusPanel(String text) {
		super(new BorderLayout());
		statusArea = new JTextArea(text);
		// Read-only, so only setString changes the shown text.
		statusArea.setEditable(false);
		add(statusArea, BorderLayout.CENTER);
	}

	/** Sets how many text rows high the panel is. */
	public void setRows(int rows) {
		statusArea.setRows(rows);
	}

	/** Shows a new status message in place of the last. */
	public void setString(String text) {
		// Replaces the whole text rather than appending to it.
		statusArea.setText(text);
	}
}
