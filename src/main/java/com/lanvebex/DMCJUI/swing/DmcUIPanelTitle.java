/*
 * Builds a white header panel holding one large purple label, which shows an icon and a localized
 * default title. setTitle replaces the text with an indented title or hides the label. paint turns
 * on text antialiasing before Swing draws the panel and its label.
 */
package com.lanvebex.DMCJUI.swing;

import com.lanvebex.DMCJUI.utils.DmcUIUtilities;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.RenderingHints;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

public final class DmcUIPanelTitle extends JPanel {

	private static final long serialVersionUID = 1L;
	private JLabel jLabelTitle;
	private String _title;
	/**
	 * The icon is loaded once, when the class is initialized, and every panel instance shares it.
	 */
	private final static Icon ICON = new ImageIcon(DmcUIUtilities.getImageFile("DMC_IconTitle.gif"));;

	/**
	 * This is the default constructor
	 */
	public DmcUIPanelTitle() {
		super();
		initialize();
	}

	/**
	 * This method initializes this panel
	 */
	private void initialize() {
		// initComponents runs first because initIcon sets the icon on the label that
		// initComponents creates.
		initComponents();
		initIcon();

	}

	/**
	 * This method initializes the title label and the layout
	 */
	private void initComponents() {
		jLabelTitle = new JLabel();
		final GridBagConstraints gridBagConstraints = new GridBagConstraints();
		setLayout(new GridBagLayout());
		setBackground(new Color(255, 255, 255));
		jLabelTitle.setFont(jLabelTitle.getFont().deriveFont(Font.PLAIN, 26f));
		jLabelTitle.setForeground(new Color(51, 0, 153));

		jLabelTitle.setText(DmcUIUtilities.getNLS("DmcUIPanelTitle.Title")); //$NON-NLS-1$
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		// The single cell takes all spare horizontal space, and with the NORTHWEST anchor the
		// label stays in the top-left corner.
		gridBagConstraints.weightx = 100.0;
		gridBagConstraints.insets = new Insets(10, 10, 10, 0);
		add(jLabelTitle, gridBagConstraints);
	}

	private void initIcon() {

		jLabelTitle.setIcon(ICON);
	}

	/**
	 * For example, "Setup" becomes "  Setup" and is shown. A null or empty title sets _title to ""
	 * and hides the label, and the label keeps its previous text.
	 */
	public void setTitle(String peTitle) {
		if (peTitle != null) {
			if (peTitle.length() > 0) {
				_title = "  " + peTitle;
				jLabelTitle.setText(_title);
			}
			else {
				_title = "";
			}
		}
		else {
			_title = "";
		}
		jLabelTitle.setVisible(! "".equals(_title)); //$NON-NLS-1$
	}

	/**
	 * 
	 * @return the displayed title
	 */
	public String getTitle() {
		return _title;
	}

	@Override
	public void paint(Graphics g) {
		// The cast assumes Swing passes a Graphics2D. The hint is set before super.paint so the
		// children's text is drawn antialiased.
		final Graphics2D g2d = (Graphics2D) g;
		g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		super.paint(g);
	}

}
