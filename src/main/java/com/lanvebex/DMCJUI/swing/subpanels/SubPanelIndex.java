/*
 * Builds a Swing form for defining an identifier set or creating, viewing and editing a unique or
 * performance index on a dictionary type, with the behaviour chosen by the constructor's mode. A
 * constructor fixes the mode, type and (when editing) the relation and its name, then initialize
 * builds the widgets, wires the buttons, loads the two attribute lists, selects the combo entry
 * and sets which controls are enabled. The right list holds the attributes of the set or index and
 * the left list holds the candidates. OK dispatches on the mode to create an identifier set,
 * create an index, or compare the right list against the relation and add or remove attributes.
 * Cancel either swaps the frame back to the type's edition subpanel or reloads the lists from the
 * relation.
 */
package com.lanvebex.DMCJUI.swing.subpanels;

import com.lanvebex.DMCJUI.swing.SwingUsefull;
import com.lanvebex.DMCJUI.swing.nodes.DmcUIIAttributesRelationship;
import com.lanvebex.DMCJUI.swing.nodes.impl.DmcUINodeIdSet;
import com.lanvebex.DMCJUI.swing.nodes.impl.DmcUINodeIndex;
import com.lanvebex.DMCJUI.swing.nodes.impl.DmcUINodeType;
import com.lanvebex.DMCJUI.utils.DmcUIDicoUtilities;
import com.lanvebex.DMCJUI.utils.DmcUIUtilities;
import com.lanvebex.vplmradedictionaryinterfaces.IVPLMRADEDictionaryIdentifierSet;
import com.lanvebex.vplmradedictionaryinterfaces.IVPLMRADEDictionaryUnique;
import com.lanvebex.vplmradedictionaryinterfaces.VPLMRADEDictionaryException;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;

/**
 * Panel of creation, edition or vue of indexes and attributes
 */

public final class SubPanelIndex extends BaseJPanel 
{
		
	/** default serial ID */
	private static final long serialVersionUID = 1L;
	/** current frame */
	private final IMainJFrame _frame;
	
	/** Button : cancel */
	private JButton	jButtonCancel;
	/** Button : move left */
	private JButton	jButtonMoveLeft;
	/** Button : move right */
	private JButton	jButtonMoveRight;
	/** Button : ok */
	private JButton	jButtonOk;
	/** comboBox : type */
	private JComboBox<String>	jComboBoxType;
	/** label : name */
	private JLabel	jLabelName;
	/** label : type */
	private JLabel	jLabelType;
	/** list : left */
	private JList<String>	jListLeft;
	/** list : right */
	private JList<String>	jListRight;
	/** scroll area : main */
	private JScrollPane	jScrollPane;
	/** scroll area : left */
	private JScrollPane	jScrollPane1;
	/** scroll area : right */
	private JScrollPane	jScrollPane2;
	/** text field : name */
	private JTextField	jTextName;
	/** text area : explanation */
	private JTextPane	jTextPaneStd;
	
	/** type concerned by the panel */
	private DmcUINodeType _type = null;
	/** modification state */
	private boolean _modified = false;
	
	/** current sub panel's mode */
	private final Mode _mode;
	
	/**
	 * Enumeration of possible mode of the panel
	 */
	private enum Mode {
		
		/** fake idset */
		FAKEIDSET,
		
		/** idset */
		IDSET,
		
		/** index creation */
		INDEX,
		
		/** unique index */
		INDEXUNIQ,
		
		/** performance index */
		INDEXPERFO
		
	}
	
	/** current idset or index */
	private DmcUIIAttributesRelationship _relation = null;
	
	/** name of the current idset or index */
	private String _name = null;
	
