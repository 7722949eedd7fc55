/*
 * Shows a dialog that either adds enumerators to an existing custom enumeration or creates a new
 * one with its enumerators, working on the modeler container of the given node type. The
 * constructor builds the widgets, wires the listeners, then calls fillComponents with the starting
 * enumeration name. _listTor is the working list of enumerator names; the JList model is rebuilt
 * from it on each change, and _nbTorAtBegin marks how many of its leading entries already exist in
 * the dictionary. The OK button asks for confirmation, then calls createEnumeration or
 * modifyEnumeration. Each of those hands the resulting enumeration to the parent attribute panel
 * and closes the dialog only on success.
 */
package com.lanvebex.DMCJUI.swing.dialog.enumeration;

import com.lanvebex.DMCJUI.swing.dialog.TitleWizardPanel;
import com.lanvebex.DMCJUI.swing.nodes.impl.DmcUINodeType;
import com.lanvebex.DMCJUI.swing.subpanels.SubPanelAttribute;
import com.lanvebex.DMCJUI.utils.DmcUIDictionaryLoader;
import com.lanvebex.DMCJUI.utils.DmcUIUtilities;
import com.lanvebex.DMCJUI.utils.NameChecker;
import com.lanvebex.vplmradedictionaryinterfaces.IVPLMRADEDictionaryEnum;
import com.lanvebex.vplmradedictionaryinterfaces.IVPLMRADEDictionaryEnumerator;
import com.lanvebex.vplmradedictionaryinterfaces.VPLMRADEDictionaryException;

import java.awt.Color;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * Edit an enumeration, or create a new enumeration.
 */

public class EnumerationJDialog extends JDialog
{
	private static final long serialVersionUID = 1L;

	/** Title panel of this dialog. */
	private TitleWizardPanel _titlePanel;
	
	private JButton jButtonAdd;
	private JButton jButtonCancel;
	private JButton jButtonDelete;
	private JButton jButtonDown;
	private JButton jButtonOK;
	private JButton jButtonUp;
	private JComboBox jComboBoxOld;
	private JLabel jLabelEnumTor;
	private JList jListEnumTor;
	private JRadioButton jRadioButtonNew;
	private JRadioButton jRadioButtonOld;
	private JScrollPane jScrollPane1;
	private JTextField jTextFieldNewEnum;
	private JTextField jTextFieldNewEnumTor;
	private JPanel jPanelMain;
	
	/*
	 * Number of enumerators at the beginning.  The user can't change or delete them
	 */
	private int _nbTorAtBegin=0;
	
	/**
	 * Parent attribute panel; setEnum is called on it with the created or updated enumeration just
	 * before the dialog closes.
	 */
	private final SubPanelAttribute _pere;
	
	/**
	 * Node type whose modeler container lists and creates the custom enumerations; it is marked
	 * modified when an enumeration is written.
	 */
	private final DmcUINodeType _type;
	
	/**
	 * Name last loaded by fillComponents. A repeat call with the same name returns at once, which
	 * ends the chain of radio-button and fill calls that would otherwise re-enter fillComponents.
	 */
	private String _currentEnum=null;
	
	/** Creates new form EnumerationJDialog */
	public EnumerationJDialog(Frame parent, boolean modal, SubPanelAttribute pere, DmcUINodeType modelePere, Object option) 
	{
		// The fields must be set before initialize, because fillComponents reads _type to list the
		// enumerations.
		super(parent, modal);
		_pere=pere;
		_type=modelePere;
		initialize(option);
	}

	private void initialize(Object o)
	{
		// Components must exist before initEvents attaches listeners and before fillComponents
		// fills them.
		initComponents();
		initEvents();
		// OK stays disabled until evaluateEnumName accepts a new name or jButtonAddActionPerformed
		// adds an enumerator to an existing enumeration.
		jButtonOK.setEnabled(false);
		// option must be a String or null; any other type throws ClassCastException here. Null is
		// treated like "", which opens the dialog in new-enumeration mode.
		String nameEnum=(String)o;
		fillComponents(nameEnum == null ? "" : nameEnum);
	}

