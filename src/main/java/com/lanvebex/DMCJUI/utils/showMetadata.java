/*
 * Swing panel that lists a customization's content in a scrollable list with multiple selection
 * and a red highlight. Content comes either from the dictionary (types, their attributes,
 * identifier sets and keys) or from a text file read line by line. _lEltShowed holds the strings
 * that selectItem uses to locate a row by index. One fillComponents variant reads those strings
 * from a second file and selects every row not listed in it. The scroll pane's height grows by 18
 * pixels per entry, up to iMax.
 */
package com.lanvebex.DMCJUI.utils;

import com.lanvebex.DMCJUI.swing.nodes.impl.DmcUIFactoryNode;
import com.lanvebex.vplmradedictionaryinterfaces.IVPLMRADEDictionaryAttribute;
import com.lanvebex.vplmradedictionaryinterfaces.IVPLMRADEDictionaryIdentifierSet;
import com.lanvebex.vplmradedictionaryinterfaces.IVPLMRADEDictionaryType;
import com.lanvebex.vplmradedictionaryinterfaces.VPLMRADEDictionaryException;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.naming.NamingException;
import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public class showMetadata extends JPanel {

	private JLabel						jLabelCustoContenu;
	private JList						jListCustoContenu;
	private JScrollPane					jScrollPanelCustoContenu;
	/**
	 * In dictionary mode this gets one key per list row, in the same order, so an index here is
	 * also a row index. It stays null until a fill method assigns it, and selectItem dereferences
	 * it.
	 */
	List<String>						_lEltShowed	= null;
	/**
	 * Height cap in pixels for the scroll pane. It is static, so setting it to 710 in the
	 * constructor changes the cap for every instance.
	 */
	static int							iMax		= 420;

	private static final long			serialVersionUID	= 1L;

	public showMetadata(boolean IsDoubleBuffered) {
		super(IsDoubleBuffered);

		if (DmcUIUtilities.isDriveByEnv()) {
			iMax = 710;
		}

		initialize();
	}


	private void initialize() {

		initComponents();	
	}

	private void initComponents() {
		GridBagConstraints				gridBagConstraints;

		jScrollPanelCustoContenu = new JScrollPane();
		jListCustoContenu = new JList();
		jLabelCustoContenu = new JLabel();

		setLayout(new GridBagLayout());

		jLabelCustoContenu.setText(DmcUIUtilities.getNLS("SubPanelCustoCopyFrom.CustoContenu"));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.gridwidth = 2;
		add(jLabelCustoContenu, gridBagConstraints);

		jListCustoContenu.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		// In the listShowed variant of fillComponents, the selected rows are those absent from the
		// shown list, so the red highlight marks them.
		jListCustoContenu.setSelectionBackground(Color.RED);
		jScrollPanelCustoContenu.setViewportView(jListCustoContenu);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.insets = new Insets(10, 0, 0, 0);
		add(jScrollPanelCustoContenu, gridBagConstraints);
	}

	/**
	 * Builds the list model and _lEltShowed together, one entry in each per row, keeping the two
	 * aligned.
	 */
	private void fillComponentFromDico(String customization) {

		try {
			DefaultListModel				model = new DefaultListModel();

			_lEltShowed = new ArrayList<String>();

			for (IVPLMRADEDictionaryType nodeTypeCusto : DmcUIFactoryNode.loadCustomization(customization).getModeler().getCustoTypes()) {

				model.addElement(nodeTypeCusto.getName());
				// Type rows use a key of the form "Type.Type", and attribute rows use
				// "Type.Attribute". For example, type "Part" gives "Part.Part", and its attribute
				// "Mass" gives "Part.Mass".
				_lEltShowed.add(nodeTypeCusto.getName() + "." + nodeTypeCusto.getName());
				for (IVPLMRADEDictionaryAttribute nodeAttrCusto : nodeTypeCusto.getCustoAttributes()) {
					model.addElement("   Att:" + nodeAttrCusto.getName() + " : " + nodeAttrCusto.getAttributeTypeForDMC());
					_lEltShowed.add(nodeTypeCusto.getName() + "." + nodeAttrCusto.getName());
				}

				IVPLMRADEDictionaryIdentifierSet idSet = nodeTypeCusto.getCustoIdentifierSet();
				if (idSet != null) {
					// The identifier-set key is built as "Part   IdSet:Ids", with spaces, unlike
					// the dotted keys of the other rows.
					_lEltShowed.add(nodeTypeCusto.getName() + "   IdSet:" + idSet.getName());
					model.addElement("   IdSet:" + idSet.getName());

					for (String keyName : idSet.getAttributesNames()) {
						// Empty key names are skipped in both the model and the key list, which
						// keeps the two aligned.
						if (!keyName.equals("") && keyName.length() > 0) {
							model.addElement("      Key:" + keyName);
							_lEltShowed.add(nodeTypeCusto.getName() + "." + keyName);
						}
					}
				}
			}

			jListCustoContenu.setModel(model);
			// For example, 10 entries give 180 pixels, while 30 entries give 540, which is capped
			// to 420 (or to 710).
			jScrollPanelCustoContenu.setPreferredSize(new Dimension(300, _lEltShowed.size() * 18 > iMax ? iMax : _lEltShowed.size() * 18));
		} catch (NullPointerException e) {
			DefaultListModel	model		= new DefaultListModel();
			model.addElement(DmcUIUtilities.getNLS("showMetadata.emptyFile"));
			jListCustoContenu.setModel(model);
		} catch (VPLMRADEDictionaryException e) {
			e.printStackTrace();
			// A dictionary error empties both the key list and the displayed list.
			_lEltShowed.clear();
			jListCustoContenu.setModel(new DefaultListModel());
		} catch (NamingException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Each line of the file becomes one row. _lEltShowed is not modified here.
	 */
	private void fillComponentFromFile(String filename) {

		BufferedReader		input = null;

		try {
			DefaultListModel	model = new DefaultListModel();

			String				sLine = null;
			int					nbrows = 0;

			input = new BufferedReader(new FileReader(filename));
			while ((sLine = input.readLine()) != null) {
				model.addElement(sLine);
				nbrows++;
			}
			input.close();

			jListCustoContenu.setModel(model);
			// Adds 20 pixels to the per-row height, so 5 lines give 110 pixels, capped at iMax.
			jScrollPanelCustoContenu.setPreferredSize(new Dimension(300, (nbrows * 18 + 20) > iMax ? iMax : (nbrows * 18 + 20)));
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (input != null) {
					input.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reads listShowed into _lEltShowed, fills the list from the source file, then selects each
	 * row whose text exactly matches none of those lines. For example, rows A, B and C with a list
	 * {A, C} select only index 1.
	 */
	public void fillComponents(String sSourceCusto, String listShowed) {
		File		pathCusto = null;

		BufferedReader		bf = null;
		FileReader			fileIn = null;
		String				sLine = null;

		try {
			pathCusto = new File(sSourceCusto);

			// A missing source path leaves the label, the list and its selection untouched.
			if (pathCusto.exists()) {
				jLabelCustoContenu.setText(DmcUIUtilities.getNLS("SubPanelCustoCopyFrom.CustoContenu") + pathCusto.getName());

				_lEltShowed = new ArrayList<String>();
				fileIn = new FileReader(listShowed);
				if (fileIn != null) {
					bf = new BufferedReader(fileIn);
					if (bf != null) {
						while ((sLine = bf.readLine()) != null) {
							_lEltShowed.add(sLine);
						}
						bf.close();
					}
					fileIn.close();
				}

				fillComponentFromFile(sSourceCusto);
				
				List<Integer>	ltoSelect = new ArrayList<Integer>();
				int				idx = 0;
				
				// fillComponentFromFile installs a DefaultListModel; the empty fallback simply
				// yields no selection.
				DefaultListModel	model = jListCustoContenu.getModel() instanceof DefaultListModel ? (DefaultListModel) jListCustoContenu.getModel() : new DefaultListModel();
				Enumeration<?> eList = model.elements(); 
				while (eList.hasMoreElements()){
					String element = eList.nextElement().toString();
					if (!_lEltShowed.contains(element)){
						ltoSelect.add(idx);
					}					
					idx++;
				}
			
				int[] iSelected = new int[ltoSelect.size()];
				idx = 0;
				for (Integer i : ltoSelect){
					iSelected[idx++] = i;
				}
				// Replaces any previous selection with the computed set of indices.
				jListCustoContenu.setSelectedIndices(iSelected);
			}
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (bf != null) {
					bf.close();
				}
				if (fileIn != null) {
					fileIn.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public void fillComponents(String sSourceCusto, boolean fromDico) {
		File	pathCusto = null;

		pathCusto = new File(sSourceCusto);

		// A missing path does nothing; otherwise fromDico chooses between the dictionary walk and
		// the plain file read.
		if (pathCusto.exists()) {
			jLabelCustoContenu.setText(DmcUIUtilities.getNLS("SubPanelCustoCopyFrom.CustoContenu") + pathCusto.getName());
			if (fromDico) {
				fillComponentFromDico(pathCusto.getAbsolutePath());
			}
			else {
				fillComponentFromFile(pathCusto.getAbsolutePath());
			}
		}
	}

	public void selectItem(String Item) {
		int idx = -1;
		// The position in _lEltShowed is used directly as the list row. A string that is not found
		// leaves the selection unchanged.
		idx = _lEltShowed.indexOf(Item);

		if (idx >= 0) {
			jListCustoContenu.setSelectedIndex(idx);
			jListCustoContenu.ensureIndexIsVisible(idx);
		}
	}
}
