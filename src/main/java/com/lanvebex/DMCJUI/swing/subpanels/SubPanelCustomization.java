/*
 * Swing panel for creating a customization modeler from a name and a parent modeler, or for
 * showing an existing customization read-only. The creation constructor checks the dictionary
 * loader first. If the dictionary is not loaded yet, it shows a loading subpanel and registers a
 * one-shot observer. That observer later builds this panel on the Swing thread and installs it in
 * the frame. Both constructors end in initialize(), which builds the widgets, wires listeners,
 * fills the parent list, colours the name field and sets the enabled state, in that order. OK or
 * Enter runs createModeler(), and Cancel returns the frame to the welcome subpanel.
 */
package com.lanvebex.DMCJUI.swing.subpanels;

import com.lanvebex.DMCJUI.logger.Logger;
import com.lanvebex.DMCJUI.parameters.DmcUIParameters;
import com.lanvebex.DMCJUI.swing.nodes.impl.DmcUIFactoryNode;
import com.lanvebex.DMCJUI.swing.nodes.impl.DmcUINodeCustomization;
import com.lanvebex.DMCJUI.utils.DmcUIDicoUtilities;
import com.lanvebex.DMCJUI.utils.DmcUIDictionaryLoader;
import com.lanvebex.DMCJUI.utils.DmcUIUtilities;
import com.lanvebex.vplmradedictionaryinterfaces.IVPLMRADEDictionaryModeler;
import com.lanvebex.vplmradedictionaryinterfaces.VPLMRADEDictionaryException;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * Customization Panel
 *
 */
public final class SubPanelCustomization extends BaseJPanel {


	/**
	 * LOGGER
	 */
	private final static Logger LOGGER = Logger.getLogger(SubPanelCustomization.class);

	/** Serial Id */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Main frame shared by every handler here: it swaps subpanels, shows status messages and
	 * receives the new customization tree node.
	 */
	private final IMainJFrame _frame;

	/** customization node being edited */
	private DmcUINodeCustomization _custo = null;
	/**
	 * Set once per constructor; it decides whether name checking, creation and editable controls
	 * apply.
	 */
	private final Mode _mode;

	/** Display mode */
	private enum Mode {
		CREATION,
		EDITION;
	}

	/**
	 * Constructor for creation
	 * @param frame - the main frame
	 */
	protected SubPanelCustomization(final IMainJFrame frame) {
		super();
		_mode = Mode.CREATION;
		_frame = frame;
		// The creation path may defer initialize() until the dictionary has loaded, so the widgets
		// can still be null when the constructor returns.
		checkDictionaryAndLoadPanel();
	}

	/**
	 * Constructor for edition
	 * @param frame - the main frame
	 * @param custo - customization to be edited
	 */
	protected SubPanelCustomization(final IMainJFrame frame, final DmcUINodeCustomization custo) {
		super();
		_mode = Mode.EDITION;
		_frame = frame;
		_custo = custo;
		// Edition builds immediately; custo must be non-null, because fillComponents() reads its
		// modeler's name and parent.
		initialize();
	}

	/**
	 * Returns the panel itself for the anonymous Runnable below, where a bare this would mean the
	 * Runnable.
	 */
	private SubPanelCustomization getRef() {
		return this;
	}
	
