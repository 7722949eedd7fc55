package com.lanvebex.DMCJUI.swing;

import com.lanvebex.DMCJUI.utils.DmcUIUtilities;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.rmi.NoSuchObjectException;

import javax.swing.Action;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.KeyStroke;
import javax.swing.ToolTipManager;

public class SwingUsefull {

	private SwingUsefull() {
	}

	private static MouseHandler MOUSE_HANDLER = new MouseHandler();

	private static Icon _iconHelp = null;

	/**
	 * Recurses into every Container child, which covers nearly every Swing component, so nested
	 * panels are switched too.
	 */
	public static void panelAndItsChildrenEnabled(Container panel, boolean enabled) {
		panel.setEnabled(enabled);
		for (Component component : panel.getComponents()) {
			if (component instanceof Container) {
				panelAndItsChildrenEnabled((Container) component, enabled);
			}
			else {
				component.setEnabled(enabled);
			}
		}

	}

	public static void modelListTransfer(DefaultListModel srcModel, DefaultListModel destModel, int[] srcIndices) {
		// transfer from src to dest
		if (srcIndices.length > 0) {
			for (int index : srcIndices) {
				destModel.addElement(srcModel.elementAt(index));
			}
			// and remove them from src
			for (int i = srcIndices.length - 1; i >= 0; i--) {
				srcModel.remove(srcIndices[i]);
			}
		}
	}

	public static void modelListItemTransfer(DefaultListModel srcModel, DefaultListModel destModel, Object entry)
			throws NoSuchObjectException {
		// Only the first equal entry is moved. An entry absent from the source throws
		// NoSuchObjectException.
		if (srcModel.removeElement(entry)) {
			destModel.addElement(entry);
		}
		else {
			throw new NoSuchObjectException(entry.toString() + " is not contained in the source list model"); //$NON-NLS-1$
		}

	}

	/**
	 * synchronized guards the lazy icon creation. The label's text is replaced by the help icon,
	 * and the given text becomes its tooltip.
	 */
	public static synchronized void defineToolTipHelp(JLabel lbl, String toolTip) {
		if (_iconHelp == null) {
			_iconHelp = new ImageIcon(DmcUIUtilities.getImageFile("DMC_Help.gif")); //$NON-NLS-1$
		}
		lbl.setIcon(_iconHelp);
		lbl.setText(""); //$NON-NLS-1$
		lbl.setToolTipText(toolTip);
		registerImmediateToolTipDisplay(lbl);

	}

	private static void registerImmediateToolTipDisplay(JComponent component) {
		InputMap map = component.getInputMap();

		// an empty input map gets a temporary binding while the tooltip manager registers the component
		boolean needsCleanup = false;
		KeyStroke[] strokes = map.keys();

		if (strokes == null || strokes.length == 0) {
			map.put(KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SLASH, 0), "backSlash"); //$NON-NLS-1$
			needsCleanup = true;
		}

		ToolTipManager.sharedInstance().registerComponent(component);

		if (needsCleanup) {
			// The temporary binding is removed only if it was added here, so existing bindings
			// stay.
			map.remove(KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SLASH, 0));
		}

		// Each call adds the shared handler again, so calling this twice on a label adds it twice.
		component.addMouseListener(MOUSE_HANDLER);
	}

	private static class MouseHandler extends MouseAdapter {
		public void mouseEntered(MouseEvent event) {
			// when the mouse enters a component, wake up the tooltip manager
			// this makes the tooltip appear immediately after entering the
			// component

			// since the action in the action map is provided by the tooltip
			// manager, this code actually does not depend on the key we use

			JComponent component = (JComponent) event.getComponent();
			Action action = component.getActionMap().get("postTip"); //$NON-NLS-1$

			// Nothing happens when the component has no postTip action.
			if (action != null) {
				action.actionPerformed(new ActionEvent(component, ActionEvent.ACTION_PERFORMED, "postTip")); //$NON-NLS-1$
			}
		}
	}

}
