/*
 * Dialog that asks how to copy one element under a new name. It shows the old element name, which
 * is read-only, the proposed new name, and an old/new substring pair. A key release in either
 * substring field rebuilds the new name by replacing the first literal match of the old substring
 * in the old name. The new name is checked against the naming rule chosen by _type and turns red
 * when it is invalid. Each of the four buttons stores a code in _mode (-1 abort, 0 don't copy, 1
 * apply, 2 apply to all), records the dialog position in the static _pPos and disposes the dialog.
 * A caller fills the fields through the setters and setType, then reads getMode and
 * getjTextFieldNewElt.
 */
package com.lanvebex.DMCJUI.swing.subpanels;

import com.lanvebex.DMCJUI.utils.DmcUIDicoUtilities;
import com.lanvebex.DMCJUI.utils.DmcUIUtilities;

import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Dialogue utilisé lors d'une sauvegarde de collection de nodes customisations en çopie.
 *
 */
public class SubPanelRenameElt extends JDialog {

	private static final long serialVersionUID = 1L;
	/** JLabel */
	private JLabel jLabelOldElt;
	/** JTextField */
	private JTextField jTextFieldOldElt;
	/** JLabel */
	private JLabel jLabelNewElt;
	/** JTextField */
	private JTextField jTextFieldNewElt;
	/** JLabel */
	private JLabel jLabelOldString;
	/** JTextField */
	private JTextField jTextFieldOldString;
	/** JLabel */
	private JLabel jLabelNewString;
	/** JTextField */
	private JTextField jTextFieldNewString;
	/** JButton*/
	private JButton jButtonApply;
	/** JButton*/
	private JButton jButtonApplyToAll;
	/** JButton*/
	private JButton jButtonDontCopy;
	/** JButton*/
	private JButton jButtonAbort;

	/** Type d'éléments */
	private int  _type =0; // 0: customi; 1: type; 2: attributs
        
	/** réponse de l'utilisateur */
	private int _mode=0; // -1: abort, 0: dontcopy, 1: apply, 2: applytoall

	/** Nom de l'élément en cours de renommage */
	private final String _sNameElt;


	
	/**
     * Constructor. 
     */
	public SubPanelRenameElt(Frame frame, boolean bool, String sNameElt) {
		// The boolean is passed to JDialog as the modal flag. _sNameElt must be set before
		// initialize(), because the title is built from it.
		super( frame, bool); 

		_sNameElt = sNameElt;
		
		initialize();
	}	
	
	/** Position de la boite de dialogue, conservée à la fermeture. */
	static Point _pPos=null; 
	
	/** Appelé uniquement lorsque la boite de dialogue est refermée.
	 * Enregistre la position puis ferme le dialogue.
	 * */
	private void saveLocAndDispose(){
		// _pPos is static, so the position is shared by all instances and getPos on a later dialog
		// returns where the last one was closed. The position is read before dispose.
		this._pPos=this.getLocation();
		this.dispose();
	}
	
	/** return position of the dialog */
	public Point getPos(){return	_pPos;}
	
	/**
     * Initialize the panel.
     */
    private void initialize() {
        // fillComponents only disables the old-name field, so its order relative to initEvents
        // does not matter.
        initComponents();
        initEvents();
        fillComponents();
    }	
    