	/**
	 * Constructor for setting a fake idset
	 * 
	 * @param frame owner
	 * @param type type associated to the idset
	 * @param fakeIdSet fake idset flag; when false, the panel creates an index
	 */
	protected SubPanelIndex(final IMainJFrame frame, final DmcUINodeType type, final boolean fakeIdSet)
	{
		super();
		
		// The mode is final and chosen once here: true gives FAKEIDSET and false gives INDEX, so
		// one panel instance never switches between defining an identifier set and creating an
		// index.
		_frame = frame;
		if( fakeIdSet )
		_mode = Mode.FAKEIDSET;
		else
		_mode = Mode.INDEX;
		
		// No relation or name is stored in this mode, so _relation and _name stay null;
		// fillComponents and applyModificationOnIndex only read them in the edit modes, which set
		// both.
		_type = type;
		
		this.initialize();
	}
		
	
	/**
	 *  Constructor for updating a DmcUINodeIndex
	 *  @param frame owner
	 *  @param index index to modify
	 *  @param unique unique index flag
	 */
	protected SubPanelIndex(final IMainJFrame frame, final DmcUINodeIndex index, final boolean unique)
	{
		super();
		
		_frame = frame;
		
		// The flag decides between the two index edit modes; both later relabel OK as apply and
		// leave the type combo disabled.
		if(unique)
		_mode = Mode.INDEXUNIQ;
		else
		_mode = Mode.INDEXPERFO;
		
		// The name and the owning type are read from the index before initialize runs, because
		// fillComponents copies _name into the text field and reads _relation to fill both lists.
		_name = index.getIndex().getName();
		_type  = index.getTypeContainer();
		_relation = index;
		
		this.initialize();
	}

	/**
	 * Constructor for updating a DmcUINodeIdSet
	 * @param frame owner
	 * @param set DmcUINodeIdSet to modify
	 */
	protected SubPanelIndex(final IMainJFrame frame, final DmcUINodeIdSet set)
	{
		super();
		_frame = frame;
		// An existing identifier set is edited in IDSET mode, which shares the index edit path: OK
		// applies an attribute diff and Cancel reloads the lists.
		_mode = Mode.IDSET;
		_name = set.getIdSet().getName();
		_type  = set.getTypeContainer();
		_relation = set;
		
		this.initialize();
	}
	
	/**
	 * This method initializes the panel.
	 */
	private void initialize()
	{
		// The order matters: widgets must exist before listeners are attached, fillComponents must
		// add the combo items before selectRightType can pick one, and updateComponentsEnabled
		// runs last so its enabled states are the ones left in place.
		this.initComponents();
		this.initEvents();
		this.fillComponents();
		this.selectRightType();
		this.updateComponentsEnabled();
	}
	
