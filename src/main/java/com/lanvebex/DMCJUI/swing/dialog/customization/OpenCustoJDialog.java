package com.lanvebex.DMCJUI.swing.dialog.customization;

import com.lanvebex.DMCJUI.parameters.DmcUIParameters;
import com.lanvebex.DMCJUI.swing.dialog.TitleWizardPanel;
import com.lanvebex.DMCJUI.utils.DmcUIUtilities;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * DmcUI software
 *
 * The Open Customization dialog is the proposal window when we want to open a customization 
 */
public final class OpenCustoJDialog extends JDialog
{
	
	private static final long serialVersionUID = 1L;
	
	// Customization(s) selected
	private List<String> _listSelectedCusto = null;
	// Title panel to display
	private TitleWizardPanel _titlePanel;

	
    /**
     * Creates the open customization dialog
     */
    public OpenCustoJDialog (Frame parent, boolean modal)
    {
        super(parent, modal);
        initialize(); 
    } 

    
    /**
     * This method allows to initialize the dialog and add mechanics to the components
     */
    private void initialize()
    {
        // initComponents ends with pack(), so the list is filled after layout. fillComponents may
        // also disable OK, which the double-click handler then respects.
        initComponents();
        initEvents();
        fillComponents();
    }

    
    /**
     * This method allows to add Components
     */
    private void initComponents ()
    {
        setName("OpenCustoJDialog"); // NOI18N
        
        jPanelMain = new JPanel();
        jPanelMain.setName("jPanelMain"); // NOI18N

        jScrollPaneCusto = new JScrollPane();
        jScrollPaneCusto.setName("jScrollPaneCusto"); // NOI18N

        jListCusto = new JList();
        jListCusto.setName("jListCusto"); // NOI18N

        jLabelSelect = new JLabel();

        jButtonOk = new JButton();
        jButtonOk.setName("jButtonOk"); // NOI18N

        jButtonCancel = new JButton();
        jButtonCancel.setName("jButtonCancel"); // NOI18N

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);

        jPanelMain.setLayout(new GridBagLayout());

        // The prompt is shown bold at 11 points, derived from the label's own font.
        jLabelSelect.setFont(jLabelSelect.getFont().deriveFont(Font.BOLD, 11.0F)); 
        jLabelSelect.setText(DmcUIUtilities.getNLS("OpenCustoJDialog.selectCusto")); // NOI18N
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(50, 100, 0, 100);
        jPanelMain.add(jLabelSelect, gridBagConstraints);

        // With fixed cell sizes the list does not measure each entry. Every row is 250x15 whatever
        // the name length.
        jListCusto.setFixedCellWidth(250);
        jListCusto.setFixedCellHeight(15);
        jScrollPaneCusto.setViewportView(jListCusto);

        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.gridheight = 2;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints1.insets = new Insets(6, 50, 0, 50);
        jPanelMain.add(jScrollPaneCusto, gridBagConstraints1);

        jButtonOk.setText(DmcUIUtilities.getNLS("DMC.OK")); // NOI18N
        GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 0;
        gridBagConstraints2.gridy = 4;
        gridBagConstraints2.anchor = GridBagConstraints.NORTHEAST;
        gridBagConstraints2.insets = new Insets(6, 170, 50, 3);
        jPanelMain.add(jButtonOk, gridBagConstraints2);

        jButtonCancel.setText(DmcUIUtilities.getNLS("DMC.Cancel")); // NOI18N
        GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
        gridBagConstraints3.gridx = 1;
        gridBagConstraints3.gridy = 4;
        gridBagConstraints3.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints3.insets = new Insets(6, 3, 50, 6);
        jPanelMain.add(jButtonCancel, gridBagConstraints3);

        getContentPane().add(jPanelMain, BorderLayout.CENTER);
        
        // Title panel
        _titlePanel = new TitleWizardPanel(DmcUIUtilities.getNLS("OpenCustoJDialog.customization"), 
        									DmcUIUtilities.getNLS("OpenCustoJDialog.openCusto"),
        									new ImageIcon(DmcUIUtilities.getImageFile("DMC_IconTitle.gif")));
        getContentPane().add(_titlePanel, BorderLayout.NORTH);

