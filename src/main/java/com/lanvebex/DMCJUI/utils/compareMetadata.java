package com.lanvebex.DMCJUI.utils;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;

import javax.swing.JPanel;

/**
 * Panel showing a local file and a server file side by side, each in a {@link showMetadata} list.
 * The lines of each file that are absent from the other one are selected (red).
 */
public class compareMetadata extends JPanel {

	private showMetadata				jPanelLocal;
	private showMetadata				jPanelServer;

	private static final long			serialVersionUID	= 1L;

	public compareMetadata(boolean IsDoubleBuffered) {
		super(IsDoubleBuffered);

		initialize();
	}


	private void initialize() {

		initComponents();	
	}

	private void initComponents() {
		GridBagConstraints				gridBagConstraints;

		jPanelLocal = new showMetadata(isDoubleBuffered());
		jPanelServer = new showMetadata(isDoubleBuffered());

		setLayout(new GridBagLayout());

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		add(jPanelLocal, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(0, 10, 0, 0);
		add(jPanelServer, gridBagConstraints);
	}

	/**
	 * Shows one file, its lines absent from the other file selected. When the other file does not
	 * exist, the file is only shown.
	 */
	private void fillOneComponent(showMetadata panel, String filePath, String otherFilePath) {
		if (new File(otherFilePath).exists()) {
			panel.fillComponents(filePath, otherFilePath);
		}
		else {
			panel.fillComponents(filePath, false);
		}
	}

	/**
	 * Shows the local file then the server file. As in showMetadata, a file that does not exist
	 * leaves its list as it was.
	 */
	public void fillComponents(String localFilePath, String serverFilePath) {
		fillOneComponent(jPanelLocal, localFilePath, serverFilePath);
		fillOneComponent(jPanelServer, serverFilePath, localFilePath);
	}
}
