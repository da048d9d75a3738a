/*
 * Stacks visitor rows vertically on a transparent background, and addNode appends each new row at
 * the bottom.
 */
package org.renleza.ui.kefutong;

import javax.swing.JComponent;
import renravan.layout.VerticalLayout;

public class TempUserNodeListComponent extends JComponent{
	
	
	public TempUserNodeListComponent() {
		this.setLayout(new VerticalLayout());
		this.setOpaque(false);
	}
	
	public void addNode(TempUserNodeComponent node) {
		this.add(node);
	}

}
