/*
 * Edits the server configurations held by DmcUIParameters: a list shows each configuration, and
 * the fields beside it show the selected one's RMI folder path and a server URI. Selection changes
 * go through a listener that, when the previous entry was marked changed, asks whether to save it,
 * discard the edits, or cancel and restore the old selection. The URI field is checked against an
 * http/https pattern on every key release, and that check also decides whether the URI is written
 * when a configuration is saved. onApply saves only the configuration selected at that moment.
 */
package com.lanvebex.DMCJUI.swing.dialog.options;

import com.lanvebex.DMCJUI.parameters.DmcUIParameters;
import com.lanvebex.DMCJUI.parameters.DmcUIServerM1Configuration;
import com.lanvebex.DMCJUI.utils.DmcUIUtilities;
import com.matrixone.jsystem.util.Sys;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/** This panel defines the different server configurations.
 */
public final class ConfigurationR1Panel extends JPanel implements IPanelOptions {
	
	private static final long serialVersionUID = 1L;
	
	/** Has the panel been changed ?*/
	private boolean _hasChanged = false;
	/** Does the URI content have to be saved ?*/
	private boolean _serverURIHasToBeSaved = false; 
	
	/**@ Default constructor.
	 */
	protected ConfigurationR1Panel() {
		super();
		initialize();
	}
	
	/** Initialize the panel.
	 */
	private void initialize() {
		// initEvents must run before fillComponents: fillComponents selects index 0, and it is the
		// selection listener that calls showConfiguration and sets _previousConfSelected.
		initComponents();
		initEvents();
		fillComponents();
	}
	
	private JButton jButtonEMatrixRmiPath;
	private JLabel jLabelEMatrixRmiPath;
	private JTextField jTextFieldEMatrixRmiPath;
	private JLabel jLabelServerURI;
	private JTextField jTextFieldServerURI;
	private JLabel jTextLabelServerURIMessage;
	/**
	 * Holds DmcUIServerM1Configuration objects; the default renderer displays each one through its
	 * toString.
	 */
	private JList jListConfigurations;
	
	/** Method to initialize the elements of the panel.
	 */
	private void initComponents() {
		this.setName("ConfigurationR1Panel");
		jListConfigurations = new JList();
		jLabelEMatrixRmiPath = new JLabel();
		jTextFieldEMatrixRmiPath = new JTextField();
		jTextFieldEMatrixRmiPath.setName("jTextFieldEMatrixRmiPath");
		jButtonEMatrixRmiPath = new JButton();
		jButtonEMatrixRmiPath.setName("jButtonEMatrixRmiPath");
		jLabelServerURI = new JLabel();
		jTextFieldServerURI = new JTextField();
		jTextFieldServerURI.setName("jTextFieldServerURI");
		jTextLabelServerURIMessage = new JLabel();	
		
		
		this.setLayout(new GridBagLayout());
		
		
		jLabelEMatrixRmiPath.setText(DmcUIUtilities.getNLS("ConfigurationR1Panel.matrixRmiPath")); //$NON-NLS-1$
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(6, 0, 0, 6);
		this.add(jLabelEMatrixRmiPath ,gridBagConstraints);
		
		
		jTextFieldEMatrixRmiPath.setColumns(40);
		jTextFieldEMatrixRmiPath.setEditable(true);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new java.awt.Insets(6, 0, 0, 6);
		this.add(jTextFieldEMatrixRmiPath ,gridBagConstraints);
		
		jButtonEMatrixRmiPath.setText(DmcUIUtilities.getNLS("DMC.etc")); //$NON-NLS-1$
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 4;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new java.awt.Insets(6, 0, 0, 6);
		this.add(jButtonEMatrixRmiPath ,gridBagConstraints);
		
		jLabelServerURI.setText(DmcUIUtilities.getNLS("ConfigurationR1Panel.serverURI")); //$NON-NLS-1$
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(6, 0, 0, 6);
		this.add(jLabelServerURI ,gridBagConstraints);
		
		
		jTextFieldServerURI.setColumns(40);
		jTextFieldServerURI.setEditable(true);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new java.awt.Insets(6, 0, 0, 6);
		this.add(jTextFieldServerURI ,gridBagConstraints);
		
		
		jTextLabelServerURIMessage.setBorder(null);
		// The blank HTML lines give the message label height while no error is shown, the same
		// text the key handler sets for a valid URI.
		jTextLabelServerURIMessage.setText("<html> <br> <br>"); //$NON-NLS-1$
		jTextLabelServerURIMessage.setFont(jTextLabelServerURIMessage.getFont().deriveFont(Font.ITALIC,11));
		jTextLabelServerURIMessage.setForeground(Color.RED);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(0, 0, 0, 6);
		this.add(jTextLabelServerURIMessage ,gridBagConstraints);
		
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridwidth = 3;
		// The list spans columns 0–2 and rows 1–5, to the left of the fields stacked in column 3.
		gridBagConstraints.gridheight = 5;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(6, 6, 0, 6);
		this.add(jListConfigurations ,gridBagConstraints);
		
		
		
	}
	
