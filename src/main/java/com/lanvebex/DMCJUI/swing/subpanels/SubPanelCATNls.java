/*
 * Builds a Swing panel for editing display labels of one customization as a CATNls file, with one
 * row per customization, per dictionary type, and per attribute, identifier set or inherited
 * attribute of each type. initComponents lays out the rows through initType and initLineCATNls,
 * which also record every row object in _listCATNlsObject in display order. The button listeners
 * set up by initEvents route through selectCATNlsFile, which writes the chosen path into the path
 * text field; saveCATNls and openCATNls then read that field. Saving turns the list order into
 * dotted keys, and opening parses dotted keys back to rows through traitLine and getCATNLSObject.
 */
package com.lanvebex.DMCJUI.swing.subpanels;

import com.lanvebex.DMCJUI.logger.Logger;
import com.lanvebex.DMCJUI.parameters.DmcUIParameters;
import com.lanvebex.DMCJUI.swing.nodes.impl.DmcUINodeCustomization;
import com.lanvebex.DMCJUI.swing.nodes.impl.DmcUINodeType;
import com.lanvebex.DMCJUI.utils.DmcUIUtilities;
import com.lanvebex.vplmradedictionaryinterfaces.IVPLMRADEDictionaryAttribute;
import com.lanvebex.vplmradedictionaryinterfaces.IVPLMRADEDictionaryType;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

/**
 * SubPanel of DMCSwingUI.
 */