	/**
	 * This method is called initializes the form.
	 */
	private void initComponents()
	{
		setName("EnumerationJDialog");
		jPanelMain = new JPanel();
		jScrollPane1 = new JScrollPane();
		jScrollPane1.setName("jScrollPane1");
		jListEnumTor = new JList();
		jListEnumTor.setName("jListEnumTor");
		jButtonOK = new JButton();
		jButtonOK.setName("jButtonOK");
		jButtonCancel = new JButton();
		jButtonCancel.setName("jButtonCancel");
		jComboBoxOld = new JComboBox();
		jComboBoxOld.setName("jComboBoxOld");
		jRadioButtonOld = new JRadioButton();
		jRadioButtonOld.setName("jRadioButtonOld");
		jRadioButtonNew = new JRadioButton();
		jRadioButtonNew.setName("jRadioButtonNew");
		jTextFieldNewEnum = new JTextField();
		jTextFieldNewEnum.setName("jTextFieldNewEnum");
		jButtonUp = new JButton();
		jButtonUp.setName("jButtonUp");
		jButtonDown = new JButton();
		jButtonDown.setName("jButtonDown");
		jButtonDelete = new JButton();
		jButtonDelete.setName("jButtonDelete");
		jLabelEnumTor = new JLabel();
		jTextFieldNewEnumTor = new JTextField();
		jTextFieldNewEnumTor.setName("jTextFieldNewEnumTor");
		jButtonAdd = new JButton();
		jButtonAdd.setName("jButtonAdd");
        // 2 is WindowConstants.DISPOSE_ON_CLOSE, so closing the window releases the dialog like
        // Cancel does.
        setDefaultCloseOperation(2);
		setResizable(false);
		// Grid layout: row 0 holds the existing-enumeration radio and combo, and row 1 the
		// new-enumeration radio and name field. Rows 3 to 6 hold the list, with Up, Down and
		// Delete beside it, and the new-value label, field and Add further right. Row 9 holds OK
		// and Cancel.
		jPanelMain.setLayout(new GridBagLayout());
		jListEnumTor.setFixedCellWidth(90);
		jScrollPane1.setViewportView(this.jListEnumTor);
		GridBagConstraints gridBagConstraints;
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx=0;
		gridBagConstraints.gridy=3;
		gridBagConstraints.gridheight=4;
		gridBagConstraints.ipadx=90;
		// Anchor 12 is GridBagConstraints.NORTHEAST; 13 and 17, used below, are EAST and WEST.
		gridBagConstraints.anchor=12;
		gridBagConstraints.insets=new Insets(0,10,0,0);
		jPanelMain.add(jScrollPane1, gridBagConstraints);
		jButtonOK.setText(DmcUIUtilities.getNLS("DMC.OK"));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx=0;
		gridBagConstraints.gridy=9;
		gridBagConstraints.anchor=13;
		gridBagConstraints.insets=new Insets(0,0,10,0);
		jPanelMain.add(jButtonOK, gridBagConstraints);
		jButtonCancel.setText(DmcUIUtilities.getNLS("DMC.Cancel"));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx=3;
		gridBagConstraints.gridy=9;
		gridBagConstraints.anchor=17;
		gridBagConstraints.insets=new Insets(0,0,10,0);
		jPanelMain.add(jButtonCancel, gridBagConstraints);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx=1;
		gridBagConstraints.gridy=0;
		gridBagConstraints.ipadx=50;
		gridBagConstraints.anchor=17;
		gridBagConstraints.insets=new Insets(10,0,0,0);
		jPanelMain.add(jComboBoxOld, gridBagConstraints);
		jRadioButtonOld.setText(DmcUIUtilities.getNLS("EnumerationJDialog.OldEnum"));
		jRadioButtonOld.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
		jRadioButtonOld.setMargin(new Insets(0,0,0,0));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx=0;
		gridBagConstraints.gridy=0;
		gridBagConstraints.anchor=17;
		gridBagConstraints.insets=new Insets(10,10,0,0);
		jPanelMain.add(jRadioButtonOld, gridBagConstraints);
		jRadioButtonNew.setText(DmcUIUtilities.getNLS("EnumerationJDialog.NewEnum"));
		jRadioButtonNew.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
		jRadioButtonNew.setMargin(new Insets(2,0,0,0));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx=0;
		gridBagConstraints.gridy=1;
		gridBagConstraints.anchor=17;
		gridBagConstraints.insets=new Insets(0,10,20,0);
		jPanelMain.add(jRadioButtonNew, gridBagConstraints);
		jTextFieldNewEnum.setColumns(8);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx=1;
		gridBagConstraints.gridy=1;
		gridBagConstraints.ipadx=50;
		gridBagConstraints.gridwidth=3;
		gridBagConstraints.anchor=17;
		gridBagConstraints.insets=new Insets(2,0,20,0);
		jPanelMain.add(jTextFieldNewEnum, gridBagConstraints);
		jButtonUp.setText(DmcUIUtilities.getNLS("EnumerationJDialog.Up")
		);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx=1;
		gridBagConstraints.gridy=3;
		gridBagConstraints.anchor=17;
		gridBagConstraints.insets=new Insets(0,2,0,0);
		jPanelMain.add(jButtonUp, gridBagConstraints);
		jButtonDown.setText(DmcUIUtilities.getNLS("EnumerationJDialog.Down"));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx=1;
		gridBagConstraints.gridy=4;
		gridBagConstraints.anchor=17;
		gridBagConstraints.insets=new Insets(0,2,0,0);
		jPanelMain.add(jButtonDown, gridBagConstraints);
		jButtonDelete.setText(DmcUIUtilities.getNLS("EnumerationJDialog.Del"));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx=1;
		gridBagConstraints.gridy=5;
		gridBagConstraints.anchor=17;
		gridBagConstraints.insets=new Insets(0,2,0,0);
		jPanelMain.add(jButtonDelete, gridBagConstraints);
		jLabelEnumTor.setText(DmcUIUtilities.getNLS("EnumerationJDialog.NewVal"));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx=3;
		gridBagConstraints.gridy=3;
		gridBagConstraints.anchor=13;
		jPanelMain.add(jLabelEnumTor, gridBagConstraints);
		jTextFieldNewEnumTor.setColumns(8);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx=4;
		gridBagConstraints.gridy=3;
		gridBagConstraints.ipadx=50;
		gridBagConstraints.anchor=17;
		gridBagConstraints.insets=new Insets(0,0,0,10);
		jPanelMain.add(jTextFieldNewEnumTor, gridBagConstraints);
		jButtonAdd.setText(DmcUIUtilities.getNLS("EnumerationJDialog.Add"));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx=4;
		gridBagConstraints.gridy=4;
		gridBagConstraints.anchor=17;
		jPanelMain.add(jButtonAdd, gridBagConstraints);
		getContentPane().add(jPanelMain, "Center");

		
		//TITRE 
		this._titlePanel=new TitleWizardPanel(DmcUIUtilities.getNLS("EnumerationJDialog.8"), DmcUIUtilities.getNLS("EnumerationJDialog.9"),
			new ImageIcon(DmcUIUtilities.getImageFile("DMC_IconTitle.gif")));
		// The title panel sits above the grid panel in the content pane.
		getContentPane().add(_titlePanel, "North");
	}

