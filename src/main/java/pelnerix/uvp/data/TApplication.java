package pelnerix.uvp.data;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;

import pelnerix.uvp.main.UVP4j;

/**
 * Application wide resources: the images of the pages (blank placeholders) and messages to the
 * user.
 */
public class TApplication {
	private static final int AANTAL_IMAGES = 16;
	private static TApplication INSTANCE;
	private Image[] images;

	public static TApplication getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new TApplication();
		}
		return INSTANCE;
	}

	public void initResources() {
		Display display = Display.getDefault();
		images = new Image[AANTAL_IMAGES];
		for (int i = 0; i < AANTAL_IMAGES; i++) {
			images[i] = new Image(display, 16, 16);
		}
	}

	/**
	 * 4 category, 9 group, 13 not registered, 14 registered, 15 window icon.
	 */
	public Image getImage(int index) {
		if (images == null) {
			initResources();
		}
		return images[index];
	}

	public void toonMelding(String melding) {
		MessageBox box = new MessageBox(UVP4j.getShell(), SWT.ICON_INFORMATION | SWT.OK);
		box.setText(UVP4j.getShell().getText());
		box.setMessage(melding);
		box.open();
	}
}