        pack();
    }

    
    /**
     * This method allows to add listeners.
     */
    private void initEvents ()
    {
    	jButtonOk.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
            	selectCustomization();
            }
        });
    	
    	jButtonCancel.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
            	getRef().dispose();
            }
        });
	    
	    // A double-click acts like pressing OK. All other mouse events do nothing.
	    jListCusto.addMouseListener(new MouseListener()
	    {		
			@Override
			public void mouseReleased(MouseEvent event)
			{
				; // Does nothing
			}
			
			@Override
			public void mousePressed(MouseEvent event)
			{
				; // Does nothing
			}
			
			@Override
			public void mouseExited(MouseEvent event)
			{
				; // Does nothing
			}
			
			@Override
			public void mouseEntered(MouseEvent event)
			{
				; // Does nothing
			}
			
			@Override
			public void mouseClicked(MouseEvent event)
			{
				// The OK button is disabled when the list only holds the "nothing to open" entry
				if (event.getClickCount() == 2 && jButtonOk.isEnabled())
					selectCustomization();
			}
		});
    }
    
    
    /**
     * This method allows to init components
     */
    private void fillComponents()
    {
    	DefaultListModel listModel = new DefaultListModel();
    	List<String> listOfCusto = DmcUIParameters.getInstance().getFileTree().getListOfCusto();
    	
		// An empty list shows a single placeholder text and disables OK. That entry can still be
		// selected, but it can never be returned as a customization.
		if (listOfCusto.size() == 0)
		{
			listModel.addElement(DmcUIUtilities.getNLS("OpenCustoJDialog.noCustoToOpen"));
			jButtonOk.setEnabled(false);
		}		
    	else
    	{
    		for (String custoName: listOfCusto)
    			listModel.addElement(custoName);
    	}    	
    	
    	jListCusto.setModel(listModel);
    }
    
    
    /**
     * This method is used to get a pointer on the dialog
     * It is usefull to be used with the innerclass of the listener
     */
    private OpenCustoJDialog getRef()
    {
    	return this;
    }
    
    
    /**
     * This method is used to select a customization
     */
    @SuppressWarnings("unchecked")
	private void selectCustomization()
    {
    	// getSelectedIndex() returns -1 when nothing is selected. The error box then appears and
    	// the dialog stays open.
    	if (jListCusto.getSelectedIndex() != -1)
    	{
    		// The list is created only here, so a non-null value means OK or a double-click
    		// succeeded. Cancel or closing the window leaves it null.
    		_listSelectedCusto = new ArrayList<String>();
    		
    		// JList allows multiple-interval selection by default, so several customizations can
    		// be returned. The cast to String holds because the model is filled only with strings.
    		Object[] list = jListCusto.getSelectedValues();
    		for (Object selected: list)
    			_listSelectedCusto.add((String) selected);
        	this.dispose();    		
    	}
    	else
    		JOptionPane.showMessageDialog(this, DmcUIUtilities.getNLS("OpenCustoJDialog.noCustoSelected"), DmcUIUtilities.getNLS("DMC.error"), JOptionPane.ERROR_MESSAGE);
    }
    
    
    /**
     * This method is used to know if a customization was selected or not
     */
    public boolean isCustoSelected()
    {
    	// False until a selection is confirmed, and always false after Cancel or closing the
    	// window.
    	return (_listSelectedCusto != null);
    }
    
    
    /**
     * This method is used to get the Customization selected
     */
    public List<String> getCustoSelected()
    {
    	// Callers must check isCustoSelected() first; otherwise this throws IllegalStateException.
    	// It returns the dialog's own list, not a copy.
    	if (isCustoSelected())
    		return _listSelectedCusto;
    	else
    		throw new IllegalStateException();
    }

// ****** Variables declarations
    private JButton jButtonCancel;
    private JButton jButtonOk;
    private JLabel jLabelSelect;
    private JList jListCusto;
    private JPanel jPanelMain;
    private JScrollPane jScrollPaneCusto;
}
