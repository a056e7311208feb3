/*
 * Starts each tool window through its main method and finds it by title, sets its fields on the
 * event thread, and clicks its button. It then waits for the result field to fill, checks it,
 * exits and waits for disposal.
 */
package brivavo;

import static brivavo.TestSite.*;
import static org.junit.Assert.*;

import org.junit.Test;

/** The two tool windows, started as their README commands start them. */
public class ToolWindowsTest {

	@Test
	public void shaDigesterShowsTheDigestOfWhatIsTyped() throws Exception {
		ShaDigester256.main(new String[0]);
		ShaDigester256 window = (ShaDigester256) window("SHA-256 Digester");
		onEdt(() -> window.myField.setText("abc"));
		click(window.myButton);
		// The click runs later on the event thread, so the result is polled for rather than read
		// at once.
		waitFor(() -> !window.digField.getText().isEmpty());
		// SHA-256 of "abc" (FIPS 180-2 example), ba7816bf...f20015ad in Base64.
		assertEquals("ungWv48Bz+pBQUDeXa4iI7ADYaOWF3qctBD/YfIAFa0=", window.digField.getText());
		click(window.exitButton);
		waitFor(() -> !window.isDisplayable());
	}

	@Test
	public void tripleDesEncrypterGivesTheStoredForm() throws Exception {
		TripleDesEncrypter.main(new String[0]);
		TripleDesEncrypter window = (TripleDesEncrypter) window("Triple DES Encrypter");
		onEdt(() -> {
			// The padding is expected to be dropped, since the result must decrypt under the bare
			// "fastpass".
			window.myField.setText(" fastpass ");
			window.myField2.setText("account pw");
		});
		click(window.myButton);
		waitFor(() -> !window.digField.getText().isEmpty());
		assertEquals("account pw", new StringEater("DESede", "fastpass").decrypt(window.digField.getText()));
		click(window.exitButton);
		waitFor(() -> !window.isDisplayable());
	}
}
