/*
 * Wraps a single label that fills the width of its parent, which must use a GridLayout, and lets
 * the label's text be changed later.
 */
package pelnerix.uvp.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Caption label at the top of a page.
 */
public class Header {

	private final Label _label;

	public Header(String caption, Composite parent) {
		_label = new Label(parent, SWT.NONE);
		_label.setText(caption);
		_label.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	}

	public void setCaption(String caption) {
		_label.setText(caption);
	}
}