	/**
	 * Wait for dictionary to be loaded
	 */
	private void checkDictionaryAndLoadPanel() {
		
		// need to wait for the dictionary to be loaded...
		if (DmcUIDictionaryLoader.getInstance().isDictionnaryLoaded()) {
			// The dictionary is already available, so the widgets are built now and the caller
			// installs the panel.
			initialize();
		} else {
			
			// One-shot listener: the first notification from the loader builds and shows this
			// panel.
			Observer observer = new Observer() {
				@Override
				public void update(final Observable o, final Object arg) {
					
					// In all cases, change panel in the Swing Thread
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							// Runs on the event thread: it sets the status text, builds the
							// widgets, then replaces the loading subpanel with this one.
							_frame.setStatusMessage(DmcUIUtilities.getNLS("SubPanelCustomization.0")); //$NON-NLS-1$
							initialize();
							_frame.setSubpanel(getRef());
						}
					});
					
					// Unregisters right after queuing the rebuild, so a later notification does
					// not initialize or install the panel a second time.
					DmcUIDictionaryLoader.getInstance().deleteObserver(this);				
				}
			};
			// Registered before the loading panel is requested, so a load that finishes meanwhile
			// still reaches this observer.
			DmcUIDictionaryLoader.getInstance().addObserver(observer);

			// Just display the please wait Panel
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					// Placeholder shown until the observer's Runnable swaps in the real panel.
					_frame.setSubpanel(FactorySubPanel.createLoadingSubPanel(_frame));
				}
			});

		}
	}
	
	/**
	 * Intialize!
	 */
	private void initialize() {
		// Widgets must exist before listeners are attached and before fill and colour steps touch
		// them.
		initComponents();
		initEvents();
		fillComponents();
		evaluateCustomizationName();
		updateComponentsEnabled();
		
	}

	private JButton jButtonCancel;
	private JButton jButtonOk;
	private JComboBox jComboFather;
	private JLabel jLabelName;
	private JLabel jLabelFather;
	private JTextField jTextName;

	/**
	 * Initialize components
	 */
	private void initComponents() {

		setName("SubPanelCustomization"); //$NON-NLS-1$

		jLabelName = new JLabel();
		jLabelFather = new JLabel();
		jComboFather = new JComboBox();
		jComboFather.setName("jComboFather"); //$NON-NLS-1$
		jTextName = new JTextField();
		jTextName.setName("jTextName"); //$NON-NLS-1$
		jButtonOk = new JButton();
		jButtonOk.setName("jButtonOk"); //$NON-NLS-1$
		jButtonCancel = new JButton();
		jButtonCancel.setName("jButtonCancel"); //$NON-NLS-1$

		// Grid layout: row 0 holds the name label and field, row 1 the parent label and combo, and
		// row 3 OK in column 0 and Cancel in column 2.
		final GridBagLayout gridBagLayout = new GridBagLayout();  
		setLayout(gridBagLayout);
		setOpaque(false);

		// Labels use the component's default font, switched to bold at 11 points.
		jLabelName.setFont(jLabelName.getFont().deriveFont(Font.BOLD, 11f));
		jLabelName.setText(DmcUIUtilities.getNLS("SubPanelCustomization.2")); //$NON-NLS-1$

		final GridBagConstraints gridBagConstraintForLabelName = new GridBagConstraints();
		gridBagConstraintForLabelName.gridx = 0;
		gridBagConstraintForLabelName.gridy = 0;
		gridBagConstraintForLabelName.anchor = GridBagConstraints.EAST;
		gridBagConstraintForLabelName.insets = new Insets(10, 12, 10, 10);
		add(jLabelName, gridBagConstraintForLabelName);

		jLabelFather.setFont(jLabelFather.getFont().deriveFont(Font.BOLD, 11f));
		jLabelFather.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabelFather.setText(DmcUIUtilities.getNLS("SubPanelCustomization.4")); //$NON-NLS-1$
				
		final GridBagConstraints gridBagConstraintForLabelFather = new GridBagConstraints();
		gridBagConstraintForLabelFather.gridx = 0;
		gridBagConstraintForLabelFather.gridy = 1;
		gridBagConstraintForLabelFather.anchor = GridBagConstraints.EAST;
		gridBagConstraintForLabelFather.insets = new Insets(0, 10, 10, 10);
		add(jLabelFather, gridBagConstraintForLabelFather);
		
		final GridBagConstraints gridBagConstraintForComboFather = new GridBagConstraints();
		gridBagConstraintForComboFather.gridx = 1;
		gridBagConstraintForComboFather.gridy = 1;
		gridBagConstraintForComboFather.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraintForComboFather.anchor = GridBagConstraints.WEST;
		gridBagConstraintForComboFather.insets = new Insets(0, 0, 10, 10);
		add(jComboFather, gridBagConstraintForComboFather);
		
		final GridBagConstraints gridBagConstraintForTextName = new GridBagConstraints();
		gridBagConstraintForTextName.gridx = 1;
		gridBagConstraintForTextName.gridy = 0;
		gridBagConstraintForTextName.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraintForTextName.anchor = GridBagConstraints.WEST;
		gridBagConstraintForTextName.insets = new Insets(0, 0, 0, 10);
		add(jTextName, gridBagConstraintForTextName);

		jButtonOk.setText(DmcUIUtilities.getNLS("DMC.OK")); //$NON-NLS-1$

		final GridBagConstraints gridBagConstraintForBOk = new GridBagConstraints();
		gridBagConstraintForBOk.gridx = 0;
		gridBagConstraintForBOk.gridy = 3;
		gridBagConstraintForBOk.anchor = GridBagConstraints.NORTHEAST;
		gridBagConstraintForBOk.insets = new Insets(0, 12, 0, 10);
		add(jButtonOk, gridBagConstraintForBOk);

		jButtonCancel.setText(DmcUIUtilities.getNLS("DMC.Cancel")); //$NON-NLS-1$

		final GridBagConstraints gridBagConstraintForBCancel = new GridBagConstraints();
		gridBagConstraintForBCancel.gridx = 2;
		gridBagConstraintForBCancel.gridy = 3;
		gridBagConstraintForBCancel.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraintForBCancel.insets = new Insets(0, 0, 0, 10);
		add(jButtonCancel, gridBagConstraintForBCancel);

	}

	/**
	 * Initialize Events
	 */
	private void initEvents() {	

		jButtonOk.addActionListener(new ActionListener() {		
			@Override
			public void actionPerformed(final ActionEvent e) {
				// In edition mode createModeler() does nothing; the buttons are hidden there
				// anyway.
				createModeler();
			}
		});

		jButtonCancel.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(final java.awt.event.ActionEvent e) {
				// Discards the typed values without asking and shows the welcome subpanel.
				_frame.setSubpanel(FactorySubPanel.createWelcomeSubPanel(_frame));
			}
		});
		
		
		jTextName.addKeyListener(new java.awt.event.KeyListener() {
			public void keyTyped(final KeyEvent e) {
				//do nothing for the moment...
			}
			
			public void keyPressed(final KeyEvent e) {
				//do nothing for the moment...
			}
			
			// Re-checks the name on every key release, so the field colour follows the current
			// text; Enter also submits.
			public void keyReleased(final KeyEvent e) {
				
				evaluateCustomizationName();
				
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					//user has depressed the ENTER key 
					createModeler();
				}
			}
		});


	}
	
	/**
	 * Check the name in creation mode
	 */
	private void evaluateCustomizationName() {
		// Only creation mode recolours; in edition mode the field keeps its default colours.
		if (_mode == Mode.CREATION) {
			final String customizationName = jTextName.getText();

			Color background = Color.WHITE;
			Color foreground = Color.BLACK;

			// An invalid name turns the field red with white text; a valid one restores white with
			// black text.
			if (!DmcUIDicoUtilities.isCustomizationNameValid(customizationName)) {
				background = Color.RED;
				foreground = Color.WHITE;
			}

			jTextName.setBackground(background);
			jTextName.setForeground(foreground);				
		}
	}

	/**
	 * Fill buttons and texts
	 */
	private void fillComponents() {
		
		// Clears the combo first so a repeated fill does not append duplicates.
		jComboFather.removeAllItems();
		
		final List<String> customizableModelers = new ArrayList<String>();
		Collections.sort(customizableModelers);
		// Modelers are listed by their toString() text and then sorted in natural String order,
		// which puts uppercase before lowercase, e.g. "Zeta" before "alpha".
		for (Object modeler : DmcUIDictionaryLoader.getInstance().getDictionary().getCustomizablesModelers()) {
			customizableModelers.add(modeler.toString());
		}
		Collections.sort(customizableModelers);
		for (String superModelerName : customizableModelers) {
			jComboFather.addItem(superModelerName);
		}
		
		if (_mode == Mode.EDITION) {
			jTextName.setText(_custo.getModeler().getName());	
			// Selects the current parent by name; for this non-editable combo, a name missing from
			// the list leaves the selection unchanged.
			jComboFather.setSelectedItem(_custo.getModeler().getSuperModelerName());
		} else {
			// A new customization starts with the configured prefix, and the initial colour check
			// then runs on that text.
			jTextName.setText(DmcUIParameters.getInstance().getOnePrefix());	
		}

	}


	/**
	 * Show and enable the editing controls only in creation mode
	 */
	private void updateComponentsEnabled() {
		// Edition mode hides OK and Cancel and disables both inputs, making the panel read-only.
		boolean enabled = false;

		if (_mode == Mode.CREATION) {
			enabled = true;
		}
		jButtonCancel.setVisible(enabled);
		jButtonOk.setVisible(enabled);
		jTextName.setEnabled(enabled);
		jComboFather.setEnabled(enabled);
	}


	/**
	 * create a new customization
	 */
	private void createModeler() {

		if (_mode == Mode.CREATION) {
			final String customizationName = jTextName.getText();

			// The same validity rule drives the red field colour, so a red field here leads to the
			// error dialog instead.
			if (DmcUIDicoUtilities.isCustomizationNameValid(customizationName)) {

				final String superModelerName = jComboFather.getSelectedItem().toString();
				try {
					// The dictionary builds the modeler under the selected parent; on failure
					// nothing is added and the panel stays open.
					final IVPLMRADEDictionaryModeler modeler = DmcUIDictionaryLoader.getInstance().getDictionary().createCustoModeler(customizationName, superModelerName);
					_frame.setStatusMessage(DmcUIUtilities.getNLS("SubPanelCustomization.7") + customizationName + DmcUIUtilities.getNLS("SubPanelCustomization.8")); //$NON-NLS-1$ //$NON-NLS-2$
					final DmcUINodeCustomization custoNode = DmcUIFactoryNode.createCustomization(modeler);
					// The new node is flagged as modified before it is handed to the frame's tree.
					custoNode.setModified();
					_frame.addTreeRootCusto(custoNode);
					
				} catch (VPLMRADEDictionaryException e) {
					// Logs the message, then shows the localized text in an error dialog titled
					// with the creation title key.
					LOGGER.error(e.getMessage());
					// show the ErrorDialog
					JOptionPane.showMessageDialog(this,e.getLocalizedMessage(),DmcUIUtilities.getNLS("SubPanelCustomization.12"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
				}
			} else {
				// show the ErrorDialog
				JOptionPane.showMessageDialog(this,
						DmcUIUtilities.getNLS("DMC.Comment") + customizationName + DmcUIUtilities.getNLS("DMC.Comment") + DmcUIUtilities.getNLS("SubPanelCustomization.10"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
						DmcUIUtilities.getNLS("SubPanelCustomization.11"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
			}
		}

	}

	@Override
	public String getTitle() {
		// The creation title key is also the error-dialog title in createModeler(); any other mode
		// uses the second key.
		String title = DmcUIUtilities.getNLS("SubPanelCustomization.12"); //$NON-NLS-1$
		if (_mode != Mode.CREATION) {
			title = DmcUIUtilities.getNLS("SubPanelCustomization.13"); //$NON-NLS-1$
		}
		return title;
	}


}