	/**
	 * This method initializes all components.
	 */
	private void initComponents()
	{
		// Each widget gets a component name matching its field, so it can be found by name inside
		// the Swing hierarchy.
		this.jLabelName = new JLabel();
		this.jLabelName.setName("jLabelName");
		
		this.jTextName = new JTextField();
		this.jTextName.setName("jTextName");

		this.jLabelType = new JLabel();
		this.jLabelType.setName("jLabelType");
		
		this.jComboBoxType = new JComboBox<String>();
		this.jComboBoxType.setName("jComboBoxType");

		this.jScrollPane1 = new JScrollPane();
		this.jScrollPane1.setName("jScrollPane1");
		
		this.jListLeft = new JList<String>();
		this.jListLeft.setName("jListLeft");

		this.jScrollPane2 = new JScrollPane();
		this.jScrollPane2.setName("jScrollPane2");
		
		this.jListRight = new JList<String>();
		this.jListRight.setName("jListRight");

		this.jButtonMoveRight = new JButton();
		this.jButtonMoveRight.setName("jButtonMoveRight");

		this.jButtonMoveLeft = new JButton();
		this.jButtonMoveLeft.setName("jButtonMoveLeft");

		this.jButtonOk = new JButton();
		this.jButtonOk.setName("jButtonOk");

		this.jButtonCancel = new JButton();
		this.jButtonCancel.setName("jButtonCancel");

		this.jTextPaneStd = new JTextPane();

		this.jScrollPane = new JScrollPane();
		
		// Begin Visual Age
		this.setLayout(new GridBagLayout());
		{  
			// The grid has six rows: name in row 0, type in row 1, the two lists over rows 2 and 3
			// with the arrow buttons between them in column 1, OK and Cancel in row 4, and the
			// explanation pane in row 5.
			this.jLabelName.setFont(this.jLabelName.getFont().deriveFont(Font.BOLD, 11.0f));
			this.jLabelName.setText(DmcUIUtilities.getNLS("SubPanelIndex.name")); //$NON-NLS-1$
			// No gridx or gridy is set, so GridBagLayout places the label at the next free cell,
			// column 0 of row 0, and the text field that follows lands in column 1.
			GridBagConstraints constraintsJLabelName2 = new GridBagConstraints();
			constraintsJLabelName2.anchor = GridBagConstraints.NORTHEAST;
			constraintsJLabelName2.insets = new Insets(5, 5, 0, 3);
			this.add(this.jLabelName, constraintsJLabelName2);
		}
		{  
			this.jTextName.setColumns(20);
			GridBagConstraints constraintsJTextName2 = new GridBagConstraints();
			// Spanning two columns lets the field reach across the arrow-button column up to the
			// right list's column.
			constraintsJTextName2.gridwidth = 2;
			constraintsJTextName2.anchor = GridBagConstraints.NORTHWEST;
			constraintsJTextName2.insets = new Insets(5, 2, 0, 5);
			this.add(this.jTextName, constraintsJTextName2);
		}
		{  
			this.jLabelType.setFont(this.jLabelType.getFont().deriveFont(Font.BOLD, 11.0f));
			this.jLabelType.setText(DmcUIUtilities.getNLS("SubPanelIndex.type")); //$NON-NLS-1$
			GridBagConstraints constraintsJLabelType = new GridBagConstraints();
			constraintsJLabelType.gridx = 0;
			constraintsJLabelType.gridy = 1;
			constraintsJLabelType.anchor = GridBagConstraints.NORTHEAST;
			constraintsJLabelType.insets = new Insets(5, 5, 0, 3);
			this.add(this.jLabelType, constraintsJLabelType);
		}
		{   
			GridBagConstraints constraintsJComboBoxType = new GridBagConstraints();
			constraintsJComboBoxType.gridx = 1;
			constraintsJComboBoxType.gridy = 1;
			constraintsJComboBoxType.gridwidth = 2;
			constraintsJComboBoxType.anchor = GridBagConstraints.NORTHWEST;
			constraintsJComboBoxType.insets = new Insets(5, 2, 0, 5);
			this.add(this.jComboBoxType, constraintsJComboBoxType);
		}
		{  
			// A fixed cell width of 150 pixels keeps each list the same width whether it is empty
			// or full of long attribute names.
			this.jListLeft.setFixedCellWidth(150);
			this.jScrollPane1.setViewportView(this.jListLeft);
			GridBagConstraints constraintsJScrollPane1 = new GridBagConstraints();
			constraintsJScrollPane1.gridx = 0;
			constraintsJScrollPane1.gridy = 2;
			// Each list spans rows 2 and 3 so that the right arrow button, anchored SOUTH in row
			// 2, and the left arrow button, anchored NORTH in row 3, sit stacked at the middle
			// height of the lists.
			constraintsJScrollPane1.gridheight = 2;
			constraintsJScrollPane1.fill = GridBagConstraints.BOTH;
			constraintsJScrollPane1.anchor = GridBagConstraints.NORTHEAST;
			constraintsJScrollPane1.insets = new Insets(5, 5, 0, 0);
			this.add(this.jScrollPane1, constraintsJScrollPane1);
		}		
		{
			this.jListRight.setFixedCellWidth(150);
			this.jScrollPane2.setViewportView(this.jListRight);
			GridBagConstraints constraintsJScrollPane2 = new GridBagConstraints();
			constraintsJScrollPane2.gridx = 2;
			constraintsJScrollPane2.gridy = 2;
			constraintsJScrollPane2.gridheight = 2;
			constraintsJScrollPane2.fill = GridBagConstraints.BOTH;
			constraintsJScrollPane2.anchor = GridBagConstraints.NORTHWEST;
			constraintsJScrollPane2.insets = new Insets(5, 0, 0, 5);
			this.add(this.jScrollPane2, constraintsJScrollPane2);
		}
		{
			this.jButtonMoveRight.setText(DmcUIUtilities.getNLS("DMC.arrowRight")); //$NON-NLS-1$
			GridBagConstraints constraintsJButtonMoveRight = new GridBagConstraints();
			constraintsJButtonMoveRight.gridx = 1;
			constraintsJButtonMoveRight.gridy = 2;
			constraintsJButtonMoveRight.anchor = GridBagConstraints.SOUTH;
			// The 40-pixel top inset pushes the right arrow down toward the left arrow below it.
			constraintsJButtonMoveRight.insets = new Insets(40, 5, 0, 5);
			this.add(this.jButtonMoveRight, constraintsJButtonMoveRight);
		}
		{
			this.jButtonMoveLeft.setText(DmcUIUtilities.getNLS("DMC.arrowLeft")); //$NON-NLS-1$
			GridBagConstraints constraintsJButtonMoveLeft = new GridBagConstraints();
			constraintsJButtonMoveLeft.gridx = 1;
			constraintsJButtonMoveLeft.gridy = 3;
			constraintsJButtonMoveLeft.anchor = GridBagConstraints.NORTH;
			constraintsJButtonMoveLeft.insets = new Insets(2, 5, 0, 5);
			this.add(this.jButtonMoveLeft, constraintsJButtonMoveLeft);
		}
		{
			this.jButtonOk.setText(DmcUIUtilities.getNLS("DMC.OK")); //$NON-NLS-1$
			GridBagConstraints constraintsJButtonOk = new GridBagConstraints();
			constraintsJButtonOk.gridx = 0;
			constraintsJButtonOk.gridy = 4;
			constraintsJButtonOk.anchor = GridBagConstraints.NORTHEAST;
			constraintsJButtonOk.insets = new Insets(5, 5, 5, 0);
			this.add(this.jButtonOk, constraintsJButtonOk);
		}
		{
			this.jButtonCancel.setText(DmcUIUtilities.getNLS("DMC.Close")); //$NON-NLS-1$
			GridBagConstraints constraintsJButtonCancel = new GridBagConstraints();
			constraintsJButtonCancel.gridx = 2;
			constraintsJButtonCancel.gridy = 4;
			constraintsJButtonCancel.anchor = GridBagConstraints.NORTHWEST;
			constraintsJButtonCancel.insets = new Insets(5, 0, 5, 5);
			this.add(this.jButtonCancel, constraintsJButtonCancel);
		}
		{			
			// The explanation pane is read-only and given a preferred size of 300 by 105 pixels so
			// that its scroll pane spanning the grid width has a stable height.
			this.jTextPaneStd.setEditable(false);
			this.jTextPaneStd.setPreferredSize(new Dimension(300, 105));			
			DefaultStyledDocument doc = (DefaultStyledDocument)this.jTextPaneStd.getDocument(); 		
			// The ERR style inherits the document's default style and only changes color to red
			// and alignment to justified, so the inserted explanation text keeps the default font.
			Style styleRad = doc.addStyle( "ERR", doc.getStyle( StyleContext.DEFAULT_STYLE )); 
			StyleConstants.setForeground( styleRad, Color.RED ); 
			StyleConstants.setAlignment( styleRad, StyleConstants.ALIGN_JUSTIFIED );		
			try 
			{
				// The document is cleared before the insert so the pane holds only the localized
				// explanation text; a BadLocationException is printed and the pane is left as it
				// is.
				doc.remove( 0, doc.getLength() );
				doc.insertString( 0, DmcUIUtilities.getNLS("SubPanelIndex.rq"), styleRad);
			} 
			catch ( BadLocationException e ) 
			{
				e.printStackTrace();
			} 	
			this.jScrollPane.setViewportView(this.jTextPaneStd);
			this.jScrollPane.setOpaque(false);
			GridBagConstraints constraintsJScrollPane0 = new GridBagConstraints();
		    constraintsJScrollPane0.gridx = 0;
		    constraintsJScrollPane0.gridy = 5;
		    // A gridwidth of 5 spans the row across every column used above, so the pane sits
		    // under both lists and the buttons.
		    constraintsJScrollPane0.gridwidth = 5;
		    constraintsJScrollPane0.fill = GridBagConstraints.BOTH;
		    constraintsJScrollPane0.anchor = GridBagConstraints.NORTHWEST;
		    constraintsJScrollPane0.insets = new Insets(5, 5, 5, 5);		
		    this.add(this.jScrollPane, constraintsJScrollPane0);				
		}		
		// Only the two edit-free creation modes keep the OK label; IDSET, INDEXUNIQ and INDEXPERFO
		// show apply, matching the branch in the OK handler that calls applyModificationOnIndex.
		if( (this._mode != Mode.FAKEIDSET) && (this._mode != Mode.INDEX) )
		this.jButtonOk.setText(DmcUIUtilities.getNLS("DMC.apply"));
		// End Visual Age
	}
	
