package pelnerix.uvp.threads.imports;

import org.apache.log4j.Logger;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

/**
 * Work that runs in its own thread while a small window shows its progress. The work calls
 * transferred(n) as it goes; without a progress window (startMetVoortgang not called) that is a
 * no-op, so the work can also run directly on any thread.
 */
public abstract class UvpLongRunningJob extends Thread {

	private static final Logger LOG = Logger.getLogger(UvpLongRunningJob.class);

	private Display display;
	private Shell voortgangShell;
	private ProgressBar progressBar;
	private String omschrijving = "";

	/**
	 * The work itself. Returns true when it succeeded.
	 */
	protected abstract boolean verwerk();

	/**
	 * Opens the progress window on parent, with maximum as the end of the bar, and starts the
	 * thread. When the work ends the window closes and a message says whether omschrijving was
	 * written. Must be called on the SWT UI thread.
	 */
	public void startMetVoortgang(Shell parent, String omschrijving, int maximum) {
		this.omschrijving = omschrijving;
		this.display = parent.getDisplay();

		voortgangShell = new Shell(parent, SWT.TITLE | SWT.BORDER | SWT.APPLICATION_MODAL);
		voortgangShell.setText(parent.getText());
		voortgangShell.setLayout(new GridLayout(1, false));
		Label label = new Label(voortgangShell, SWT.NONE);
		label.setText("Bezig met schrijven: " + omschrijving);
		progressBar = new ProgressBar(voortgangShell, SWT.HORIZONTAL | SWT.SMOOTH);
		progressBar.setMinimum(0);
		progressBar.setMaximum(Math.max(maximum, 1));
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.widthHint = 350;
		progressBar.setLayoutData(gd);
		voortgangShell.pack();
		voortgangShell.open();

		start();
	}

	@Override
	public void run() {
		boolean ok = false;
		try {
			ok = verwerk();
		} catch (Exception e) {
			LOG.error("Fout tijdens " + omschrijving, e);
		}
		klaar(ok);
	}

	/**
	 * Progress: n items done. Safe to call from the worker thread.
	 */
	public void transferred(final int n) {
		if (display == null || display.isDisposed()) {
			return;
		}
		display.asyncExec(new Runnable() {
			public void run() {
				if (progressBar != null && !progressBar.isDisposed()) {
					progressBar.setSelection(n);
				}
			}
		});
	}

	private void klaar(final boolean ok) {
		if (display == null || display.isDisposed()) {
			return;
		}
		display.asyncExec(new Runnable() {
			public void run() {
				if (voortgangShell == null || voortgangShell.isDisposed()) {
					return;
				}
				Shell parent = (Shell) voortgangShell.getParent();
				voortgangShell.dispose();
				MessageBox box = new MessageBox(parent, ok ? SWT.ICON_INFORMATION : SWT.ICON_ERROR);
				box.setText(parent.getText());
				box.setMessage(ok ? "Het bestand is geschreven: " + omschrijving
						: "Het schrijven van " + omschrijving + " is mislukt.");
				box.open();
			}
		});
	}
}