	private void initEvents()
	{
		jButtonOK.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent actionEvent)
				{
					jButtonOKActionPerformed(actionEvent);
				}
			});
		jButtonCancel.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent actionEvent)
				{
					// getRef is needed because "this" inside the anonymous listener refers to the
					// listener, not the dialog.
					getRef().dispose();
				}
			});
		jButtonCancel.addKeyListener(
			new KeyAdapter()
			{
				public void keyPressed(KeyEvent keyEvent)
				{
					// Any key pressed while Cancel has focus closes the dialog, not only Enter or
					// Space.
					getRef().dispose();
				}
			});
		jButtonCancel.addMouseListener(
			new MouseAdapter()
			{
				public void mouseClicked(MouseEvent mouseEvent)
				{
					getRef().dispose();
				}
			});
		// The combo items are not in a ButtonGroup with anything; the two radio buttons are kept
		// mutually exclusive by their own item listeners below.
		jComboBoxOld.addItemListener(
			new ItemListener()
			{
				public void itemStateChanged(ItemEvent itemEvent)
				{
					jComboBoxOldItemStateChanged(itemEvent);
				}
			});
		jRadioButtonOld.addItemListener(
			new ItemListener()
			{
				public void itemStateChanged(ItemEvent itemEvent)
				{
					jRadioButtonOldItemStateChanged(itemEvent);
				}
			});
		jRadioButtonNew.addItemListener(
			new ItemListener()
			{
				public void itemStateChanged(ItemEvent itemEvent)
				{
					jRadioButtonNewItemStateChanged(itemEvent);
				}
			});
		jButtonUp.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent actionEvent)
				{
					jButtonUpActionPerformed(actionEvent);
				}
			});
		jButtonDown.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent actionEvent)
				{
					jButtonDownActionPerformed(actionEvent);
				}
			});
		jButtonDelete.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent actionEvent)
				{
					jButtonDeleteActionPerformed(actionEvent);
				}
			});
		jButtonAdd.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent actionEvent)
				{
					jButtonAddActionPerformed(actionEvent);
				}
			});
		jTextFieldNewEnumTor.addKeyListener(
			new KeyListener()
			{
				public void keyPressed(KeyEvent keyEvent)
				{
				}

				public void keyReleased(KeyEvent keyEvent)
				{
					// Validation runs on key release so the field text already includes the typed
					// character.
					evaluateEnumtor();
				}

				public void keyTyped(KeyEvent keyEvent)
				{
				}
			});
		jTextFieldNewEnum.addKeyListener(
			new KeyListener()
			{
				public void keyPressed(KeyEvent keyEvent)
				{
				}

				public void keyReleased(KeyEvent keyEvent)
				{
					evaluateEnumName();
				}

				public void keyTyped(KeyEvent keyEvent)
				{
				}
			});
		jListEnumTor.addMouseListener(
			new MouseListener()
			{
				public void mouseClicked(MouseEvent mouseEvent)
				{
					// Clicking a list row decides whether Delete, Up and Down apply to that row.
					checkIfEnumeratorHasBeenPublishedAndAct();
				}

				public void mouseEntered(MouseEvent mouseEvent)
				{
				}

				public void mouseExited(MouseEvent mouseEvent)
				{
				}

				public void mousePressed(MouseEvent mouseEvent)
				{
				}

				public void mouseReleased(MouseEvent mouseEvent)
				{
				}
			});
	}

	/**
	 * Liste des torSx (valeurs des Enumérations).
	 */
	private List<String> _listTor = null;
	
	/**Nombre de torSx dans _listeTor*/
	private int _nbTor = 0;

	/** Nombre d'énumérations existantes.*/
	private int _nbEnum=0; 
	
	/**
	 * Reloads the combo and the enumerator list for the named enumeration, or clears everything
	 * for a new one when the name is "". Example: starting with "Colors", which holds 3
	 * enumerators, fills the combo, selects "Colors", sets _nbTorAtBegin to 3 and selects the
	 * existing-enumeration radio.
	 */
	private void fillComponents(String nomEnumeration)
	{
		//pas la peine de remplir... 
		if(nomEnumeration !=null && _currentEnum!= null && _currentEnum.equals(nomEnumeration))
			return;
		if(nomEnumeration ==null && _currentEnum==null)
			return;
		// Recorded before the radio buttons are toggled below, so the radio listeners calling back
		// into this method with the same name return early.
		_currentEnum=nomEnumeration;
		
		_nbTorAtBegin = 0;
		_nbTor = 0;
		_nbEnum=0;
		_listTor = new ArrayList<String>();
		updateList();
		
		jTextFieldNewEnumTor.setText("");
		jButtonAdd.setEnabled(false);
		
		jComboBoxOld.removeAllItems();
		//On charge toutes les énumérations existantes dans le jcombobox 
		for (IVPLMRADEDictionaryEnum enum1 : (List<IVPLMRADEDictionaryEnum>) (List) _type.getModelerContainer().getCustoEnum())
		{
			jComboBoxOld.addItem(enum1.getName());
			_nbEnum++;
		}
		//Si on a la nom de l'enum en entree on le met en selected dans le jComboBox.
		if (nomEnumeration != null && !nomEnumeration.equals(""))
			
		{
			IVPLMRADEDictionaryEnum enum1 = getEnum(nomEnumeration);
			
			if (enum1 != null)
			{
				jComboBoxOld.setSelectedItem(nomEnumeration);
				// rempli la _listTor. on verifie aussi s'il a été publié et donc si
				// on autorise des opérations dessus
				_nbTorAtBegin = fillListTor(getEnum(nomEnumeration));
				// Enables or disables Delete, Up and Down for the whole enumeration.
				this.checkIfEnumerationHasBeenPublishedAndAct(enum1);
				
			}
			// Selecting the radio fires jRadioButtonOldItemStateChanged, which switches OK to
			// Apply and disables the name field. Its own fillComponents call returns early because
			// _currentEnum already matches.
			if (jRadioButtonOld.isSelected() != true)		//Select old enum
				jRadioButtonOld.setSelected(true);
		}
		else
		{
			//pas d'enum en entree, on autorise l'ajout d'une enum
			_listTor = new ArrayList<String>();
			_nbTor = 0;
			_nbTorAtBegin = 0;
			updateList();
			// Selecting the radio fires jRadioButtonNewItemStateChanged, whose fillComponents("")
			// call returns early since _currentEnum is now "".
			if (jRadioButtonNew.isSelected() != true)
			{
				jRadioButtonNew.setSelected(true);
				jRadioButtonNew.setFocusable(true);	
			}
		}
		
		// Resizes the non-resizable dialog to fit the refreshed components.
		pack();
	}

	
	private EnumerationJDialog getRef()
	{
		return this;
	}

	/**
	 * Enables OK only when the new enumeration name is non-empty and accepted by
	 * NameChecker.isNameOk. A rejected name is shown white on red.
	 */
	private void evaluateEnumName()
	{
		String name=jTextFieldNewEnum.getText();
		
		Color couleurFond = Color.WHITE;
		Color couleurTexte = Color.BLACK;
		if (name.length() == 0 || ! NameChecker.isNameOk(name) )
		{
			couleurFond=Color.RED;
			couleurTexte = Color.WHITE;
			jButtonOK.setEnabled(false);
		}
		else
		{
			jButtonOK.setEnabled(true);
		}
		jTextFieldNewEnum.setBackground(couleurFond);
		jTextFieldNewEnum.setForeground(couleurTexte);
	}

	/**
	 * Unlike the name field, an empty value only disables Add and keeps normal colors. Red is used
	 * only for a non-empty value that NameChecker.isAttributeDefaultValueOk rejects. The untrimmed
	 * text is checked, though Add stores the trimmed value.
	 */
	private void evaluateEnumtor()
	{
		String name=jTextFieldNewEnumTor.getText();
		
		Color couleurFond = Color.WHITE;
		Color couleurTexte = Color.BLACK;
		
		if (name.length() == 0)
		{
			jButtonAdd.setEnabled(false);
		}
		else if (NameChecker.isAttributeDefaultValueOk(name) !=true)
		{
			couleurFond=Color.RED;
			couleurTexte = Color.WHITE;
			jButtonAdd.setEnabled(false);
		}
		else
		{
			jButtonAdd.setEnabled(true);
		}
		jTextFieldNewEnumTor.setBackground(couleurFond);
		jTextFieldNewEnumTor.setForeground(couleurTexte);
	}

	/**
	 * Builds a fresh model from _listTor, so _listTor is the source of truth and the current
	 * selection is lost. Callers that need a selection set it again afterwards.
	 */
	private void updateList()
	{
		jListEnumTor.removeAll();
		DefaultListModel model=new DefaultListModel();
		for (Object o : _listTor)
		{
			model.addElement(o);
		}
		jListEnumTor.setModel(model);
	}

	/**
	 * Enregistrer l'énumération modifiée.
	 */
	private void modifyEnumeration()
	{
		//On recupere le nom de l'enum dans la combobox
		String nomEnumeration= jComboBoxOld.getSelectedItem().toString();
		
		// The type is marked modified before any enumerator is written, even if the first creation
		// fails.
		_type.setModified();
		
		IVPLMRADEDictionaryEnum enum1 = getEnum(nomEnumeration);
		if (enum1!=null)
		{
			// i counts entries from 1, so entries 1 to _nbTorAtBegin already exist and are
			// skipped. Example: with 3 existing entries and 5 in the list, only entries 4 and 5
			// are created.
			int i=0;
			for (String s:_listTor)
			{
				i++;
				//on ne veut modifier que les nouveaux !
				if (i>_nbTorAtBegin)
				{
				// modification de l'ancienne énumération avec le nouveau torS
					try
					{
						enum1.createEnumerator(s);
						// Advancing the marker after each success means a later Apply, after a
						// failure, skips the entries already written. If entry 5 fails, the marker
						// stays at 4.
						_nbTorAtBegin = i;
					}
					catch(VPLMRADEDictionaryException ex)
					{
						
						String message = ex.getLocalizedMessage();
						
						if (message != null && message.length()>0)
							JOptionPane.showMessageDialog(null,message, DmcUIUtilities.getNLS("DMC.error"), JOptionPane.ERROR_MESSAGE);
						else
							JOptionPane.showMessageDialog(null, DmcUIUtilities.getNLS("EnumerationJDialog.20") + s + DmcUIUtilities.getNLS("DMC.endLine"), DmcUIUtilities.getNLS("DMC.error"), JOptionPane.ERROR_MESSAGE);
						
						ex.printStackTrace();
			  			// On failure the dialog stays open, and the parent panel is not updated.
			  			return;
					}
				}
			}
			//on (re)met l'énum a jour le panel attribute
			_pere.setEnum(enum1);
		}
		// Reached also when no enumeration with the combo's name is found; the dialog then closes
		// without updating the parent.
		getRef().dispose();
	}

	/**
	 * Creates the enumeration named in the text field, then creates every entry of _listTor in
	 * list order. If the dictionary loader or its dictionary is null, nothing is created and the
	 * dialog simply closes.
	 */
	private void createEnumeration()
	{
		String nomEnumeration=jTextFieldNewEnum.getText();
		//on verifie que l'enum n'existe pas deja
		if (DmcUIDictionaryLoader.getInstance() != null && DmcUIDictionaryLoader.getInstance().getDictionary() != null)
		{
			if (DmcUIDictionaryLoader.getInstance().getDictionary().isEnumNameAlreadyExist(nomEnumeration))
			{
				// A duplicate name leaves the dialog open so the user can change it.
				JOptionPane.showMessageDialog(null, DmcUIUtilities.getNLS("EnumerationJDialog.16"), "Error", JOptionPane.ERROR_MESSAGE);
				return;
			}
			else
			{
				IVPLMRADEDictionaryEnum enum1=null;
				try
				{
					enum1=_type.getModelerContainer().createCustoEnum(nomEnumeration);
					
					_type.setModified();
				}
				catch(VPLMRADEDictionaryException Ex)
				{
					String message=Ex.getLocalizedMessage();
					
					if (message !=null && message.length()>0)
						JOptionPane.showMessageDialog(null, message, DmcUIUtilities.getNLS("DMC.error"), JOptionPane.ERROR_MESSAGE);
					else
						JOptionPane.showMessageDialog(null, DmcUIUtilities.getNLS("EnumerationJDialog.18"), DmcUIUtilities.getNLS("DMC.error"), JOptionPane.ERROR_MESSAGE);
						
			  		// Returns before any enumerator is created; enum1 is still null here.
			  		return;
				}
				
				for (String s: _listTor)
				{
					try
					{
						// Entries are created in displayed order, so Up and Down changes set the
						// stored order.
						enum1.createEnumerator(s);
					}
					catch(VPLMRADEDictionaryException ex)
					{
						
						String message=ex.getLocalizedMessage();
						
						if (message != null && message.length()>0)
							JOptionPane.showMessageDialog(null, message, DmcUIUtilities.getNLS("DMC.error"), JOptionPane.ERROR_MESSAGE);
						else
							JOptionPane.showMessageDialog(null, DmcUIUtilities.getNLS("EnumerationJDialog.20") + s + DmcUIUtilities.getNLS("DMC.endLine"), DmcUIUtilities.getNLS("DMC.error"), JOptionPane.ERROR_MESSAGE);
						
						ex.printStackTrace();
			  			// The enumeration and any enumerators created before the failing one
			  			// remain in the container; the dialog stays open.
			  			return;
					}
						
				}
					
				_pere.setEnum(enum1);
				
			}
		}
		getRef().dispose();
	}

	/**
	 * Looks up a custom enumeration by exact, case-sensitive name with a linear scan. An empty
	 * name returns null without scanning.
	 */
	private IVPLMRADEDictionaryEnum getEnum(String nomEnumeration)
	{
		if (nomEnumeration.length()>0)
		{
			for (IVPLMRADEDictionaryEnum enum1 : (List<IVPLMRADEDictionaryEnum>) (List) _type.getModelerContainer().getCustoEnum())
			{
				if (nomEnumeration.equals(enum1.getName()))
				{
					return enum1;
				}
			}
		}
		return null;
	}

	/**
	 * Replaces _listTor with the names of the enumeration's current enumerators and refreshes the
	 * list. Returns their count, for example 3 for three stored values. With a null enumeration
	 * nothing changes, and the current _nbTor is returned.
	 */
	private int fillListTor(IVPLMRADEDictionaryEnum enum1)
	{
		if (enum1 != null)
		{
			_listTor.clear();
			_nbTor=0;
		    for (IVPLMRADEDictionaryEnumerator t:(List<IVPLMRADEDictionaryEnumerator>) (List) enum1.getCustoEnumerators())
		    {
		    	_listTor.add(t.getName());
		    	_nbTor++;
		    }
			updateList();
		}
		return _nbTor;
	}

	/**
	 * Runs for both the deselect and the select events of a combo change, each time loading the
	 * currently selected enumeration. It does not update _currentEnum.
	 */
	private void jComboBoxOldItemStateChanged(ItemEvent itemEvent)
	{
		if (jComboBoxOld.getSelectedItem()!=null)
		{
			IVPLMRADEDictionaryEnum enum1 = getEnum(jComboBoxOld.getSelectedItem().toString());
			if (enum1 != null)
			{
				// rempli la _listTor. on verifie aussi s'il a été publié et donc si
				// on autorise des opérations dessus.
				_nbTorAtBegin = fillListTor(enum1);
				checkIfEnumerationHasBeenPublishedAndAct(enum1);
			}
		}
	}
	
	
	/**
	 * Switch to creating a new enum. Fill the components (combobox, list).
	 */
	private void jRadioButtonNewItemStateChanged(ItemEvent itemEvent)
	{
		// The radio listener fires on deselection too; only the selected state is handled here.
		if (jRadioButtonNew.isSelected() ==true)
		{
			
			jTextFieldNewEnum.setEnabled(true);
			// Recomputes OK from whatever name is already in the field, rather than leaving it as
			// it was in existing-enumeration mode.
			evaluateEnumName();
			jButtonOK.setText(DmcUIUtilities.getNLS("DMC.OK"));
			// Clears the list and locked count; "" differs from a previously loaded enumeration
			// name, so the reload runs.
			fillComponents("");
			jComboBoxOld.setEnabled(false);
			// Manual exclusion: deselecting the other radio fires its listener, which ignores the
			// deselected state.
			if (jRadioButtonOld.isSelected())
				jRadioButtonOld.setSelected(false);
		}

	}
	
	private void jRadioButtonOldItemStateChanged(ItemEvent itemEvent)
	{
		if (jRadioButtonOld.isSelected() ==true)
		{
			// With no existing enumeration to choose, the selection is pushed back to the
			// new-enumeration radio.
			if (_nbEnum == 0)			//No old enum
			{
				jRadioButtonOld.setSelected(false);
				if (jRadioButtonNew.isSelected() != true)
				{
					jRadioButtonNew.setSelected(true); // select new radio button
				}
			}
			else						//Select an old enum
			{
				jComboBoxOld.setEnabled(true);
				jButtonOK.setText(DmcUIUtilities.getNLS("DMC.apply"));
					
				// Loads the combo's current selection; this returns early when it matches
				// _currentEnum.
				fillComponents((String)jComboBoxOld.getSelectedItem());
				
				jTextFieldNewEnum.setEnabled(false);		//disable text field
				jTextFieldNewEnum.setBackground(jPanelMain.getBackground());
				// Foreground set to the panel background hides the typed name while the field is
				// disabled.
				jTextFieldNewEnum.setForeground(jPanelMain.getBackground());
				
				if (jRadioButtonNew.isSelected())
					jRadioButtonNew.setSelected(false); //need to unselect item first
			}
		}
	}

	/**
	 * Appends the trimmed value and selects it. The index _nbTor-1 relies on _nbTor staying equal
	 * to _listTor's size.
	 */
	private void jButtonAddActionPerformed(ActionEvent actionEvent)
	{
		String tor=jTextFieldNewEnumTor.getText().trim();
		_listTor.add(tor);
		_nbTor++;
		
		updateList();
		
		//on selectione le dernier element
		int index=_nbTor-1;
		jListEnumTor.setSelectedIndex(index);
		jListEnumTor.ensureIndexIsVisible(index);
		
		// For an existing enumeration a new entry is enough to apply. In new mode OK still depends
		// on evaluateEnumName.
		if (jRadioButtonOld.isSelected())		//check if old enum
			jButtonOK.setEnabled(true);
		
		jButtonAdd.setEnabled(false);
		jTextFieldNewEnumTor.setText("");
		
		jButtonDelete.setEnabled(true);
		jButtonDown.setEnabled(true);
		jButtonUp.setEnabled(true);
		
		// Example: with 3 locked entries, the first added value lands at index 3. Moving it up
		// would place it above a stored enumerator, so Up is disabled there.
		if (index==0 || index <=_nbTorAtBegin)
			jButtonUp.setEnabled(false);
	}

	private void jButtonOKActionPerformed(ActionEvent actionEvent)
	{
	 	int reponse = 0;
	 	reponse = JOptionPane.showConfirmDialog(null, DmcUIUtilities.getNLS("EnumerationJDialog.WarnCre"), DmcUIUtilities.getNLS("EnumerationJDialog.TitleWarnCre"), JOptionPane.YES_NO_OPTION);
		// Only a YES answer proceeds; NO or closing the confirmation leaves the dialog unchanged.
		if (reponse == JOptionPane.YES_OPTION)
		{
			if (jRadioButtonNew.isSelected())					// New
				createEnumeration();
			else
				modifyEnumeration();							// Old
		}
	}

	/**
	 * Removes the selected row from _listTor; the rebuilt list then has no selection.
	 */
	private void jButtonDeleteActionPerformed(ActionEvent actionEvent)
	{
		if (jListEnumTor.getSelectedIndex()!=-1)
		{
			int ligneSelect=jListEnumTor.getSelectedIndex();
			//selected Objet...
			_listTor.remove(ligneSelect);
			_nbTor--;
			updateList();
		}
	}

	/**
	 * Swaps the selected row with the next by removing and reinserting it. Example: [a,b,c] with a
	 * selected gives [b,a,c], and a stays selected at index 1. The last row does not move.
	 */
	private void jButtonDownActionPerformed(ActionEvent actionEvent)
	{
		if (jListEnumTor.getSelectedIndex()!=-1)
		{
			int nextLigne=jListEnumTor.getSelectedIndex()+1;
			if (nextLigne<_nbTor)
			{
				String selectObjet=(String)jListEnumTor.getSelectedValue();
				_listTor.remove(nextLigne-1);
				_listTor.add(nextLigne,selectObjet);
				updateList();
				//selection de la nouvelle ligne
				jListEnumTor.setSelectedIndex(nextLigne);
				jListEnumTor.ensureIndexIsVisible(nextLigne);
			}
		}
	}

	/**
	 * Example: [a,b,c] with c selected becomes [a,c,b]. Up is then disabled when the row reaches
	 * index 0 or the first slot after the locked entries.
	 */
	private void jButtonUpActionPerformed(ActionEvent actionEvent)
	{
		if (jListEnumTor.getSelectedIndex()!=-1)
		{
			int ligneSelect=jListEnumTor.getSelectedIndex();
			if (ligneSelect>=1)
			{
				int previewsLigne=ligneSelect-1;
				String selectObjet=(String)jListEnumTor.getSelectedValue();
				_listTor.remove(ligneSelect);
				_listTor.add(previewsLigne,selectObjet);
				updateList();
				//selection de la nouvelle ligne
				jListEnumTor.setSelectedIndex(previewsLigne);
				jListEnumTor.ensureIndexIsVisible(previewsLigne);
				if (previewsLigne==0 || previewsLigne<=_nbTorAtBegin)
					jButtonUp.setEnabled(false);
			}
		}
		//On ne peux pas cliquer si rien est selectioné donc rien a faire.
	}
	
	/**
	 * Turns Delete, Up and Down on or off together, according to the enumeration's
	 * isDeleteAuthorized flag.
	 */
	void checkIfEnumerationHasBeenPublishedAndAct(IVPLMRADEDictionaryEnum enum1)
	{
		if (enum1.isDeleteAuthorized())
		{
			jButtonDelete.setEnabled(true);
			jButtonDown.setEnabled(true);
			jButtonUp.setEnabled(true);
		}
		else
		{
			jButtonDelete.setEnabled(false);
			jButtonDown.setEnabled(false);
			jButtonUp.setEnabled(false);	
		}
	}
	
	/**
	 * In existing-enumeration mode, a selected name that matches an enumerator already stored in
	 * the enumeration locks all three buttons. This check reads the stored enumerators, so values
	 * created by an earlier partial Apply count as stored. In new-enumeration mode every entry can
	 * be moved or deleted.
	 */
	void checkIfEnumeratorHasBeenPublishedAndAct()
	{
		//On ne peux pas cliquer si rien est selectioné donc rien a faire.
		boolean inListBegin=false;
		String torSelect=(String)jListEnumTor.getSelectedValue();
		if (torSelect!=null)
		{
			if (jRadioButtonOld.isSelected())
			{
				//regarde si notre enumeration est dans la liste au debut.
				IVPLMRADEDictionaryEnum enum1 = getEnum(jComboBoxOld.getSelectedItem().toString());
				for (IVPLMRADEDictionaryEnumerator t:(List<IVPLMRADEDictionaryEnumerator>) (List) enum1.getCustoEnumerators())
				{
					if (torSelect.equals(t.getName()))
					{
						inListBegin=true;
						break;
					}
				}
			}
			if (inListBegin==false)//on peut agir dessus
			{
				jButtonDelete.setEnabled(true);
				jButtonDown.setEnabled(true);
				jButtonUp.setEnabled(true);
				
				int ligneSelect=jListEnumTor.getSelectedIndex();			
				// Up stays off at the top row and at the first slot after the locked entries,
				// matching the rule in jButtonAddActionPerformed.
				if (ligneSelect==0 || ligneSelect<=_nbTorAtBegin)
					jButtonUp.setEnabled(false);
				
			}
			else //on ne veut pas le remonter !
			{
				jButtonDelete.setEnabled(false);
				jButtonDown.setEnabled(false);
				jButtonUp.setEnabled(false);
			}
		}
	}
}