	/**
	 * This method initializes all events of components.
	 */
	private void initEvents()
	{
		// Listeners call back into the outer panel, so each button acts on the panel's current
		// mode, lists and type.
		this.jButtonMoveLeft.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent action)
			{
				SubPanelIndex.this.moveFromRightToLeft();
			}		
		});
		
		this.jButtonMoveRight.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent action)
			{
				SubPanelIndex.this.moveFromLeftToRight();
			}		
		});
		
		this.jButtonOk.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent action)
			{
				// FAKEIDSET and INDEX each have their own creation method; every other mode falls
				// to the attribute diff of applyModificationOnIndex.
				if( SubPanelIndex.this._mode == Mode.FAKEIDSET )
				{
					SubPanelIndex.this.transformFakeIdSetToIdSet();
				}
				else if( SubPanelIndex.this._mode == Mode.INDEX )
				{
					SubPanelIndex.this.createIndex();
				}
				else
				{
					SubPanelIndex.this.applyModificationOnIndex();
				}
			}		
		});
		
		this.jButtonCancel.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent action)
			{
				// In the creation modes Cancel leaves the panel by asking the type for its edition
				// subpanel and installing it in the frame.
				if( (SubPanelIndex.this._mode == Mode.FAKEIDSET) || (SubPanelIndex.this._mode == Mode.INDEX) )
				{
					SubPanelIndex.this._frame.setSubpanel(SubPanelIndex.this._type.getEditionSubPanel(SubPanelIndex.this._frame));
				}
				else
				{
					// In the edit modes the lists are rebuilt from the relation, which drops any
					// moves not yet applied, and the combo items are re-added, so the type must be
					// selected again.
					SubPanelIndex.this.fillComponents();
					SubPanelIndex.this.selectRightType();
				}
			}		
		});
	}

	/**
	 * This method allows moving from left list to the right list.
	 */
	@SuppressWarnings("unchecked")
	private void moveFromLeftToRight()
	{
		// getSelectedIndex returns -1 when nothing is selected; in that case nothing moves and the
		// modified flag stays unchanged.
		if( this.jListLeft.getSelectedIndex() != -1 )
		{
			DefaultListModel<String> model_left = (DefaultListModel<String>) this.jListLeft.getModel();
	
			// All selected indices are passed, so a multiple selection moves in one call; the
			// casts hold because fillComponents always installs DefaultListModel instances.
			SwingUsefull.modelListTransfer(model_left, (DefaultListModel<String>) this.jListRight.getModel(), this.jListLeft.getSelectedIndices());
			
			// Setting the flag is what lets updateComponentsEnabled compute an enabled OK in the
			// edit modes, where the first update ran with the flag false.
			this._modified = true;
		
			this.updateComponentsEnabled();	
		}
	}

	/**
	 * This method allows moving from right list to the left list.
	 */
	@SuppressWarnings("unchecked")
	private void moveFromRightToLeft()
	{
		if( this.jListRight.getSelectedIndex() != -1 )
		{
			DefaultListModel<String> model_left = (DefaultListModel<String>) this.jListLeft.getModel();

			SwingUsefull.modelListTransfer((DefaultListModel<String>) this.jListRight.getModel(), model_left, this.jListRight.getSelectedIndices());

			this._modified = true;
			
			this.updateComponentsEnabled();	
		}
	}
	
	/**
	 * Select the right type in the combo box.
	 */
	private void selectRightType()
	{
		// The selected item is matched by its localized text, so the strings here must equal those
		// added in fillComponents; the identifier set entry exists only because fillComponents
		// adds it outside INDEX mode.
		if( (this._mode == Mode.FAKEIDSET) || (this._mode == Mode.IDSET) )
		{
			this.jComboBoxType.setSelectedItem(DmcUIUtilities.getNLS("SubPanelIndex.idSet"));		
		}
		else if( this._mode == Mode.INDEXPERFO )
		{
			this.jComboBoxType.setSelectedItem(DmcUIUtilities.getNLS("SubPanelIndex.Perf"));
		}
		else if( this._mode == Mode.INDEXUNIQ )
		{
			this.jComboBoxType.setSelectedItem(DmcUIUtilities.getNLS("SubPanelIndex.Uniq"));
		}
				
		// Only INDEX mode lets the user choose between unique and performance; in INDEX mode no
		// item is picked here, so the first item added, the performance entry, stays selected.
		if( this._mode!=Mode.INDEX )
		this.jComboBoxType.setEnabled(false);
	}
	
	/**
	 * Fills panel in function of the current edited or viewed object in mode
	 */
	@SuppressWarnings("unchecked")
	private void fillComponents()
	{
		// The name field is prefilled only in the edit modes; in the creation modes it starts
		// empty and must be typed before OK.
		if( (this._mode == Mode.IDSET) || (this._mode == Mode.INDEXPERFO) || (this._mode == Mode.INDEXUNIQ) )
		{
			this.jTextName.setText(this._name);		
		}
		
		// Clearing first makes fillComponents safe to call again from the Cancel handler without
		// duplicating entries.
		this.jComboBoxType.removeAllItems();
		this.jComboBoxType.addItem(DmcUIUtilities.getNLS("SubPanelIndex.Perf"));
		this.jComboBoxType.addItem(DmcUIUtilities.getNLS("SubPanelIndex.Uniq"));
		
		// The identifier set entry is omitted in INDEX mode, so the combo there can only produce a
		// unique or performance index.
		if( this._mode!=Mode.INDEX )
		this.jComboBoxType.addItem(DmcUIUtilities.getNLS("SubPanelIndex.idSet"));
				
		// New models are built on each call and swapped in at the end, so any selection in either
		// list is also reset.
		DefaultListModel<String> model_left = new DefaultListModel<String>();		
		DefaultListModel<String> model_right = new DefaultListModel<String>();
		
		// In the creation modes the right list starts empty and every possible attribute of the
		// type goes into the left list.
		if( (this._mode==Mode.FAKEIDSET)|| (this._mode==Mode.INDEX) )
		{
			Iterator<String> listOpa = null;
			
			// The only difference between the two creation modes here is the boolean passed to the
			// dictionary helper: true for FAKEIDSET, false for INDEX.
			if( this._mode==Mode.FAKEIDSET )
			listOpa = DmcUIDicoUtilities.getListOfPossibleAttributesForIndex(this._type.getType(),true).iterator();
			else
			listOpa = DmcUIDicoUtilities.getListOfPossibleAttributesForIndex(this._type.getType(),false).iterator();
			
			while( listOpa.hasNext() )
			model_left.addElement(listOpa.next());
		}
		
		// In the edit modes the relation's current attributes fill the right list in the order it
		// returns them and its unused attributes fill the left list.
		if( (this._mode==Mode.IDSET) || (this._mode==Mode.INDEXPERFO) || (this._mode==Mode.INDEXUNIQ) )
		{
			for( Object attName : this._relation.getAttributes() )
			model_right.addElement((String) attName);
			
			for( Object attName : this._relation.getListOfUnusedAttributes() )
			model_left.addElement((String) attName);
		}
		
		// Both models are installed only after they are complete, so the lists never show a
		// half-filled state.
		this.jListLeft.setModel(model_left);
		this.jListRight.setModel(model_right); 
	}
	
	
	/**
	 * Creates an index in function of form state.
	 */
	private void createIndex()
	{
		// A name of only spaces has a length above zero and is passed on to the dictionary as it
		// stands; only an empty field reaches the error dialog.
		final String name = this.jTextName.getText();
		
		if( name.length() > 0 )
		{
			try
			{
				List<String> atts = new ArrayList<String>();
				// The attribute order passed to the dictionary is the order of the right list, top
				// to bottom.
				final Enumeration<String> enume = ((DefaultListModel<String>) this.jListRight.getModel()).elements();
				while( enume.hasMoreElements() )
				atts.add(enume.nextElement());
					
				// unique
				if( this.jComboBoxType.getSelectedItem().toString().equals(DmcUIUtilities.getNLS("SubPanelIndex.Uniq")) )
				{
					// The unique branch is taken only when the selected text equals the localized
					// unique label exactly; any other selection, including the default performance
					// entry, falls to the performance branch.
					final IVPLMRADEDictionaryUnique unique = this._type.getType().createUnique(name, atts);
					this._type.addNewIndexUniq(unique);
				}
				else // by default  index
				{
					// The dictionary object is created on the type first and only then registered
					// on the UI node, so a dictionary exception leaves the node unchanged.
					final IVPLMRADEDictionaryUnique perfIndex = this._type.getType().createPerfoIndex(name, atts);
					this._type.addNewIndexPerfo(perfIndex);
					this._frame.setStatusMessage(DmcUIUtilities.getNLS("SubPanelIndex.indexCreated")); 
				}				
			}
			catch( VPLMRADEDictionaryException e )
			{
				// A dictionary failure is printed to the error stream with its stack trace and
				// then shown in a dialog, and the panel stays open with its inputs intact.
				System.err.println(e.getMessage());
				e.printStackTrace();
				JOptionPane.showMessageDialog(this.getRef(), e.getLocalizedMessage());
			}		
		}
		else 
		{
			// The message places the rejected name between two copies of the same localized
			// string, followed by the invalid-name text, in an error dialog.
			JOptionPane.showMessageDialog(this, DmcUIUtilities.getNLS("DMC.Comment")+name+DmcUIUtilities.getNLS("DMC.Comment")+DmcUIUtilities.getNLS("SubPanelIndex.nameNotValid"),DmcUIUtilities.getNLS("DMC.error"), JOptionPane.ERROR_MESSAGE);
		}
	}
	
	
	/**
	 * If some modifications have been made on the currently modified object, they are validated.
	 */
	@SuppressWarnings("unchecked")
	private void applyModificationOnIndex()
	{
		if( (this._mode==Mode.IDSET) || (this._mode==Mode.INDEXPERFO) || (this._mode==Mode.INDEXUNIQ) )
		{
			// The right list is the target state; it is compared with the relation's current
			// attributes to find what to add and what to remove.
			List<String> newAttributes = new ArrayList<String>();
			final Enumeration<String> enume = ((DefaultListModel<String>) this.jListRight.getModel()).elements();
			while( enume.hasMoreElements() )
			newAttributes.add(enume.nextElement());
		
			// Additions run before removals; an attribute present in both lists is neither added
			// nor removed, so moving a name out and back in leaves the relation as it was.
			List<String> oldAttributes = this._relation.getAttributes();
			
			// check for elements to add to the relation
			for( String newAtt : newAttributes )
			{
				// is the new attribute already in the list
				if( !oldAttributes.contains(newAtt) )
				{
					// Each change marks the type as modified; if nothing differs, for example
					// after moves that cancel out, the type is not marked at all.
					this._relation.addAttribute(newAtt);
					this._type.setModified();				
				}				
			}
			
			// check for elements to remove from the relation
			for( String oldAtt : oldAttributes )
			{
				// is the old attribute still in the new list
				if( !newAttributes.contains(oldAtt) )
				{
					// Removal is decided by membership only, so the order of attributes within the
					// relation is not compared or reordered.
					this._relation.removeAttribute(oldAtt);
					this._type.setModified();
				}					
			}
			
			// This status text is a literal rather than a localized string, unlike the other
			// status messages in the panel.
			this._frame.setStatusMessage("Modifications have been applied");		
		}
	}
	
	/**
	 * Updates components enabling in function of edition mode and current state.
	 */
	private void updateComponentsEnabled()
	{
		// All three flags start false so that any mode not matched below ends with every one of
		// these controls disabled.
		boolean isOkEnabled = false;
		boolean isNameEnabled = false;
		boolean isTypeEnabled = false;

		// FAKEIDSET enables the name and OK but not the type, since the combo is fixed on the
		// identifier set entry.
		if( (this._mode == Mode.FAKEIDSET) )
		{
			isNameEnabled = true;		
			isOkEnabled = true;
		}
		else if( (this._mode == Mode.INDEX) )
		{
			isNameEnabled = true;		
			isTypeEnabled = true;
			isOkEnabled = true;
		}
		else 
		{
			// In the edit modes OK is computed as enabled only after a move has set _modified; for
			// example, right after construction it is false.
			if( this._modified )
			{
				isOkEnabled = true;			
			}
		}
		
		// The combo's enabled state set here matches the one left by selectRightType, since both
		// enable it only in INDEX mode.
		this.jTextName.setEnabled(isNameEnabled);
		this.jComboBoxType.setEnabled(isTypeEnabled);
		this.jButtonOk.setEnabled(isOkEnabled);
		
		// moving and validation are always disabled
		this.jButtonMoveLeft.setEnabled(false);
		this.jButtonMoveRight.setEnabled(false);
		this.jButtonOk.setEnabled(false);
		this.jButtonOk.setVisible(false);
	}
	
	/**
	 * @return a reference of the current panel 
	 */
	private SubPanelIndex getRef()
	{
		return this;
	}
	
	/**
	 * Transforms a fake idset into a real one
	 */
	private void transformFakeIdSetToIdSet()
	{
		// The identifier set is created from the typed name and the right list's attributes in
		// their displayed order, then installed on the type node.
		final String name = this.jTextName.getText();
		
		if( name.length() > 0 )
		{
			try
			{
				List<String> atts = new ArrayList<String>();
				
				final Enumeration<String> enume = ((DefaultListModel<String>) this.jListRight.getModel()).elements();
				while( enume.hasMoreElements() )
				atts.add(enume.nextElement());
					
				// As with index creation, the dictionary object is built before the node is
				// changed, so an exception leaves the type's identifier set as it was.
				final IVPLMRADEDictionaryIdentifierSet set = this._type.getType().createIdSet(name, atts);
				
				this._type.setIdentifierSet(set);
				this._frame.setStatusMessage(DmcUIUtilities.getNLS("SubPanelIndex.idsetSet")); 
			}
			catch( final VPLMRADEDictionaryException e )
			{
				// Only the localized exception message is shown here; unlike createIndex nothing
				// is printed to the error stream.
				JOptionPane.showMessageDialog(this.getRef(), e.getLocalizedMessage());
			}
		}
		else 
		{
			JOptionPane.showMessageDialog(this, DmcUIUtilities.getNLS("DMC.Comment")+name+DmcUIUtilities.getNLS("DMC.Comment")+DmcUIUtilities.getNLS("SubPanelIndex.nameNotValid"),DmcUIUtilities.getNLS("DMC.error"), JOptionPane.ERROR_MESSAGE); 
		}
	}
	
	/**
	 * @see com.lanvebex.DMCJUI.swing.subpanels.BaseJPanel#getTitle()
	 */
	@Override
	public String getTitle()
	{
		// Each mode maps to its own localized title; the final else is reached only by INDEXUNIQ,
		// since the four other modes are checked first.
		if( this._mode == Mode.FAKEIDSET )
		return DmcUIUtilities.getNLS("SubPanelIndex.defineIdSet");
		else if( this._mode == Mode.IDSET )
		return DmcUIUtilities.getNLS("SubPanelIndex.editIdSet");
		else if( this._mode == Mode.INDEX )
		return DmcUIUtilities.getNLS("SubPanelIndex.createIndex");
		else if( this._mode == Mode.INDEXPERFO )
		return DmcUIUtilities.getNLS("SubPanelIndex.editPerfIndex");
		else
		return DmcUIUtilities.getNLS("SubPanelIndex.editUniqIndex");
	}
}