    /**
     * Initialize the components.
     */
    private void initComponents() {
    	
    	this.setName("SubPanelRenameElt");
    	
    	jLabelOldElt = new JLabel();
    	jTextFieldOldElt = new JTextField();
    	jLabelNewElt = new JLabel();
    	jTextFieldNewElt = new JTextField();
    	jTextFieldNewElt.setName("jTextFieldNewElt");
    	
    	jLabelOldString = new JLabel();
    	jTextFieldOldString = new JTextField();
    	jTextFieldOldString.setName("jTextFieldOldString");
    	jLabelNewString = new JLabel();
    	jTextFieldNewString = new JTextField();
    	jTextFieldNewString.setName("jTextFieldNewString");
    	
    	jButtonApply = new JButton();
    	jButtonApply.setName("jButtonApply");
    	jButtonApplyToAll = new JButton();
    	jButtonApplyToAll.setName("jButtonApplyToAll");
    	jButtonDontCopy = new JButton();
    	jButtonDontCopy.setName("jButtonDontCopy");
    	jButtonAbort = new JButton();
    	jButtonAbort.setName("jButtonAbort");
    	
    	// Four-column grid: row 0 holds the old and new element names, row 1 the old and new
    	// substrings, and row 2 the four buttons. setLayout and add on a JDialog go to its content
    	// pane.
    	this.setLayout(new GridBagLayout());
    	this.setTitle(DmcUIUtilities.getNLS("SubPanelCustoCopyFrom.panelTitle")  + _sNameElt);

    	jLabelOldElt.setText(DmcUIUtilities.getNLS("SubPanelCustoCopyFrom.oldElt"));
    	GridBagConstraints gridBagConstraints = new GridBagConstraints();
    	gridBagConstraints.gridx = 0;
    	gridBagConstraints.gridy = 0;
    	gridBagConstraints.anchor = GridBagConstraints.EAST;
    	gridBagConstraints.insets = new Insets(20, 10, 0, 0);
    	this.add(jLabelOldElt, gridBagConstraints);
    	
    	jTextFieldOldElt.setColumns(15);
    	// Each text field gets a bold 11-point version of its own font.
    	jTextFieldOldElt.setFont(jTextFieldOldElt.getFont().deriveFont(Font.BOLD,11f));
    	GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
    	gridBagConstraints1.gridx = 1;
    	gridBagConstraints1.gridy = 0;
    	gridBagConstraints1.anchor = GridBagConstraints.WEST;
    	gridBagConstraints1.insets = new Insets(20, 5, 0, 0);
    	this.add(jTextFieldOldElt, gridBagConstraints1);

    	jLabelNewElt.setText(DmcUIUtilities.getNLS("SubPanelCustoCopyFrom.newElt"));
    	GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
    	gridBagConstraints2.gridx = 2;
    	gridBagConstraints2.gridy = 0;
    	gridBagConstraints2.anchor = GridBagConstraints.EAST;
    	gridBagConstraints2.insets = new Insets(20, 10, 0, 0);
    	this.add(jLabelNewElt, gridBagConstraints2);
    	
    	jTextFieldNewElt.setColumns(15);
    	jTextFieldNewElt.setFont(jTextFieldNewElt.getFont().deriveFont(Font.BOLD,11f));
    	GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
    	gridBagConstraints3.gridx = 3;
    	gridBagConstraints3.gridy = 0;
    	gridBagConstraints3.anchor = GridBagConstraints.WEST;
    	gridBagConstraints3.insets = new Insets(20, 5, 0, 20);
    	this.add(jTextFieldNewElt, gridBagConstraints3);
    	
    	jLabelOldString.setText(DmcUIUtilities.getNLS("SubPanelCustoCopyFrom.oldName"));
    	GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
    	gridBagConstraints4.gridx = 0;
    	gridBagConstraints4.gridy = 1;
    	gridBagConstraints4.anchor = GridBagConstraints.EAST;
    	gridBagConstraints4.insets = new Insets(10, 10, 0, 0);
    	this.add(jLabelOldString, gridBagConstraints4);
    	
    	jTextFieldOldString.setColumns(15);
    	jTextFieldOldString.setFont(jTextFieldOldString.getFont().deriveFont(Font.BOLD,11f));
    	GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
    	gridBagConstraints5.gridx = 1;
    	gridBagConstraints5.gridy = 1;
    	gridBagConstraints5.anchor = GridBagConstraints.WEST;
    	gridBagConstraints5.insets = new Insets(10, 5, 0, 0);
    	this.add(jTextFieldOldString, gridBagConstraints5);

    	jLabelNewString.setText(DmcUIUtilities.getNLS("SubPanelCustoCopyFrom.newName"));
    	GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
    	gridBagConstraints6.gridx = 2;
    	gridBagConstraints6.gridy = 1;
    	gridBagConstraints6.anchor = GridBagConstraints.EAST;
    	gridBagConstraints6.insets = new Insets(10, 10, 0, 0);
    	this.add(jLabelNewString, gridBagConstraints6);
    	
    	jTextFieldNewString.setColumns(15);
    	jTextFieldNewString.setFont(jTextFieldNewString.getFont().deriveFont(Font.BOLD,11f));
    	GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
    	gridBagConstraints7.gridx = 3;
    	gridBagConstraints7.gridy = 1;
    	gridBagConstraints7.anchor = GridBagConstraints.WEST;
    	gridBagConstraints7.insets = new Insets(10, 5, 0, 20);
    	this.add(jTextFieldNewString, gridBagConstraints7);
    	
    	jButtonApply.setText(DmcUIUtilities.getNLS("SubPanelCustoCopyFrom.apply"));
    	GridBagConstraints gridBagConstraints8a = new GridBagConstraints();
    	gridBagConstraints8a.gridx = 0;
    	gridBagConstraints8a.gridy = 2;
    	gridBagConstraints8a.insets = new Insets(20, 20, 20, 0);
    	this.add(jButtonApply, gridBagConstraints8a);
    	
    	jButtonApplyToAll.setText(DmcUIUtilities.getNLS("SubPanelCustoCopyFrom.applyToAll"));
    	GridBagConstraints gridBagConstraints8b = new GridBagConstraints();
    	gridBagConstraints8b.gridx = 1;
    	gridBagConstraints8b.gridy = 2;
    	gridBagConstraints8b.insets = new Insets(20, 10, 20, 0);
    	this.add(jButtonApplyToAll, gridBagConstraints8b);
    	
    	jButtonDontCopy.setText(DmcUIUtilities.getNLS("SubPanelCustoCopyFrom.dontCopy"));
    	GridBagConstraints gridBagConstraints8c = new GridBagConstraints();
    	gridBagConstraints8c.gridx = 2;
    	gridBagConstraints8c.gridy = 2;
    	gridBagConstraints8c.insets = new Insets(20, 10, 20, 0);
    	this.add(jButtonDontCopy, gridBagConstraints8c);
    	
    	jButtonAbort.setText(DmcUIUtilities.getNLS("SubPanelCustoCopyFrom.Abort"));
    	GridBagConstraints gridBagConstraints8d = new GridBagConstraints();
    	gridBagConstraints8d.gridx = 3;
    	gridBagConstraints8d.gridy = 2;
    	gridBagConstraints8d.insets = new Insets(20, 10, 20,20);
    	this.add(jButtonAbort, gridBagConstraints8d);
    	
    	// pack sizes the dialog to its components' preferred sizes; no location is set here.
    	this.pack();
    }