	/**
	 * The configuration currently shown in the fields; it is null until the first selection and is
	 * the one offered for saving when the selection moves.
	 */
	private DmcUIServerM1Configuration _previousConfSelected= null;
	
	/** Method to register all the events listener.
	 */
	private void initEvents() {
		jListConfigurations.addListSelectionListener(new ListSelectionListener(){
			public void valueChanged(ListSelectionEvent e) {
				if (jListConfigurations.getSelectedIndex() != -1) {
					DmcUIServerM1Configuration conf = (DmcUIServerM1Configuration) jListConfigurations.getSelectedValue();
					// The comparison is by reference. When Cancel restores the old selection, the
					// listener fires again with conf equal to _previousConfSelected, so there is
					// no second prompt.
					if (conf != _previousConfSelected) {
						boolean authorized = true;
						if ((_previousConfSelected != null) && _hasChanged) {
							int selectedValue = JOptionPane.showConfirmDialog(getRef(),
									DmcUIUtilities.getNLS("ConfigurationR1Panel.doYouWantToSave") + _previousConfSelected.getName() + DmcUIUtilities.getNLS("ConfigurationR1Panel.endQuestion"),
									DmcUIUtilities.getNLS("DMC.question"), //$NON-NLS-1$
									JOptionPane.YES_NO_CANCEL_OPTION);
							// NO and CLOSED_OPTION (-1) match no case, so both discard the edits,
							// which showConfiguration then overwrites.
							switch(selectedValue) {
							case JOptionPane.YES_OPTION: 
								saveConfiguration(_previousConfSelected);
								break;
							case JOptionPane.CANCEL_OPTION:
								authorized = false;
								break;
							}
						}
						if (authorized) {
							_previousConfSelected = conf;
							showConfiguration(conf);
							_hasChanged = false;
						}
						else {
							// Puts the selection back on the unsaved entry and scrolls to it.
							jListConfigurations.setSelectedValue(_previousConfSelected, true);
						}
					}
				}
			}

		});
		
		jButtonEMatrixRmiPath.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				selectMatrixRmiPath();
			}
		});
		
		jTextFieldServerURI.addKeyListener(new KeyListener() {
			Color backgroundColor;
			Color fontColor;
			public void keyReleased(KeyEvent e) {
				backgroundColor = Color.WHITE;
				fontColor = Color.BLACK;
				String text = "<html> <br> <br>"; //$NON-NLS-1$
				// isServerURIValid also updates _serverURIHasToBeSaved, so this check decides
				// whether the URI is saved later.
				if (! isServerURIValid()) {
					backgroundColor = Color.RED;
					fontColor = Color.WHITE;
					text = "<html>Invalid URL Format : It should match http://Server:Port/RootUri.<br>This field will not be saved."; //$NON-NLS-1$
				}
				jTextFieldServerURI.setBackground(backgroundColor);
				jTextFieldServerURI.setForeground(fontColor);
				jTextLabelServerURIMessage.setText(text);
			}

			public void keyTyped(KeyEvent e) {
			}

			public void keyPressed(KeyEvent e) {
			}
		});
	}
	
	
	/** Is the Server URI correct?
	 * @return true if it is true, false otherwise.
	 */
	protected boolean isServerURIValid() {
		String serverURI = jTextFieldServerURI.getText();
		String protoRegex = "http://";
		String secureProtoRegex = "https://";
		String serverRegex = "/";
		String slash = "/";
		String port=":";
		String hostRegex="[a-zA-Z_0-9\\.-]+";
		String portRegex = "\\d+";
		String appRegex=serverRegex+"\\w+";
		String finalSlashRegex = slash+"?";
		String oneFullRegex= protoRegex+hostRegex+port+portRegex+appRegex+finalSlashRegex;
		String oneHostRegex = protoRegex+hostRegex+appRegex+finalSlashRegex;

		String oneFullRegexSecured= secureProtoRegex+hostRegex+port+portRegex+appRegex+finalSlashRegex;
		String oneHostRegexSecured = secureProtoRegex+hostRegex+appRegex+finalSlashRegex;

		// These are four alternatives, and String.matches requires the whole text to match one of
		// them.
		String regex = oneFullRegex+"|"+oneHostRegex+"|"+oneFullRegexSecured+"|"+oneHostRegexSecured;
		// The flag stays false until the first key release in the URI field, so a URI loaded by
		// fillComponents is not written back unless it has been edited.
		_serverURIHasToBeSaved = serverURI.matches(regex);
		return _serverURIHasToBeSaved;
	}
	
	/** Method to fill the components according to the current Configuration.
	 */
	private void fillComponents() {
		DefaultListModel modelConfigurations = new DefaultListModel();
		List<DmcUIServerM1Configuration> listOfConf = DmcUIParameters.getInstance().getListOfM1Configuration();
		if (listOfConf.size() > 0){
			for (DmcUIServerM1Configuration conf: listOfConf) {
				modelConfigurations.addElement(conf);
			}
			jListConfigurations.setModel(modelConfigurations);
			// This fires the selection listener registered earlier, which shows configuration 0.
			jListConfigurations.setSelectedIndex(0);
			String uri = listOfConf.get(0).getServerURI();
			if (!uri.equals("")) {
				jTextFieldServerURI.setText(uri);
			}
			else {
				jTextFieldServerURI.setText("http://");
			}
			
		}
		else {
			jListConfigurations.setModel(modelConfigurations);
			jTextFieldServerURI.setText("http://");
		}
	}
	
	
	/** Let the user choose the eMatrix RMI folder.
	 */
	private void selectMatrixRmiPath() {
		JFileChooser openFile = new JFileChooser(jTextFieldEMatrixRmiPath.getText());
		openFile.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		if (openFile.showOpenDialog(getRef()) == JFileChooser.APPROVE_OPTION) {
			String ematrixPath = openFile.getSelectedFile().getAbsolutePath();
			jTextFieldEMatrixRmiPath.setText(ematrixPath);
			jTextFieldEMatrixRmiPath.setToolTipText(ematrixPath);
			// The changed flag is set so that moving to another entry prompts to save this path.
			checkConfigurationPaths();
			_hasChanged = true;
		}
	}
	
	/** Method to display a Configuration in the panel.
	 * @param conf the configuration to display.
	 */
	private void showConfiguration(DmcUIServerM1Configuration conf) {
		_hasChanged = false;
		jTextFieldEMatrixRmiPath.setText(conf.getMatrixRmiPath());
		jTextFieldEMatrixRmiPath.setToolTipText(conf.getMatrixRmiPath());
		checkConfigurationPaths();
	}
	
	/**
	 * @return The current object (this) as a ConfigurationR1Panel.
	 */
	private ConfigurationR1Panel getRef() {
		return this;
	}
	
	/** Are the Pathes correct?
	 */
	private void checkConfigurationPaths() {
		// A path that isMatrixRmiPath rejects is shown in red with white text, but
		// saveConfiguration still stores it.
		if (!DmcUIServerM1Configuration.isMatrixRmiPath(jTextFieldEMatrixRmiPath.getText())){
			jTextFieldEMatrixRmiPath.setBackground(Color.RED);
			jTextFieldEMatrixRmiPath.setForeground(Color.WHITE);
		}
		else {
			jTextFieldEMatrixRmiPath.setBackground(Color.WHITE);
			jTextFieldEMatrixRmiPath.setForeground(Color.BLACK);
		}
	}
	
	/** Method to save a configuration which can be accessed through the panel.
	 * @param conf the configuration to save.
	 */
	private void saveConfiguration(DmcUIServerM1Configuration conf) {
		String ematrixRMI = jTextFieldEMatrixRmiPath.getText();
		// The token must be all upper or all lower case, and mixed case is stored literally; for
		// example, with ADL_ODT_TMP set to /tmp/x on Unix, the result is "/tmp/x/server".
		if (ematrixRMI.equals("ADLODTTMP") || ematrixRMI.equals("adlodttmp")) {
			ematrixRMI = Sys.getEnv("ADL_ODT_TMP") + File.separator + "server";
		}
		
		conf.setMatrixRmiPath(ematrixRMI);
		
		// The URI is written only if the last validation passed; otherwise the configuration keeps
		// its old URI.
		if (_serverURIHasToBeSaved) {
			conf.setServerURI(jTextFieldServerURI.getText());
		}
	}
	
	/** Method to save all modifications.
	 */
	private void saveCurrentConfiguration() {
		// When the list is empty or has no selection, nothing is saved.
		if (jListConfigurations.getSelectedIndex() != -1) {
			DmcUIServerM1Configuration conf = (DmcUIServerM1Configuration)jListConfigurations.getSelectedValue();
			saveConfiguration(conf);
			_hasChanged = false;
		}
	}
		
	
	/** Implementation of the interface IPanelOptions.
	 */
	public boolean onApply() {
		// Always returns true. Configurations other than the selected one keep only the edits
		// saved earlier by answering Yes when switching.
		boolean succeed = true;
		saveCurrentConfiguration();
		return succeed;
	}

}
