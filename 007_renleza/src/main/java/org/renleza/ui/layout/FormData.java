package org.renleza.ui.layout;

/**
 * The four edge attachments of one component in a FormLayout. A null edge keeps the
 * component's preferred size from the opposite edge (or from 0 when both are null).
 */
public class FormData {

	public FormAttachment left;
	public FormAttachment top;
	public FormAttachment right;
	public FormAttachment bottom;

	private FormLayout layout;

	public FormData(FormLayout layout) {
		this.layout = layout;
	}

	FormData copy() {
		FormData d = new FormData(layout);
		d.left = left;
		d.top = top;
		d.right = right;
		d.bottom = bottom;
		return d;
	}
}