    /**
     * Fill the components of the panel with information
     * from the data parameter.
     */
    private void fillComponents() {

    	// The old element name can be changed only through setjTextFieldOldElt, not by the user.
    	jTextFieldOldElt.setEnabled(false);
    }
    
   

    /** check String value to see if it corresponds to an applicable name for current type
     * Color background and name accordingly
     * _type == 0 : -> customi
     * _type == 1 : -> type
     * _type == 2 : -> attributs
     * other types are not checked
     * 
     *  */    
    private void checkStr(String sNewName) {
   		 
    	// _type values outside 0-2 leave the colours unchanged. Since && binds tighter than ||,
    	// each clause pairs one type with its validator. A valid name resets the field to white on
    	// black, so fixing a name clears the red warning.
    	if( _type== 0 ||    _type ==1 ||    _type ==2  ) // ID customi type attrib:	
    	{
    		Color bg = Color.WHITE ; 
    		Color fg = Color.BLACK ; 

    		// valeur par défaut 0 pour la Customi
    		if( _type == 0 && !DmcUIDicoUtilities.isCustomizationNameValid(sNewName) ||
    			_type == 1 && !DmcUIDicoUtilities.isTypeNameValid(sNewName) ||
    			_type == 2 && !DmcUIDicoUtilities.isAttributeNameValid(sNewName) 
    				)
    		{
    			bg = Color.RED ; 
    			fg = Color.WHITE ; 
    		}

    		jTextFieldNewElt.setBackground(bg);
    		jTextFieldNewElt.setForeground(fg);
    	}
    	
    }

    /**
     * Example: old element "ABC_Part", old substring "ABC", new substring "XYZ" gives "XYZ_Part".
     * An empty old substring matches at position 0, so the new substring is prepended, giving
     * "XYZABC_Part". If the old substring is not found, the new name is reset to the old element
     * name, replacing any manual edit. The field is written only when the computed text differs.
     */
    private void replaceStr() {
		String sTxtNew = jTextFieldNewElt.getText();
		String sStrOld = jTextFieldOldString.getText();
		String sStrNew = jTextFieldNewString.getText();
		// the typed strings are taken literally, not as regular expressions
		String sCorrectedNewName= jTextFieldOldElt.getText().replaceFirst(Pattern.quote(sStrOld), Matcher.quoteReplacement(sStrNew));
		if(!sCorrectedNewName.equals(sTxtNew))
			jTextFieldNewElt.setText(sCorrectedNewName);
		// The computed name is validated even when the field text did not change.
		checkStr(sCorrectedNewName);
	}
    