public final class SubPanelCATNls
	extends
	BaseJPanel
{

	/**
	 * Used only for a debug trace of each label written by saveCATNls.
	 */
	private static final Logger	LOGGER	= Logger.getLogger(SubPanelCATNls.class);


	/**
	 * The swing JFrame in which this JPanel will be displayed
	 */
	private final IMainJFrame	_frame;

	/**
	 * The node in which this JPanel has been launched from
	 */
	private final DmcUINodeCustomization	_custo;

	
	/**
	 * Cancel button
	 */
	private JButton jButtonCancel;

	/**
	 * Save button
	 */
	private JButton jButtonSave;

	/**
	 * Save as button
	 */
	private JButton jButtonSaveAs;
	
	/**
	 * Swing panel into scroll panel
	 */
	private JPanel	jInsidePanel;

	/**
	 * Scroll panel
	 */
	private JScrollPane jScrollPanel;

	/**
	 * Open label.
	 */
	private JLabel	jLabelOpen;
	
	/**
	 * Swing edit text CATNls file
	 */
	private JTextField	jTextFieldCATNlsFilePath;

	/**
	 * Swing button ... to open a CATNls
	 */
	private JButton	jButtonFileOpen;

	
	/**
	 * Grid row of the last line added to jInsidePanel; initLineCATNls increments it before placing
	 * a line, so the first line sits in row 1 and each later one goes one row lower.
	 */
	private int _posY = 0;
	
	/**
	 * List of CATNLSObject
	 */
	private List<CATNLSObject> _listCATNlsObject;

	/**
	 * last selected path
	 */
	static String _pathSearch = "";

	
	private static final long	serialVersionUID	= 1L;

	/**
	 * Constructor.
	 * 
	 * @param frame
	 * @param custo
	 */
	protected SubPanelCATNls(IMainJFrame frame, DmcUINodeCustomization custo)
	{
		super();
		_frame = frame;
		_custo = custo;

		// Components must exist before initEvents attaches listeners to the buttons.
		initialize();
	}
	
	
	/**
	 * Constructor with parent stamdard DmcUINodeType
	 * 
	 * @param frame
	 * @param custoParent
	 */
	protected SubPanelCATNls(IMainJFrame frame, DmcUINodeType custoParent)
	{
		super();
		_frame = frame;
		// The edited customization is taken from the parent type node, so both constructors leave
		// _custo set before initialize reads its name and modeler.
		_custo = custoParent.getCustomization();

		initialize();
	}

	
	/**
	 * This method initializes the panel.
	 */
	private void initialize()
	{
		initComponents();
		initEvents();
		// Only fills the shared folder when it is still empty, so a folder chosen earlier in any
		// instance is kept.
		if (_pathSearch.equals(""))
			_pathSearch = DmcUIParameters.getInstance().getWorkingFolderPath();
	}

	
	/**
	 * This method initializes a line of CATNls
	 * 
	 * @param obj
	 * @param offset
	 */
	private void initLineCATNls(CATNLSObject obj, int offset)
	{
		// The offset column indents rows by level: 0 for the customization line, 1 for type lines,
		// 2 for attribute-level lines, with the text field placed one column to the right.
		GridBagConstraints gridConstraintsCartouche = new GridBagConstraints();
		gridConstraintsCartouche.gridx = offset;
		gridConstraintsCartouche.gridy = ++_posY;
		gridConstraintsCartouche.gridwidth = 1;
		gridConstraintsCartouche.anchor = GridBagConstraints.NORTHEAST;
		gridConstraintsCartouche.insets = new Insets(7, 10, 5, 5);
		// Colours the label by row kind: kinds 0 to 2 are blue and kind 3 is green. Kind 4 is
		// black on an opaque light gray background, the same styling as the info label added in
		// initComponents. Any other value keeps the default look.
		switch (obj.getType())
		{	case 0:
			{	obj.getJLabelName().setForeground(Color.BLUE);
				break;
			}
			case 1:
			{	obj.getJLabelName().setForeground(Color.BLUE);
				break;
			}
			case 2:
			{	obj.getJLabelName().setForeground(Color.BLUE);
				break;
			}
			case 3:
			{	obj.getJLabelName().setForeground(Color.GREEN);
				break;
			}
			case 4:
			{	obj.getJLabelName().setOpaque(true);
				obj.getJLabelName().setForeground(Color.BLACK);
				obj.getJLabelName().setBackground(Color.LIGHT_GRAY);
				break;
			}
		}
		jInsidePanel.add(obj.getJLabelName(), gridConstraintsCartouche);
		
		GridBagConstraints gridConstraintsSet = new GridBagConstraints();
		gridConstraintsSet.gridx = offset + 1;
		gridConstraintsSet.gridy = _posY;
		gridConstraintsSet.gridwidth = 2;
		gridConstraintsSet.anchor = GridBagConstraints.NORTHWEST;
		gridConstraintsSet.insets = new Insets(5, 0, 5, 10);
		jInsidePanel.add(obj.getJTextFieldCATNls(), gridConstraintsSet);
		
		// Adding here, in layout order, means the list mirrors the screen order: customization
		// first, then each type followed by its own lines.
		_listCATNlsObject.add(obj);
	}

	/**
	 * This method initializes the Swing components, without its events.
	 */
	private void initComponents()
	{

		setName("CATNLSDialog");
		jButtonSave = new JButton();
		jButtonSave.setName("jButtonSave");
		jButtonSaveAs = new JButton();
		jButtonSaveAs.setName("jButtonSaveAs");
		jButtonCancel = new JButton();
		jButtonCancel.setName("jButtonCancel");
		jInsidePanel = new JPanel();
		jScrollPanel = new JScrollPane();
		jLabelOpen = new JLabel();
		jTextFieldCATNlsFilePath = new JTextField();
		jTextFieldCATNlsFilePath.setName("jTextFieldCATNlsFilePath");
		jButtonFileOpen = new JButton();
		jButtonFileOpen.setName("jButtonFileOpen");

		_listCATNlsObject = new ArrayList<CATNLSObject>();

		setLayout(new GridBagLayout());
		setOpaque(false);

		GridBagConstraints gridConstraints = new GridBagConstraints();
		gridConstraints.gridx = 0;
		gridConstraints.gridy = 0;
		gridConstraints.gridwidth = 2;
		gridConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridConstraints.insets = new Insets(6, 10, 10, 0);
		jLabelOpen.setText(DmcUIUtilities.getNLS("DMCSubPanelCATNls.open"));
		add(jLabelOpen, gridConstraints);
		
		gridConstraints = new GridBagConstraints();
		gridConstraints.gridx = 2;
		gridConstraints.gridy = 0;
		gridConstraints.gridwidth = 3;
		gridConstraints.anchor = GridBagConstraints.NORTHEAST;
		gridConstraints.insets = new Insets(4, 0, 10, 0);
		jTextFieldCATNlsFilePath.setColumns(40);
		add(jTextFieldCATNlsFilePath, gridConstraints);
		
		gridConstraints = new GridBagConstraints();
		gridConstraints.gridx = 5;
		gridConstraints.gridy = 0;
		gridConstraints.anchor = GridBagConstraints.NORTHWEST;
		jButtonFileOpen.setText(DmcUIUtilities.getNLS("DMC.etc"));
		gridConstraints.insets = new Insets(3, 0, 10, 10);
		add(jButtonFileOpen, gridConstraints);

		jInsidePanel.setLayout(new GridBagLayout());
		jInsidePanel.setBackground(Color.WHITE);

		// The customization row is kind 0 and must come first, because saveCATNls takes the key
		// prefix from the kind 0 row met before any other row.
		CATNLSObject obj =  new CATNLSObject(_custo.getName(), 0);
		initLineCATNls( obj, 0);

		// One block of rows per customized type of the modeler; the scroll area below then wraps
		// jInsidePanel with a preferred size of 600 by 400.
		for ( IVPLMRADEDictionaryType custoType : _custo.getModeler().getCustoTypes())
			initType(custoType);
		
		jScrollPanel.setViewportView(jInsidePanel);
		jScrollPanel.setPreferredSize(new Dimension(600, 400 ));
		GridBagConstraints gridConstraintsScrollPanel = new GridBagConstraints();
		gridConstraintsScrollPanel.gridx = 0;
		gridConstraintsScrollPanel.gridy = 1;
		gridConstraintsScrollPanel.gridheight = 10;
		gridConstraintsScrollPanel.gridwidth = 10;
		add(jScrollPanel, gridConstraintsScrollPanel);
		
		jButtonSave.setText(DmcUIUtilities.getNLS("DmcTools.menu.save"));
		GridBagConstraints gridConstraintsSave = new GridBagConstraints();
		gridConstraintsSave.gridx = 2;
		gridConstraintsSave.gridy = 11;
		gridConstraintsSave.anchor = GridBagConstraints.NORTHEAST;
		gridConstraintsSave.insets = new Insets(20, 10, 10, 5);
		add(jButtonSave, gridConstraintsSave);

		jButtonSaveAs.setText(DmcUIUtilities.getNLS("DmcTools.menu.saveAs"));
		GridBagConstraints gridConstraintsSaveAs = new GridBagConstraints();
		gridConstraintsSaveAs.gridx = 3;
		gridConstraintsSaveAs.gridy = 11;
		gridConstraintsSaveAs.anchor = GridBagConstraints.NORTH;
		gridConstraintsSaveAs.insets = new Insets(20, 5, 10, 5);
		add(jButtonSaveAs, gridConstraintsSaveAs);

		jButtonCancel.setText(DmcUIUtilities.getNLS("DMC.Cancel"));
		GridBagConstraints gridConstraintsCancel = new GridBagConstraints();
		gridConstraintsCancel.gridx = 4;
		gridConstraintsCancel.gridy = 11;
		gridConstraintsCancel.anchor = GridBagConstraints.NORTHWEST;
		gridConstraintsCancel.insets = new Insets(20, 5, 10, 10);
		add(jButtonCancel, gridConstraintsCancel);

		JLabel jLabelInfoWT1 = new JLabel();
		jLabelInfoWT1.setText(DmcUIUtilities.getNLS("SubPanelCATNls.info"));
		GridBagConstraints gridConstraintsInfoWT1 = new GridBagConstraints();
		gridConstraintsInfoWT1.gridx = 9;
		gridConstraintsInfoWT1.gridy = 11;
		gridConstraintsInfoWT1.anchor = GridBagConstraints.EAST;
		gridConstraintsInfoWT1.insets = new Insets(20, 5, 10, 10);
		jLabelInfoWT1.setOpaque(true);
		jLabelInfoWT1.setForeground(Color.BLACK);
		jLabelInfoWT1.setBackground(Color.LIGHT_GRAY);
		add(jLabelInfoWT1, gridConstraintsInfoWT1);

	}

	
	/**
	 * Init type line
	 * 
	 * @param custoType
	 */
	private void initType(IVPLMRADEDictionaryType custoType)
	{
		// Adds the type row (kind 1) and then its child rows at offset 2: own attributes as kind
		// 2, the identifier set as kind 3 if present, and inherited attributes as kind 4. Each
		// child row also gets the type name as its second argument.
		CATNLSObject obj = new CATNLSObject(custoType.getName(), 1);
		initLineCATNls( obj, 1);
		
		// Holds the names of the type's own attributes so that an inherited attribute with the
		// same name is not listed a second time as kind 4.
		List<String> listAttribs = new ArrayList<String>();
		
		for ( IVPLMRADEDictionaryAttribute attrib : custoType.getCustoAttributes())
		{
			listAttribs.add(attrib.getName());
			obj = new CATNLSObject(attrib.getName(), custoType.getName(), 2);
			initLineCATNls( obj, 2);
		}
		
		if (custoType.getCustoIdentifierSet() != null)
		{
			obj = new CATNLSObject(custoType.getCustoIdentifierSet().getName(), custoType.getName(), 3);
			initLineCATNls( obj, 2);
		}
		
		for ( String attribName : custoType.getInheritAttributesNames())
		{
			if ( listAttribs.contains(attribName) == false)
			{
				obj = new CATNLSObject(attribName, custoType.getName(), 4);
				initLineCATNls( obj, 2);
			}
		}
	}
	
	/**
	 * This method initializes the Swing components events of this object's
	 * panel.
	 */
	private void initEvents()
	{

		jButtonSave.addActionListener(new ActionListener() {

			/**
			 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
			 */
			@Override
			public void actionPerformed(ActionEvent arg0) {

				// With no path yet, Save behaves like Save As and only writes if the user approves
				// a folder in the chooser; otherwise it overwrites the file already named in the
				// field.
				String sPath = jTextFieldCATNlsFilePath.getText();
				if (sPath == null || sPath.equals(""))
				{
					if (selectCATNlsFile(true))
						saveCATNls();
				}
				else
					saveCATNls();
			}
		});
		
		jButtonFileOpen.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				// Loading happens only after an approved file choice, and it fills labels of
				// existing rows rather than adding new ones.
				if (selectCATNlsFile(false))
					openCATNls();
			}
		});
		
		jButtonSaveAs.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				if (selectCATNlsFile(true))
					saveCATNls();
			}
		});

		jButtonCancel.addActionListener(new ActionListener() {

			/**
			 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
			 */
			@Override
			public void actionPerformed(ActionEvent arg0) {
				// Leaves without writing anything and shows the selected node's subpanel again.
				_frame.showSelectedNodeSubpanel();
			}
		});
	}

	@Override
	public String getTitle()
	{
		// The panel title is the customization name, which is also the base of the file name built
		// in selectCATNlsFile.
		return _custo.getName();
	}

	
	/**
	 * Save CATNls
	 */
	void saveCATNls()
	{
		String sPath = jTextFieldCATNlsFilePath.getText();
		if (sPath == null || sPath.equals(""))
			return;

		File fileCATNls = new File(sPath);
		// The file is removed and recreated so it ends up holding only the current labels. If
		// deletion fails, createNewFile returns false but the file still exists, so writing goes
		// ahead and FileWriter truncates it.
		if (fileCATNls.exists())
		{
			if (fileCATNls.delete() == false)
			{
				System.out.println("cannot delete file " + fileCATNls.getName());
			}
		}

		try
		{
			if (fileCATNls.createNewFile() == false)
			{
				System.out.println("cannot create new file " + fileCATNls.getName());
			}
			
			if (fileCATNls.exists())
			{
				// tag and tag2 carry the last customization name and the last type name across
				// iterations, so each attribute-level row is keyed by the rows before it in list
				// order.
				String tag = null;
				String tag2 = null;
				PrintWriter out = new PrintWriter(new BufferedWriter(new FileWriter(jTextFieldCATNlsFilePath.getText())));
				for ( CATNLSObject obj : _listCATNlsObject)
				{
					String line = null;
					// Builds the key by kind. For example, rows Custo (kind 0), Part (kind 1) and
					// Mass (kind 2) give the keys Custo, Custo.Part and Custo.Part.Mass. Kinds 3
					// and 4 follow the default branch too.
					switch (obj.getType())
					{	case 0:
						{	tag = obj.getName();
							line = tag;
							break;
						}
						case 1:
						{	tag2 = obj.getName();
							line = tag + "." + tag2;
							break;
						}
						default:
						{	line = tag + "." + tag2 + "." + obj.getName();
							break;
						}
					}
					
					// Rows with an empty or null label are skipped, so the file has a line only
					// for each labelled row, in the form Custo.Part.Mass="Weight";
					if (obj.getCATNls() !=null && obj.getCATNls().equals("") == false)
					{
						LOGGER.debug(obj.getName()+" a pour CATNls "+obj.getCATNls()) ;
						line += "="+ "\"" + obj.getCATNls()+ "\";" ;
						
						out.println(line);
					}
				}
				// The writer is closed only on this path; an IOException raised while opening it
				// goes to the catch below, which prints the trace and shows the message in an
				// error dialog.
				out.close();
			}
			else
			{
				JOptionPane.showMessageDialog(null, DmcUIUtilities.getNLS("DMCSubPanelCATNls.noFile"), DmcUIUtilities.getNLS("DMC.error"), JOptionPane.ERROR_MESSAGE);
			}
			
		} catch (IOException e1) {
			e1.printStackTrace();
			JOptionPane.showMessageDialog(null, e1.toString(), DmcUIUtilities.getNLS("DMC.error"), JOptionPane.ERROR_MESSAGE);
		}
	}
	
	/**
	 * Select CATNLS file
	 */
	private boolean selectCATNlsFile(boolean forSave)
	{
		String path = jTextFieldCATNlsFilePath.getText();
		// An empty field makes the chooser start in the shared last folder instead.
		if (path.equals(""))
			path = _pathSearch;

		JFileChooser fc = new JFileChooser(path);
		fc.setName("SaveCATNLS");

		if (forSave)
		{
			// In save mode the user picks a folder, not a file, and the file name is always
			// derived from the customization name.
			fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		}
		else
		{
			fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
		}
		FileFilter filter = new FileFilter()
		{
			@Override
			public boolean accept(File file)
			{
				// Folders stay visible so the user can navigate, and only files whose name ends
				// with the customization name plus .CATNls are listed.
				if (file.isDirectory())
				{
					return true;
				}
				if (file.getName().endsWith(_custo.getName()+".CATNls"))
				{
					return true;
				}
				return false;
			}

			@Override
			public String getDescription()
			{
				return _custo.getName()+".CATNls";
			}
		};
		fc.setFileFilter(filter);
		int ok = -1;
		// getRef gives this panel as the parent of the chooser dialog.
		if (forSave)
			ok= fc.showSaveDialog(getRef());
		else
			ok= fc.showOpenDialog(getRef());
		
		if (ok == JFileChooser.APPROVE_OPTION)
		{	String sSelectedPath = null;
			if (forSave)
			{	sSelectedPath = fc.getSelectedFile() + File.separator +_custo.getName()+".CATNls";
				_pathSearch = fc.getSelectedFile().getAbsolutePath();
			}
			else
			{	sSelectedPath = fc.getSelectedFile().getAbsolutePath();
				// In open mode the chosen file is used as is, and its parent folder becomes the
				// shared search path.
				_pathSearch = fc.getSelectedFile().getParent();
			}
			// The chosen path goes into the text field because saveCATNls and openCATNls both read
			// their target from there, not from a return value.
			jTextFieldCATNlsFilePath.setText(sSelectedPath);
			jTextFieldCATNlsFilePath.setToolTipText(sSelectedPath);
		}
		else
			return false;
		
		return true;
	}


	/** 
	 * Open labels CATNls
	 */
	private void openCATNls() 
	{
		String filename = jTextFieldCATNlsFilePath.getText();
		if (filename == null || filename.equals(""))
			return;
		
		BufferedReader reader = null;
		try
		{
			reader = new BufferedReader(new FileReader(filename));
			String line = null;
			// Each line is handled on its own, so lines that match no row simply change nothing.
			while ((line = reader.readLine()) != null)
			{
				traitLine(line);
			}
			// The reader is also closed in the finally block; closing a BufferedReader twice is
			// harmless.
			reader.close();
		}
		catch (IOException ioe)
		{
			ioe.printStackTrace();
			JOptionPane.showMessageDialog(null, ioe.toString(), DmcUIUtilities.getNLS("DMC.error"), JOptionPane.ERROR_MESSAGE);
		}
		finally
		{
			if (reader != null)
			{
				try
				{
					reader.close();
				}
				catch (IOException ioe)
				{
					ioe.printStackTrace();
				}
			}
		}
	}

	/**
	 * Read CATNls line
	 * 
	 * @param line
	 */
	private void traitLine(String line)
	{
		// All the text after the first '=' is kept as the value. Lines without '=' are ignored.
		String[] tab = line.split("=", 2);
		if (tab.length < 2)
			return;
		String catNls = tab[1];
		// Strips the opening quote and the first ";-pair found, so "Weight"; becomes Weight,
		// reversing the format written by saveCATNls.
		if (catNls.startsWith("\""))
			catNls = catNls.replaceFirst("\"", "");
		if (catNls.endsWith("\";"))
			catNls = catNls.replaceFirst("\";", "");

		String attribs = tab[0];
		if (attribs == null || attribs.equals(""))
			return;

		// Counts the key's segments as one plus the number of dots, so Custo.Part.Mass gives 3.
		// The loop stops at a dot in position 0, so a key that begins with a dot is counted as one
		// segment.
		int nbPoint = 1;
		int index = attribs.indexOf(".", 0);
		while (index > 0)
		{
			nbPoint += 1;
			index = attribs.indexOf(".", index + 1);
		}
		
		String[] tabAttribs = attribs.split("\\."); 
		CATNLSObject obj = null;
		// Keys with more than three segments match no case and are ignored.
		switch (nbPoint)
		{	case 1:
			{
				// A one-segment key is matched against kind 0 rows by the whole key text.
				obj = getCATNLSObject(0, attribs, "");
				if (obj != null)
					obj.setJTextFieldCATNls(catNls);
				break;
			}
			case 2:
			{
				// A two-segment key ignores its first segment and matches a kind 1 row by the type
				// name.
				obj = getCATNLSObject(1, tabAttribs[1], "");
				if (obj != null)
					obj.setJTextFieldCATNls(catNls);
				break;
			}
			case 3:
			{
				// A three-segment key looks up the last segment with the middle segment as father.
				// It tries kinds 2, 3 and 4 in that order, so when names collide, an own attribute
				// is filled before an identifier set or an inherited attribute.
				obj = getCATNLSObject(2, tabAttribs[2], tabAttribs[1]);
				if (obj != null)
					obj.setJTextFieldCATNls(catNls);
				else
				{
					obj = getCATNLSObject(3, tabAttribs[2], tabAttribs[1]);
					if (obj != null)
						obj.setJTextFieldCATNls(catNls);
					else
					{
						obj = getCATNLSObject(4, tabAttribs[2], tabAttribs[1]);
						if (obj != null)
							obj.setJTextFieldCATNls(catNls);
					}
				}
				break;
			}
		}
	}
	
	/**
	 * Returns CATNLSObject with parameters type and name
	 * 
	 * @param type
	 * @param name
	 * @param father
	 * @return CATNLSObject
	 */
	private CATNLSObject getCATNLSObject(int type, String name, String father)
	{
		// Linear search that returns the first row with the same kind, name and father, or null
		// when none matches.
		for ( CATNLSObject obj : _listCATNlsObject)
		{
			if (obj.getType() == type && obj.getName().equals(name) && obj.getFather().equals(father))
				return obj;
		}
		return null;
	}

	
	/**
	 * @return the reference of this object's instance, needed to refer to in inner
	 *         classes methods overriding
	 */
	private SubPanelCATNls getRef()
	{
		// Returns this panel so it can serve as the parent component of the file chooser dialogs.
		return this;
	}

}
