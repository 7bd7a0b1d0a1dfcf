package pelnerix.uvp.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;

import pelnerix.uvp.main.UVP4j;

/**
 * Drives the SWT widgets of the tests: find, fill, click, and answer a native message box.
 */
final class GuiHulp {

	private GuiHulp() {
	}

	static Shell dialoog(String titelBegin) {
		for (Shell s : UVP4j.getDisplay().getShells()) {
			if (!s.isDisposed() && s.getText().startsWith(titelBegin)) {
				return s;
			}
		}
		throw new AssertionError("geen dialoog " + titelBegin);
	}

	/** The Text right after the Label with this text. */
	static Text veld(Shell s, String label) {
		Control[] ch = s.getChildren();
		for (int i = 0; i < ch.length - 1; i++) {
			if (ch[i] instanceof Label && ((Label) ch[i]).getText().equals(label)) {
				return (Text) ch[i + 1];
			}
		}
		throw new AssertionError("geen veld " + label);
	}

	static Button knop(Composite c, String tekst) {
		for (Control ch : c.getChildren()) {
			if (ch instanceof Button && ((Button) ch).getText().equals(tekst)) {
				return (Button) ch;
			}
			if (ch instanceof Composite) {
				try {
					return knop((Composite) ch, tekst);
				} catch (AssertionError e) {
					// verder zoeken
				}
			}
		}
		throw new AssertionError("geen knop " + tekst);
	}

	static void klik(Widget w) {
		w.notifyListeners(SWT.Selection, new Event());
	}

	/** Runs the event loop for ms milliseconds. */
	static void wacht(int ms) {
		Display d = UVP4j.getDisplay();
		long eind = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < eind) {
			if (!d.readAndDispatch()) {
				d.timerExec(50, () -> {
				});
				d.sleep();
			}
		}
	}

	/** Presses Enter after ms milliseconds, to close the native message box open by then. */
	static void enterNa(int ms) {
		Thread t = new Thread(() -> {
			try {
				Thread.sleep(ms);
			} catch (InterruptedException e) {
				return;
			}
			Display d = UVP4j.getDisplay();
			for (int type : new int[] { SWT.KeyDown, SWT.KeyUp }) {
				Event e = new Event();
				e.type = type;
				e.keyCode = SWT.CR;
				e.character = SWT.CR;
				d.post(e);
			}
		});
		t.setDaemon(true);
		t.start();
	}
}