    /**
     * Initialize the events.
     */
    private void initEvents() {

    	jTextFieldNewElt.addKeyListener(new KeyListener() {
    		public void keyPressed(KeyEvent arg0) {
    		}
    		public void keyReleased(KeyEvent arg0) {

    			// A manual edit of the new name is only validated, never recomputed from the
    			// substrings.
    			checkStr( jTextFieldNewElt.getText() );

    		}
    		public void keyTyped(KeyEvent arg0) {
    		}
    	}); 

    	
    	jTextFieldNewString.addKeyListener(new KeyListener() {
    			
    		@Override
    		public void keyTyped(KeyEvent arg0) {
    			
    		}
    		
    		@Override
    		public void keyReleased(KeyEvent arg0) {
    			// Any key release here, even an arrow key, recomputes the new name and overwrites
    			// manual edits in that field.
    			replaceStr();
    		}
    		
    		@Override
    		public void keyPressed(KeyEvent arg0) {
    			
    		}
    	});
    	
    	jTextFieldOldString.addKeyListener(new KeyListener() {
			
			@Override
			public void keyTyped(KeyEvent arg0) {
			}
			
			@Override
			public void keyReleased(KeyEvent arg0) {
				// Same effect as the new-substring field: the derived name replaces the current
				// new name.
				replaceStr();
			}
			
			@Override
			public void keyPressed(KeyEvent arg0) {
			}
		});
    	
    	jButtonApply.addActionListener(new ActionListener() {
    		public void actionPerformed(ActionEvent evt) {
    			// Each button stores its code before saveLocAndDispose, so _mode is set by the
    			// time the dialog is disposed.
    			_mode = 1;
    			saveLocAndDispose();
    		}
    	});
    	jButtonApplyToAll.addActionListener(new ActionListener() {
    		public void actionPerformed(ActionEvent evt) {
    			_mode = 2;
    			saveLocAndDispose();
    		}
    	});
    	jButtonDontCopy.addActionListener(new ActionListener() {
    		public void actionPerformed(ActionEvent evt) {
    			_mode = 0;
    			saveLocAndDispose();
    		}
    	});
    	jButtonAbort.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent arg0) {
				_mode = -1;
				saveLocAndDispose();
			}
		});
    	
    }

    /** set Name of old elt */
	public void setjTextFieldOldElt(String string) {
		 // Setting text from code fires no key listener, so none of these setters recomputes or
		 // revalidates the new name; setType does the revalidation.
		 this.jTextFieldOldElt.setText(string);		
	}

	/** set name of old string replace */
	public void setjTextFieldOldStr(String string) {
		   this.jTextFieldOldString.setText(string);		
	}
	
	public void setjTextFieldNewElt(String string) {
		this.jTextFieldNewElt.setText(string);
		
	}
	
	public void setjTextFieldNewStr(String string) {
		   this.jTextFieldNewString.setText(string);		
	}
	
	/** get name of new elt */
	public String getjTextFieldNewElt(){
		return this.jTextFieldNewElt.getText() ;
	}
	
	/** get name of new String */
	public String getjTextFieldNewStr(){
		return this.jTextFieldNewString.getText() ;
	}
		
	// getteurs fieldz old
	public String getjTextFieldOldElt(){ return this.jTextFieldOldElt.getText() ;	}
	public String getjTextFieldOldStr(){ return this.jTextFieldOldString.getText() ;	}
	
	/**
	 * A dialog closed without any of the four buttons keeps _mode at its initial 0 (don't copy)
	 * and does not record its position.
	 */
	public int getMode(){
		return  _mode ;
	}
	
	 // 0: customi; 1: type; 2: attributs
	public void setType(int iType) {
		// The current new name is revalidated immediately, so calling this after
		// setjTextFieldNewElt colours a prefilled invalid name.
		this._type = iType;
		checkStr(this.jTextFieldNewElt.getText());
	}
	
	
}
