/*
 * Builds and runs the main Swing window of a customization tool. The window has a split pane with
 * a tabbed tree of environments and customizations on the left, a swappable editing subpanel on
 * the right, a menu bar on top and a status line at the bottom. The static entry points load the
 * localized texts and the configuration file, then build the frame on the event dispatch thread.
 * Menu and popup actions check the working folder and the M1 configuration list held by
 * DmcUIParameters, then open modal dialogs or replace the right subpanel through setSubpanel. The
 * selected tree node and the saved state of the open customizations and of the environment list
 * drive updateMenuEnabled, which sets the enabled state, visibility and labels of the items.
 * Quitting saves the parameters and ends the JVM through Runtime.exit.
 */
package com.lanvebex.DMCJUI;

import com.lanvebex.DMCJUI.exception.CommandExecutionException;
import com.lanvebex.DMCJUI.logger.Logger;
import com.lanvebex.DMCJUI.parameters.DmcUIParameters;
import com.lanvebex.DMCJUI.parameters.DmcUIServerM1Configuration;
import com.lanvebex.DMCJUI.parameters.filetree.DmcFileTreeAdminEnv;
import com.lanvebex.DMCJUI.parameters.filetree.DmcFileTreeCusto;
import com.lanvebex.DMCJUI.parameters.os.OSSpecific;
import com.lanvebex.DMCJUI.swing.DmcUIPanelTitle;
import com.lanvebex.DMCJUI.swing.DmcUITabbedTree;
import com.lanvebex.DMCJUI.swing.dialog.backup.BackupJDialog;
import com.lanvebex.DMCJUI.swing.dialog.cleanCusto.CleanJDialog;
import com.lanvebex.DMCJUI.swing.dialog.commit.CommitJDialog;
import com.lanvebex.DMCJUI.swing.dialog.customization.OpenCustoJDialog;
import com.lanvebex.DMCJUI.swing.dialog.deploy.DeployJDialog;
import com.lanvebex.DMCJUI.swing.dialog.generate.GenerateJDialogMaskCompilForMigration;
import com.lanvebex.DMCJUI.swing.dialog.importCus.ImportJDialog;
import com.lanvebex.DMCJUI.swing.dialog.migration.MigrateDataJDialog;
import com.lanvebex.DMCJUI.swing.dialog.migration.MigrateStructureJDialog;
import com.lanvebex.DMCJUI.swing.dialog.migration.MigrationJDialog;
import com.lanvebex.DMCJUI.swing.dialog.migrationBackup.MigrationBackupJDialog;
import com.lanvebex.DMCJUI.swing.dialog.options.OptionJDialog;
import com.lanvebex.DMCJUI.swing.dialog.rollback.RollbackJDialog;
import com.lanvebex.DMCJUI.swing.dialog.warutil.WarutilJDialog;
import com.lanvebex.DMCJUI.swing.nodes.DmcUIIContainer;
import com.lanvebex.DMCJUI.swing.nodes.DmcUIIEnvironments;
import com.lanvebex.DMCJUI.swing.nodes.DmcUIINode;
import com.lanvebex.DMCJUI.swing.nodes.impl.DmcUIFactoryNode;
import com.lanvebex.DMCJUI.swing.nodes.impl.DmcUINodeAttribute;
import com.lanvebex.DMCJUI.swing.nodes.impl.DmcUINodeAttributeOfIndex;
import com.lanvebex.DMCJUI.swing.nodes.impl.DmcUINodeCustomization;
import com.lanvebex.DMCJUI.swing.nodes.impl.DmcUINodeIdSet;
import com.lanvebex.DMCJUI.swing.subpanels.BaseJPanel;
import com.lanvebex.DMCJUI.swing.subpanels.FactorySubPanel;
import com.lanvebex.DMCJUI.swing.subpanels.IMainJFrame;
import com.lanvebex.DMCJUI.utils.DmcUIDictionaryLoader;
import com.lanvebex.DMCJUI.utils.DmcUIUtilities;
import com.lanvebex.vplmradedictionaryinterfaces.IVPLMRADEDictionaryModeler;
import com.lanvebex.vplmradedictionaryinterfaces.VPLMRADEDictionaryException;
import com.matrixone.jsystem.util.Sys;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.imageio.ImageIO;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NamingException;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * The main program window of tools
 */
public final class DmcTools extends JFrame implements IMainJFrame {

	/**
	 * The logger
	 */
	private static final Logger LOGGER = Logger.getLogger(DmcTools.class);

	/**
	 * The serialization version
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * The divider Location of the split pane
	 */
	private static final int DIVIDER_LOCATION_FIXED = 350;

	/**
	 * Main trampoline for drive by auth
	 * @param args
	 */
	public static void mainAuth(final String[] args) {
		// Sets DMCAuthoring to "YES" before the shared startup; otherwise identical to main.
		DmcUIUtilities.setVarEnv(DmcUIUtilities.DMCAuthoring,"YES");
		main(args);
	}
	
	/**
	 * Main trampoline for deploy on server
	 * @param args
	 */
	public static void mainDepl(final String[] args) {
		// Runs the shared startup with no extra environment setting, unlike mainAuth.
		main(args);
	}
	
	/**
	 * Main entry for the program
	 *  
	 * @param itsArguments command line arguments
	 */
	public static void main(final String[] itsArguments) {
		// The NLS texts are loaded first because every message below, including the error for a
		// failed configuration load, is looked up through getNLS.
		DmcUIUtilities.loadNLSFile();
		try {
			// A missing or unreadable configuration file only logs an error, and startup goes on
			// with whatever DmcUIParameters already holds.
			DmcUIParameters.loadConfigurationFile();
		} catch (final IOException e) {
			LOGGER.error(DmcUIUtilities.getNLS("DmcTools.cantOpenConfFile")+e.getMessage()+DmcUIUtilities.getNLS("DMC.endBrace"));
		}
		// Setting the look and feel and building the frame both run on the event dispatch thread,
		// where Swing requires components to be created and changed.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					// The look and feel is set before the frame is built so the new components use
					// it. If that fails, the default stays and only a warning is logged.
					UIManager.setLookAndFeel(OSSpecific.getDesktopAnalysis().getLookAndFeel());
				} catch (final Exception e) {
					LOGGER.warn(DmcUIUtilities.getNLS("DmcTools.cantChangeLF"));
				}
				// The constructor builds the whole UI and starts the dictionary loading, and
				// setVisible then shows the frame at the size computed by pack.
				new DmcTools().setVisible(true);
			}
		});
	}

	/**
	 * The panel which contains the title of the subpanel
	 */
	private DmcUIPanelTitle _titlePanel = null;

	/**
	 * Right side of the split pane: a BorderLayout panel created in initComponentSubpanelTitle
	 * that holds the title panel at NORTH and the current subpanel at CENTER, over a scaled
	 * background image.
	 */
	private javax.swing.JPanel jPanelRight;
	private javax.swing.JMenuItem attributeMenuItem;
	private javax.swing.JMenuItem deleteMenuItem;
	private javax.swing.JMenuItem warutilMenuItem;
	private javax.swing.JMenuItem backupMenuItem;
	private javax.swing.JMenuItem publishMenuItem;
	private javax.swing.JMenuItem rollbackMenuItem;
	private javax.swing.JMenuItem depOnServMenuItem;
	private javax.swing.JMenuItem commitMenuItem;

	private javax.swing.JMenu editMenuLabel;
	private javax.swing.JMenuItem environmentMenuItem;
	private javax.swing.JMenuItem exitMenuItem;
	private javax.swing.JMenu fileMenuLabel;
	private javax.swing.JMenuItem generateMenuItem;
	private javax.swing.JMenuItem helpContentsMenuItem;
	private javax.swing.JMenu helpMenu;
	private javax.swing.JMenu insertMenuLabel;
	private javax.swing.JMenuItem jMenuItemEnvironment;
	private javax.swing.JMenuItem jMenuItemPopupDelete;
    private javax.swing.JMenuItem jMenuItemPopupInsertAttribute;
    private javax.swing.JMenuItem jMenuItemPopupClose;
    private javax.swing.JMenuItem jMenuItemShowProperties;
	private javax.swing.JMenuItem jMenuItemShowCATNls;
    private javax.swing.JMenuItem jMenuItemPopupInsertType;
    private javax.swing.JPopupMenu jPopupMenuTree;
    private javax.swing.JPopupMenu jPopupMenuTab;
	private javax.swing.JSeparator jSeparator1;
	private javax.swing.JSeparator jSeparator2;
	private javax.swing.JSeparator jSeparator3;
	private javax.swing.JSeparator jSeparator5;
	private javax.swing.JSeparator jSeparator6;
	private javax.swing.JSeparator jSeparator7;
	private javax.swing.JSeparator jSeparator8;
	private javax.swing.JSeparator jSeparator9;
	private javax.swing.JSeparator jSeparator10;
	/**
	 * Holds the tabbed tree's scroll pane on the left and jPanelRight on the right. A listener in
	 * initEvents pins its divider at DIVIDER_LOCATION_FIXED.
	 */
	private javax.swing.JSplitPane jSplitPane;
	private javax.swing.JSeparator jSeparatorMigration;
	private javax.swing.JMenuBar mainMenu;
	private javax.swing.JMenuItem newModelerMenuItem;
	private javax.swing.JMenuItem newModelerByCopyMenuItem;
	private javax.swing.JMenuItem newDisciplineMenuItem;
	private javax.swing.JMenu openMenuGroup;
	private javax.swing.JMenuItem openModelerMenuItem;
	private javax.swing.JMenuItem optionsMenuItem;
	private javax.swing.JMenuItem importCustoFromServerMenuItem;
	private javax.swing.JMenuItem cleanLocalCustoMenuItem;
	private javax.swing.JMenuItem saveEnvironmentMenuItem;
	private javax.swing.JMenu saveMenuGroup;
	private javax.swing.JMenuItem saveModelerMenuItem;
	private javax.swing.JMenuItem saveAllModelerMenuItem;
	private javax.swing.JLabel statusLabel;
	private javax.swing.JPanel statusPanel;
	private javax.swing.JMenu toolsMenu;
	private javax.swing.JMenuItem typeMenuItem;
	private javax.swing.JMenuItem propertiesMenuItem;
	private javax.swing.JMenuItem catNlsMenuItem;

	/**
	 * Migration submenu under Tools. Its items are labelled with step numbers and share the
	 * publish and import paths of the main items.
	 */
	private javax.swing.JMenu migrationMenu;
	private javax.swing.JMenuItem migrationBackupMenuItem;
	private javax.swing.JMenuItem migrationDBCodeMenuItem;
	private javax.swing.JMenuItem migrationActionMenuItem;
	private javax.swing.JMenuItem migrationPubEnvMenuItem;
	private javax.swing.JMenuItem migrationImportOfCustoMenuItem;
	private javax.swing.JMenuItem migrationGenerateStructureOfCustoMenuItem;
	private javax.swing.JMenuItem migrationPublishStructureOfCustoMenuItem;
	private javax.swing.JMenuItem migrationApplyMqlStructureOfCustoMenuItem;

	
	/**
	 * Floor applied by checkPreferedSize to every subpanel before it is shown: each preferred size
	 * is raised to at least 400 pixels wide and 200 high.
	 */
	private final Dimension _preferedSizeMin = new Dimension(400, 200);
	

	/**
	 * Subpanel currently shown at CENTER of jPanelRight. It is null until the first queued
	 * setSubpanel runs, and each later swap removes the previous one before adding the next.
	 */
	private BaseJPanel _subpanel = null;
	
	/**
	 * Owns the tree tabs and the current selection. Every action below reads the selected node,
	 * the selected customization or the open customizations from it, so it is created in
	 * initComponents before any listener is attached.
	 */
	private DmcUITabbedTree _tabbedTree;

	/**
	 * Shared by the Edit menu item and the tree popup item, so both go through the same
	 * confirmation in deleteCurrentItem.
	 */
	private final ActionListener _deleteAction = new ActionListener() {
		public void actionPerformed(final ActionEvent itsEvent) {
			deleteCurrentItem();
		}
	};
	
	private final ActionListener _insertAttributeAction = new ActionListener() {
		public void actionPerformed(final ActionEvent itsEvent) {
			// Assumes a selected tree node whose user object is a DmcUIIContainer: with no
			// selection the call chain throws NullPointerException, and with another user object
			// it throws ClassCastException. The container itself builds the panel for adding an
			// attribute.
			final DmcUIIContainer node = (DmcUIIContainer) _tabbedTree.getSelectedTreeNode().getUserObject();
			setSubpanel(node.getPanelAddNewAttribute(getRef()));
		}
	};
    
	private final ActionListener _insertTypeAction = new ActionListener() {
		public void actionPerformed(final ActionEvent itsEvent) {
			// Same contract as the attribute action. Here the selected container builds the panel
			// for adding a new type under it.
			final DmcUIIContainer node = (DmcUIIContainer) _tabbedTree.getSelectedTreeNode().getUserObject();
			setSubpanel(node.getPanelAddNewType(getRef()));
		}
	};
	
	private final ActionListener _CATNlsAction = new ActionListener() {
		public void actionPerformed(final ActionEvent itsEvent) {
			// Same contract again. The selected container builds the CATNls panel, which is shown
			// in place of the current subpanel.
			final DmcUIIContainer node = (DmcUIIContainer) _tabbedTree.getSelectedTreeNode().getUserObject();
			setSubpanel(node.getPanelAddCATNls(getRef()));
		}
	};

	private final ActionListener _PropertiesAction = new ActionListener() {
		public void actionPerformed(final ActionEvent itsEvent) {
			// Picks the properties panel by the kind of user object. Containers build their own
			// panel, while attributes and ID sets go through FactorySubPanel. Any other node type
			// leaves the current subpanel unchanged.
			final DefaultMutableTreeNode node = _tabbedTree.getSelectedTreeNode();
			if (node.getUserObject() instanceof DmcUIIContainer) {
				final DmcUIIContainer customizableNode = (DmcUIIContainer) node.getUserObject();
				setSubpanel(customizableNode.getPanelAddProperties(getRef()));
			} else if (node.getUserObject() instanceof DmcUINodeAttribute) {
				setSubpanel(FactorySubPanel.createPropertiesCreationSubPanel(getRef(),
						(DmcUINodeAttribute) node.getUserObject()));
			} else if (node.getUserObject() instanceof DmcUINodeIdSet) {
				setSubpanel(FactorySubPanel.createPropertiesCreationSubPanel(getRef(),
						(DmcUINodeIdSet) node.getUserObject()));
            }
		}
    };

	private final ActionListener _insertEnvironmentAction = new ActionListener() {
		public void actionPerformed(final ActionEvent itsEvent) {
			// The environment tab is selected first so the creation panel shown on the right
			// matches the tree on the left. The panel receives the root environment list node from
			// the tabbed tree.
			_tabbedTree.selectEnvironmentTab();
			setSubpanel(FactorySubPanel.createEnvironmentCreationSubPanel(getRef(),
					_tabbedTree.getListEnvironmentNode()));
		}
	};

	/**
	 * Constructor
	 */
	public DmcTools() {
        // Order matters here. initComponents creates jSplitPane, the menu items and _tabbedTree,
        // which initComponentSubpanelTitle, launchDictionaryLoading and updateMenuEnabled all use.
        initComponents();
        initComponentSubpanelTitle();
		// Runs after the menu labels are set, because it appends its notice to two of them and
		// later cuts it off again.
		launchDictionaryLoading();
		// Sets the first enabled and visible state of the items from the empty tree, before any
		// listener is attached.
		updateMenuEnabled();
		initMenuEvents();
        initEvents();
		// The welcome panel goes through setSubpanel like any other, so jPanelRight and
		// _titlePanel must already exist when this line runs.
		setSubpanel(FactorySubPanel.createWelcomeSubPanel(this));
    }

	public void resizeFrameCorrectly() {
		// Lets callers outside this class rerun checkSize, which grows the frame when the right
		// side is smaller than it needs.
		checkSize();
	}
    
    public void setStatusMessage(final String itsMessage) {
    	// The label update is queued on the event thread, so this method can be called from any
    	// thread. The text is shown after one leading space.
    	SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				statusLabel.setText(" " + itsMessage);
			}
		});
    }

    public void setSubpanel(final BaseJPanel itsPanel) {
    	// A null panel is rejected at once on the caller's thread, before anything is queued.
    	if (itsPanel == null) {
    		throw new IllegalArgumentException();
    	}
    	// The preferred size is raised to the minimum before the panel is queued, so checkSize
    	// later works with the floored size.
    	checkPreferedSize(itsPanel);
    	SwingUtilities.invokeLater(new Runnable() {
			public void run() {
		    	// Only one subpanel lives at CENTER: the previous one is removed before the new
		    	// one is added, and the title panel takes the new panel's title.
		    	if (_subpanel != null) {
		            jPanelRight.remove(_subpanel);
		        }
		        _subpanel = itsPanel;
		        _titlePanel.setTitle(_subpanel.getTitle());
		        jPanelRight.add(_subpanel, BorderLayout.CENTER);
				// Runs after the add so the new panel's preferred size is part of jPanelRight's
				// preferred size when the frame size is checked.
				checkSize();
			}
		});
    }

    public void addTreeRootCusto(final DmcUINodeCustomization itsRootNode) {
    	// Null roots are rejected with IllegalArgumentException; otherwise the tabbed tree adds a
    	// tab for this customization.
    	if (itsRootNode == null) {
    		throw new IllegalArgumentException();
    	}
    	_tabbedTree.addCustomizationTab(itsRootNode);
    }

    public void showSelectedNodeSubpanel() {
    	// Does nothing when no tree node is selected. Otherwise the node's user object, cast to
    	// DmcUIINode, builds its own edition panel, which replaces the current subpanel.
    	if (_tabbedTree.getSelectedTreeNode() != null) {
    		setSubpanel(((DmcUIINode) _tabbedTree.getSelectedTreeNode().getUserObject()).getEditionSubPanel(getRef()));
    	}
    }

    /**
     * Check the prefered size, if the default one is not large enough, replace it by the default minimum.
     * 
     * @param itsFramePrefered
     */
    private void checkPreferedSize(final JPanel itsFramePrefered) {
    	// Each dimension keeps the larger of the panel's value and the floor. For example, 300 x
    	// 500 becomes 400 x 500, and 640 x 150 becomes 640 x 200. The new size is written back
    	// onto the panel itself.
    	final Dimension selectedSize = itsFramePrefered.getPreferredSize();
    	final int newWidth = ((selectedSize.width > _preferedSizeMin.width) ? selectedSize.width : _preferedSizeMin.width);
    	final int newHeight = ((selectedSize.height > _preferedSizeMin.height) ? selectedSize.height : _preferedSizeMin.height);
    	itsFramePrefered.setPreferredSize(new Dimension(newWidth, newHeight));
    }

    /**
     * Check if the window size is correct.
     */
    private void checkSize() {
    	// The divider is first put back at 350 so the right component's size reflects the fixed
    	// left width.
    	resetDividerLocation();

    	boolean needResize = false;
    	final double width = jSplitPane.getRightComponent().getSize().getWidth();
    	final double height = jSplitPane.getRightComponent().getSize().getHeight();

    	final double maxWidth = jSplitPane.getRightComponent().getPreferredSize().getWidth();
    	final double maxHeight = jSplitPane.getRightComponent().getPreferredSize().getHeight();


    	// The right side needs 50 pixels of slack in each direction. For example, a right width of
    	// 600 with a preferred width of 580 gives 600 < 630, so the frame is resized even if the
    	// height already fits.
    	if (width < (maxWidth + 50)) {
    		needResize = true;
    	}
    	if (height < (maxHeight + 50)) {
    		needResize = true;
    	}
    	if (needResize) {
    		// setToBestSize leaves 90 pixels of slack, more than the 50 tested here, so the size
    		// it sets passes this check once laid out.
    		setToBestSize();
    	}
    }

    /**
     * Delete the current selected tree item.
     */
    private void deleteCurrentItem() {
        // Nothing happens when no node is selected.
        final DefaultMutableTreeNode treeNode = _tabbedTree.getSelectedTreeNode();
        if (treeNode != null) {
	    	try {
		        final DmcUIINode node = (DmcUIINode) treeNode.getUserObject();
		        // Nodes that are not deletable are skipped without any message.
		        if (node.isDeletable()) {
		        	int empty = 0;
		        	// The confirmation has a null parent, so it is centered on the screen, and it
		        	// names the node. Only a Yes answer leaves empty at 0; No or closing the
		        	// dialog sets it to 1, and nothing is deleted.
		        	if (JOptionPane.showConfirmDialog(null, 
		        			DmcUIUtilities.getNLS("DmcTools.WarnDel") + " " +
		        			node.getName(), DmcUIUtilities.getNLS("DmcTools.menu.delete"), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
	        			empty = 0;
	        		} else {
	        			empty = 1;
	        		}
		        	if (empty == 0) {
		        		// The node carries out its own deletion. This method does not refresh the
		        		// menus afterwards.
		        		node.delete();
		        	}
		        }
	    	} catch (final ClassCastException e) {
	    		// A selected user object that is not a DmcUIINode is logged as a bad node and
	    		// nothing is deleted.
	    		LOGGER.error(DmcUIUtilities.getNLS("DmcTools.badNode")+e.getMessage()+DmcUIUtilities.getNLS("DMC.endBrace"));
	    	}
        }
    }

    /**
     * Close the program
     */
    private void exitProgram() {
    	try {
			// Parameters are saved only when the ADL_ODT_TMP environment variable is unset or
			// empty. When it holds a value, the current parameters are not written back.
			final String envTmpEnv = Sys.getEnv("ADL_ODT_TMP");
			if ((envTmpEnv == null) || (envTmpEnv.equals(""))) {
				DmcUIParameters.saveParameters();
			}
		} catch (final Exception e) {
			// Any failure while saving is logged and does not stop the exit.
			LOGGER.error(DmcUIUtilities.getNLS("DmcTools.10"));
		}
    	// Ends the JVM with code 0. windowClosing calls this method, and JFrame notifies its
    	// listeners before applying EXIT_ON_CLOSE, so the process stops here first.
    	Runtime.getRuntime().exit(0);
    }

	private void exitProgram(final int itsReturnCode) {
		// Unlike exitProgram(), this overload always saves the parameters, whatever ADL_ODT_TMP
		// holds, and then exits with the given code.
		LOGGER.debug("Quit with RC " + itsReturnCode);
    	try {
			DmcUIParameters.saveParameters();
		} catch (final Exception e) {
			LOGGER.error(DmcUIUtilities.getNLS("DmcTools.10"));
		}
		// publishCustomization and launchRollback call this with 68 (64 + 4) when their dialog
		// reports needToRelaunc.
		Runtime.getRuntime().exit(itsReturnCode);
	}

	private DmcTools getRef() {
		// Returns the frame itself for the anonymous classes below, where this would name the
		// inner object.
		return this;
	}

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {
        // All components are constructed first and configured afterwards. Both popups are handed
        // to DmcUITabbedTree near the end of this method.
        jPopupMenuTree = new javax.swing.JPopupMenu();
        jPopupMenuTab = new javax.swing.JPopupMenu();
        jMenuItemEnvironment = new javax.swing.JMenuItem();
        jMenuItemPopupInsertType = new javax.swing.JMenuItem();
        jMenuItemShowProperties = new javax.swing.JMenuItem();
        jMenuItemShowCATNls = new javax.swing.JMenuItem();
        jMenuItemPopupInsertAttribute = new javax.swing.JMenuItem();
        jMenuItemPopupDelete = new javax.swing.JMenuItem();
        jMenuItemPopupDelete.setName("jMenuItemPopupDelete"); //$NON-NLS-1$
        jMenuItemPopupClose = new javax.swing.JMenuItem();
        jSplitPane = new javax.swing.JSplitPane();
        jSplitPane.setName("jSplitPane"); //$NON-NLS-1$
        statusPanel = new javax.swing.JPanel();
        statusLabel = new javax.swing.JLabel();
        mainMenu = new javax.swing.JMenuBar();
        fileMenuLabel = new javax.swing.JMenu();
        newModelerMenuItem = new javax.swing.JMenuItem();
        newModelerByCopyMenuItem = new javax.swing.JMenuItem();
        newDisciplineMenuItem = new javax.swing.JMenuItem();
        jSeparator1 = new javax.swing.JSeparator();
        openMenuGroup = new javax.swing.JMenu();
        openModelerMenuItem = new javax.swing.JMenuItem();
        saveMenuGroup = new javax.swing.JMenu();
        saveModelerMenuItem = new javax.swing.JMenuItem();
        saveAllModelerMenuItem = new javax.swing.JMenuItem();
        jSeparator6 = new javax.swing.JSeparator();
        jSeparator7 = new javax.swing.JSeparator();
        saveEnvironmentMenuItem = new javax.swing.JMenuItem();
        jSeparator2 = new javax.swing.JSeparator();
        exitMenuItem = new javax.swing.JMenuItem();
        editMenuLabel = new javax.swing.JMenu();
        deleteMenuItem = new javax.swing.JMenuItem();
        insertMenuLabel = new javax.swing.JMenu();
        environmentMenuItem = new javax.swing.JMenuItem();
        jSeparator3 = new javax.swing.JSeparator();
        typeMenuItem = new javax.swing.JMenuItem();
        catNlsMenuItem = new javax.swing.JMenuItem();
        propertiesMenuItem = new javax.swing.JMenuItem();
        attributeMenuItem = new javax.swing.JMenuItem();
        toolsMenu = new javax.swing.JMenu();
        generateMenuItem = new javax.swing.JMenuItem();
        backupMenuItem = new javax.swing.JMenuItem();
        publishMenuItem = new javax.swing.JMenuItem();
        jSeparator8 = new javax.swing.JSeparator();
        rollbackMenuItem = new javax.swing.JMenuItem();
        jSeparator9 = new javax.swing.JSeparator();
        jSeparator10 = new javax.swing.JSeparator();
        warutilMenuItem = new javax.swing.JMenuItem();
        commitMenuItem = new javax.swing.JMenuItem();
        depOnServMenuItem = new javax.swing.JMenuItem();
        jSeparator5 = new javax.swing.JSeparator();
        optionsMenuItem = new javax.swing.JMenuItem();
        jSeparatorMigration = new javax.swing.JSeparator();
        migrationMenu = new javax.swing.JMenu();
        migrationBackupMenuItem = new javax.swing.JMenuItem();
        migrationDBCodeMenuItem = new javax.swing.JMenuItem();
        migrationActionMenuItem = new javax.swing.JMenuItem();
        migrationPubEnvMenuItem = new javax.swing.JMenuItem();
        migrationImportOfCustoMenuItem = new javax.swing.JMenuItem();
        migrationGenerateStructureOfCustoMenuItem = new javax.swing.JMenuItem();
        migrationPublishStructureOfCustoMenuItem = new javax.swing.JMenuItem();
        migrationApplyMqlStructureOfCustoMenuItem = new javax.swing.JMenuItem();
        importCustoFromServerMenuItem = new javax.swing.JMenuItem();
        cleanLocalCustoMenuItem = new javax.swing.JMenuItem();
        helpMenu = new javax.swing.JMenu();
        helpContentsMenuItem = new javax.swing.JMenuItem();

        jMenuItemEnvironment.setText(DmcUIUtilities.getNLS("DmcTools.popmenu.insertEnvironment")); //$NON-NLS-1$
        jMenuItemPopupInsertType.setText(DmcUIUtilities.getNLS("DmcTools.popmenu.insertType")); //$NON-NLS-1$
        jMenuItemPopupInsertAttribute.setText(DmcUIUtilities.getNLS("DmcTools.popmenu.insertAttribute")); //$NON-NLS-1$
        jMenuItemPopupDelete.setText(DmcUIUtilities.getNLS("DmcTools.menu.delete")); //$NON-NLS-1$
        jMenuItemShowCATNls.setText(DmcUIUtilities.getNLS("DmcTools.popmenu.catnls")); //$NON-NLS-1$
        jMenuItemShowProperties.setText(DmcUIUtilities.getNLS("DmcTools.properties")); //$NON-NLS-1$
        jMenuItemPopupClose.setText(DmcUIUtilities.getNLS("DmcTools.popmenu.closeTab")); //$NON-NLS-1$
        // Only the close item is added to the tab popup here.
        jPopupMenuTab.add(jMenuItemPopupClose);

        // The window listener registered in initMenuEvents runs exitProgram on closing, before
        // this default close operation takes effect.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setTitle(DmcUIUtilities.getNLS("DMC.Title")); //$NON-NLS-1$

        jSplitPane.setAutoscrolls(true);
        getContentPane().add(jSplitPane, java.awt.BorderLayout.CENTER);

        // GridLayout(1, 0) gives one row, with the status label stretched across the bottom bar.
        statusPanel.setLayout(new java.awt.GridLayout(1, 0));

        statusPanel.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        statusLabel.setText(DmcUIUtilities.getNLS("DmcTools.status")); //$NON-NLS-1$
        statusPanel.add(statusLabel);

        getContentPane().add(statusPanel, java.awt.BorderLayout.SOUTH);

        mainMenu.setMinimumSize(new java.awt.Dimension(50, 50));
        fileMenuLabel.setText(DmcUIUtilities.getNLS("DmcTools.menu.file")); //$NON-NLS-1$
        fileMenuLabel.setName("fileMenuLabel"); //$NON-NLS-1$

        newModelerMenuItem.setText(DmcUIUtilities.getNLS("DmcTools.menu.newCusto")); //$NON-NLS-1$
        newModelerMenuItem.setName("newModelerMenuItem"); //$NON-NLS-1$
        newModelerByCopyMenuItem.setText(
                 DmcUIUtilities.getNLS("DmcTools.menu.newCustoByCopy")); //$NON-NLS-1$
        newModelerByCopyMenuItem.setName("newModelerByCopyMenuItem"); //$NON-NLS-1$
        newDisciplineMenuItem.setText(DmcUIUtilities.getNLS("DmcTools.menu.newDiscipline")); //$NON-NLS-1$
        newDisciplineMenuItem.setName("newDisciplineMenuItem"); //$NON-NLS-1$
        // New discipline is offered only when both authoring and disciplines are allowed, and its
        // separator is added with it.
        if (DmcUIUtilities.isAuthoringAllowed() && DmcUIUtilities.isDisciplineAllowed()) {
            fileMenuLabel.add(jSeparator10);
            fileMenuLabel.add(newDisciplineMenuItem);
        }
        openMenuGroup.setText(DmcUIUtilities.getNLS("DmcTools.menu.open")); //$NON-NLS-1$
        openMenuGroup.setName("openMenuGroup"); //$NON-NLS-1$
        openModelerMenuItem.setText(DmcUIUtilities.getNLS("DmcTools.menu.openCusto")); //$NON-NLS-1$
        openModelerMenuItem.setName("openModelerMenuItem"); //$NON-NLS-1$

        openMenuGroup.add(openModelerMenuItem);

        saveMenuGroup.setText(DmcUIUtilities.getNLS("DmcTools.menu.save")); //$NON-NLS-1$
        saveMenuGroup.setName("saveMenuGroup"); //$NON-NLS-1$
        saveModelerMenuItem.setText(DmcUIUtilities.getNLS("DmcTools.menu.saveCusto")); //$NON-NLS-1$
        saveModelerMenuItem.setName("saveModelerMenuItem"); //$NON-NLS-1$
        // Save items start disabled; updateMenuEnabled enables them when a customization has
        // unsaved changes.
        saveModelerMenuItem.setEnabled(false);

        saveMenuGroup.add(saveModelerMenuItem);

        saveAllModelerMenuItem.setText(DmcUIUtilities.getNLS("DmcTools.menu.saveAllCusto")); //$NON-NLS-1$
        saveAllModelerMenuItem.setName("saveAllModelerMenuItem"); //$NON-NLS-1$
        saveAllModelerMenuItem.setEnabled(false);

        saveMenuGroup.add(saveAllModelerMenuItem);

        saveMenuGroup.add(jSeparator6);

        saveEnvironmentMenuItem.setText(DmcUIUtilities.getNLS("DmcTools.menu.saveEnv")); //$NON-NLS-1$
        saveEnvironmentMenuItem.setName("saveEnvironmentMenuItem"); //$NON-NLS-1$

        saveMenuGroup.add(saveEnvironmentMenuItem);

        // The Open and Save groups appear in the File menu only when authoring is allowed, so
        // without it these items are never reachable from the menu bar.
        if (DmcUIUtilities.isAuthoringAllowed()) {
            fileMenuLabel.add(openMenuGroup);
            fileMenuLabel.add(saveMenuGroup);
            fileMenuLabel.add(jSeparator2);
        }
        importCustoFromServerMenuItem.setText(
                 DmcUIUtilities.getNLS("DmcTools.menu.importCustoFromServer")); //$NON-NLS-1$
        importCustoFromServerMenuItem.setName(
                 "importCustoFromServerMenuItem"); //$NON-NLS-1$
        cleanLocalCustoMenuItem.setText(
                 DmcUIUtilities.getNLS("DmcTools.menu.cleanLocalCusto")); //$NON-NLS-1$
        cleanLocalCustoMenuItem.setName(
                 "cleanLocalCustoMenuItem"); //$NON-NLS-1$
        // The separator and Exit are always added, so File always ends with Exit.
        fileMenuLabel.add(jSeparator7);

        exitMenuItem.setText(DmcUIUtilities.getNLS("DmcTools.menu.exit")); //$NON-NLS-1$
        exitMenuItem.setName("exitMenuItem"); //$NON-NLS-1$

        fileMenuLabel.add(exitMenuItem);

        mainMenu.add(fileMenuLabel);

        editMenuLabel.setText(DmcUIUtilities.getNLS("DmcTools.menu.edit")); //$NON-NLS-1$
        editMenuLabel.setName("editMenuLabel"); //$NON-NLS-1$

        deleteMenuItem.setText(DmcUIUtilities.getNLS("DmcTools.menu.delete")); //$NON-NLS-1$
        deleteMenuItem.setName("deleteMenuItem"); //$NON-NLS-1$
        deleteMenuItem.setEnabled(false);

        editMenuLabel.add(deleteMenuItem);

        catNlsMenuItem.setText(DmcUIUtilities.getNLS("DmcTools.popmenu.catnls")); //$NON-NLS-1$
        catNlsMenuItem.setName("catNlsMenuItem"); //$NON-NLS-1$
        catNlsMenuItem.setEnabled(false);

        editMenuLabel.add(catNlsMenuItem);

        propertiesMenuItem.setText(DmcUIUtilities.getNLS("DmcTools.properties")); //$NON-NLS-1$
        propertiesMenuItem.setName("propertiesMenuItem"); //$NON-NLS-1$
        propertiesMenuItem.setEnabled(false);

        editMenuLabel.add(propertiesMenuItem);

        if (DmcUIUtilities.isAuthoringAllowed()) {
        }

        insertMenuLabel.setText(DmcUIUtilities.getNLS("DmcTools.menu.insert")); //$NON-NLS-1$
        insertMenuLabel.setName("insertMenuLabel"); //$NON-NLS-1$

        environmentMenuItem.setText(DmcUIUtilities.getNLS("DmcTools.menu.insertEnvironment")); //$NON-NLS-1$
        environmentMenuItem.setName("environmentMenuItem"); //$NON-NLS-1$
        environmentMenuItem.setEnabled(false);

        insertMenuLabel.add(environmentMenuItem);

        insertMenuLabel.add(jSeparator3);

        typeMenuItem.setText(DmcUIUtilities.getNLS("DmcTools.menu.insertType")); //$NON-NLS-1$
        typeMenuItem.setName("typeMenuItem"); //$NON-NLS-1$
        typeMenuItem.setEnabled(false);

        insertMenuLabel.add(typeMenuItem);

        attributeMenuItem.setText(DmcUIUtilities.getNLS("DmcTools.menu.insertAttribute")); //$NON-NLS-1$
        attributeMenuItem.setName("attributeMenuItem"); //$NON-NLS-1$
        attributeMenuItem.setEnabled(false);

        insertMenuLabel.add(attributeMenuItem);

        if (DmcUIUtilities.isAuthoringAllowed()) {
        }

        toolsMenu.setText(DmcUIUtilities.getNLS("DmcTools.menu.tools")); //$NON-NLS-1$
        toolsMenu.setName("toolsMenu"); //$NON-NLS-1$

        generateMenuItem.setText(DmcUIUtilities.getNLS("DmcTools.menu.generate")); //$NON-NLS-1$
        generateMenuItem.setName("generateMenuItem"); //$NON-NLS-1$

        toolsMenu.add(generateMenuItem);

        backupMenuItem.setText(DmcUIUtilities.getNLS("DmcTools.menu.Backup")); //$NON-NLS-1$
        backupMenuItem.setName("backupMenuItem"); //$NON-NLS-1$

        publishMenuItem.setText(DmcUIUtilities.getNLS("DmcTools.menu.Publish")); //$NON-NLS-1$
        publishMenuItem.setName("publishMenuItem"); //$NON-NLS-1$

        rollbackMenuItem.setText(DmcUIUtilities.getNLS("DmcTools.menu.Rollback")); //$NON-NLS-1$
        rollbackMenuItem.setName("rollbackMenuItem"); //$NON-NLS-1$

        warutilMenuItem.setText(DmcUIUtilities.getNLS("DmcTools.menu.warUtil")); //$NON-NLS-1$
        warutilMenuItem.setName("warutilMenuItem"); //$NON-NLS-1$

        depOnServMenuItem.setText(DmcUIUtilities.getNLS("DmcTools.menu.Deploy")); //$NON-NLS-1$
        depOnServMenuItem.setName("depOnServMenuItem"); //$NON-NLS-1$

        commitMenuItem.setText(DmcUIUtilities.getNLS("DmcTools.menu.Commit")); //$NON-NLS-1$
        commitMenuItem.setName("commitMenuItem"); //$NON-NLS-1$

        migrationMenu.setText(DmcUIUtilities.getNLS("DmcTools.menu.migrationMenu")); //$NON-NLS-1$
        migrationMenu.setName("migrationMenu"); //$NON-NLS-1$

        // The migration texts mix NLS lookups with fixed English labels numbered 2) to 4). Two of
        // them get an ellipsis appended to the looked-up text.
        migrationBackupMenuItem.setText(DmcUIUtilities.getNLS("DmcTools.menu.migrationBackupMenuItem")+"..."); //$NON-NLS-1$
        migrationBackupMenuItem.setName("migrationBackupMenuItem"); //$NON-NLS-1$
        migrationMenu.add(migrationBackupMenuItem);

        migrationDBCodeMenuItem.setText(DmcUIUtilities.getNLS("DmcTools.menu.migrationDBCodeMenuItem")); //$NON-NLS-1$
        migrationDBCodeMenuItem.setName("migrationDBCodeMenuItem"); //$NON-NLS-1$
        migrationMenu.add(migrationDBCodeMenuItem);

        migrationActionMenuItem.setText(DmcUIUtilities.getNLS("DmcTools.menu.migrationActionMenuItem")+"..."); //$NON-NLS-1$
        migrationActionMenuItem.setName("migrationActionMenuItem"); //$NON-NLS-1$
        migrationMenu.add(migrationActionMenuItem);

        migrationPubEnvMenuItem.setText("2) Publish Migrated Elements...");
        migrationPubEnvMenuItem.setName("migrationPubEnvMenuItem"); //$NON-NLS-1$
        migrationMenu.add(migrationPubEnvMenuItem);

        migrationGenerateStructureOfCustoMenuItem.setText("3) Generate mql for all customizations...");
        migrationGenerateStructureOfCustoMenuItem.setName("migrationStructureOfCustoMenuItem"); //$NON-NLS-1$
        migrationMenu.add(migrationGenerateStructureOfCustoMenuItem);

        migrationApplyMqlStructureOfCustoMenuItem.setText("4) Apply mql generated at step 3");
        migrationApplyMqlStructureOfCustoMenuItem.setName("migrationApplyMqlStructureOfCustoMenuItem"); //$NON-NLS-1$
        migrationMenu.add(migrationApplyMqlStructureOfCustoMenuItem);

        // The migration submenu sits in Tools after Generate, followed by a separator and Options.
        toolsMenu.add(migrationMenu);

        toolsMenu.add(jSeparator5);

        optionsMenuItem.setText(DmcUIUtilities.getNLS("DmcTools.menu.options")); //$NON-NLS-1$
        optionsMenuItem.setName("optionsMenuItem"); //$NON-NLS-1$

        toolsMenu.add(optionsMenuItem);

        mainMenu.add(toolsMenu);

        helpMenu.setText(DmcUIUtilities.getNLS("DmcTools.menu.help")); //$NON-NLS-1$
        helpMenu.setName("helpMenu"); //$NON-NLS-1$

        helpContentsMenuItem.setText(DmcUIUtilities.getNLS("DmcTools.menu.helpContent")); //$NON-NLS-1$
        helpContentsMenuItem.setName("helpContentsMenuItem"); //$NON-NLS-1$

        helpMenu.add(helpContentsMenuItem);

        mainMenu.add(helpMenu);

        setJMenuBar(mainMenu);

    	// The tabbed tree keeps the frame and both popups, and its scroll pane becomes the left
    	// side of the split.
    	_tabbedTree = new DmcUITabbedTree(this, jPopupMenuTree, jPopupMenuTab);
    	jSplitPane.setLeftComponent(_tabbedTree.getScrollTabbedPane());
        setIconImage(Toolkit.getDefaultToolkit().getImage(
                 DmcUIUtilities.getImageFile("DMC_Logo.gif"))); //$NON-NLS-1$

        // pack sizes the frame from the menu, the split pane and the status bar. The right side is
        // attached afterwards, in initComponentSubpanelTitle.
        pack();
    }

      /**
     * Initialize the title subpanel.
     */
    private void initComponentSubpanelTitle() {
        // Anonymous panel that paints a background image under its children. The image URL is
        // fixed when the panel is created.
        jPanelRight = new javax.swing.JPanel() {
        	private static final long serialVersionUID = 1L;
            private final URL _pathOfBackground = DmcUIUtilities.getBackgroundImage();
            private BufferedImage _image = null;

        	public final void paintComponent(final Graphics pg) {
                super.paintComponent(pg);
                try {
                	// The image is read once, on the first paint, and kept. If reading fails, the
                	// error is logged and _image stays null, so the next paint tries again.
                	if (_image == null) {
                		_image = ImageIO.read(_pathOfBackground);
                	}
                    // Drawn at the panel's full width and height, so the image stretches with
                    // every resize.
                    pg.drawImage(_image, 0, 0, this.getSize().width, this.getSize().height, this);
                } catch (final IOException e) {
                	LOGGER.error(DmcUIUtilities.getNLS("DmcTools.44")+_pathOfBackground);
                }
             }
        };
        jPanelRight.setName("jPanelRight"); //$NON-NLS-1$
        jPanelRight.setLayout(new java.awt.BorderLayout());

        // Set as the right component here, after pack, so the first size check happens in
        // setSubpanel.
        jSplitPane.setRightComponent(jPanelRight);

    	_titlePanel = new DmcUIPanelTitle();
    	
    	// The title sits at NORTH; setSubpanel adds every subpanel at CENTER.
    	jPanelRight.add(_titlePanel, BorderLayout.NORTH);
    }

    /**
     * Initialize some events.
     */
    private void initEvents() {
    	// Every resize of the frame reruns checkSize, which grows the frame back if the right side
    	// becomes smaller than it needs.
    	addComponentListener(new java.awt.event.ComponentListener() {

    		public void componentHidden(final java.awt.event.ComponentEvent itsEvent) {

    		}

    		public void componentMoved(final java.awt.event.ComponentEvent itsEvent) {

    		}

    		public void componentResized(final java.awt.event.ComponentEvent itsEvent) {
    			checkSize();
    		}

    		public void componentShown(final java.awt.event.ComponentEvent itsEvent) {

    		}
    	});

    	// Any move of the divider, by the user or by code, is snapped back to 350 pixels, so the
    	// left pane keeps a fixed width. Setting the same value again fires no new event, because
    	// Swing skips property changes whose old and new values are equal.
    	jSplitPane.addPropertyChangeListener("dividerLocation", new java.beans.PropertyChangeListener() { //$NON-NLS-1$
    		public void propertyChange(final PropertyChangeEvent itsEvent) {
    			resetDividerLocation();
    		}
    	});

    }

   /**
     * Initialize menu events.
     */
    private void initMenuEvents() {
    	// Only windowClosing acts. It routes closing of the window through exitProgram, so the
    	// parameters are saved under the same ADL_ODT_TMP rule as the Exit item.
    	addWindowListener(new java.awt.event.WindowListener() {
    		public void windowActivated(final WindowEvent itsEvent) {

    		}

    		public void windowClosed(final WindowEvent itsEvent) {

    		}

    		public void windowClosing(final WindowEvent itsEvent) {
    			exitProgram();
    		}

    		public void windowDeactivated(final WindowEvent itsEvent) {

    		}

    		public void windowDeiconified(final WindowEvent itsEvent) {

    		}

    		public void windowIconified(final WindowEvent itsEvent) {

    		}

    		public void windowOpened(final WindowEvent itsEvent) {

    		}
    	});


    	newModelerMenuItem.addActionListener(new java.awt.event.ActionListener() {
    		public void actionPerformed(final java.awt.event.ActionEvent itsEvent) {
    			// Shows the customization creation panel on the right; nothing is written until
    			// that panel acts.
    			setSubpanel(FactorySubPanel.createModelerCreationSubPanel(getRef()));
    		}
    	});

    	newModelerByCopyMenuItem.addActionListener(new java.awt.event.ActionListener() {
    		public void actionPerformed(final java.awt.event.ActionEvent itsEvent) {
    			// The copy panel is created with an empty string as its second argument.
    			setSubpanel(FactorySubPanel.createCustoFromCopyPanel(getRef(), ""));
    		}
    	});
    	
    	newDisciplineMenuItem.addActionListener(new java.awt.event.ActionListener() {
    		public void actionPerformed(final java.awt.event.ActionEvent itsEvent) {
    			setSubpanel(FactorySubPanel.createDisciplineCreationSubPanel(getRef()));
    		}
    	});

    	openModelerMenuItem.addActionListener(new java.awt.event.ActionListener() {
    		public void actionPerformed(final java.awt.event.ActionEvent itsEvent) {
    			openCusto();
    		}
    	});

    	saveModelerMenuItem.addActionListener(new java.awt.event.ActionListener() {
    		public void actionPerformed(final java.awt.event.ActionEvent itsEvent) {
    			saveCustomization();
    		}
    	});

    	saveAllModelerMenuItem.addActionListener(new java.awt.event.ActionListener() {
    		public void actionPerformed(final java.awt.event.ActionEvent itsEvent) {
    			saveAllCustomizations();
    		}
    	});

    	saveEnvironmentMenuItem.addActionListener(new java.awt.event.ActionListener() {
    		public void actionPerformed(final java.awt.event.ActionEvent itsEvent) {
    			saveEnvironment();
    		}
    	});

    	exitMenuItem.addActionListener(new java.awt.event.ActionListener() {
    		public void actionPerformed(final java.awt.event.ActionEvent itsEvent) {
    			exitProgram();
    		}
    	});

    	// Each time the File menu opens, updateMenuEnabled recomputes its items from the current
    	// selection and saved states.
    	fileMenuLabel.addMenuListener(new javax.swing.event.MenuListener() {
    		public void menuCanceled(final javax.swing.event.MenuEvent itsEvent) {

    		}

    		public void menuDeselected(final javax.swing.event.MenuEvent itsEvent) {

    		}

    		public void menuSelected(final javax.swing.event.MenuEvent itsEvent) {
    			updateMenuEnabled();
    		}
    	});

    	deleteMenuItem.addActionListener(_deleteAction);

    	environmentMenuItem.addActionListener(_insertEnvironmentAction);

    	typeMenuItem.addActionListener(_insertTypeAction);

    	attributeMenuItem.addActionListener(_insertAttributeAction);

    	// The Options dialog is modal and opens at the mouse pointer position.
    	optionsMenuItem.addActionListener(new java.awt.event.ActionListener() {
    		public void actionPerformed(final java.awt.event.ActionEvent itsEvent) {
    			final OptionJDialog dlg = new OptionJDialog(getRef(), true);
    			dlg.setLocation(
    					java.awt.MouseInfo.getPointerInfo().getLocation());
    			dlg.setVisible(true);
    		}
    	});
    	
    	importCustoFromServerMenuItem.addActionListener(new java.awt.event.ActionListener() {
    		public void actionPerformed(final java.awt.event.ActionEvent itsEvent) {
    			importCustoFromServer();
    		}
    	});
    	
    	cleanLocalCustoMenuItem.addActionListener(new java.awt.event.ActionListener() {
    		public void actionPerformed(final java.awt.event.ActionEvent itsEvent) {
    			cleanLocalCusto();
    		}
    	});

    	generateMenuItem.addActionListener(new java.awt.event.ActionListener() {
    		public void actionPerformed(final java.awt.event.ActionEvent itsEvent) {
    			generateCustomization();
    		}
    	});	

    	backupMenuItem.addActionListener(new java.awt.event.ActionListener() {
    		public void actionPerformed(final java.awt.event.ActionEvent itsEvent) {
    			backupCustomization();
    		}
    	});	

    	publishMenuItem.addActionListener(new java.awt.event.ActionListener() {
    		public void actionPerformed(final java.awt.event.ActionEvent itsEvent) {
    			// Publishing starts only when the environment list has no unsaved changes;
    			// otherwise the click does nothing.
    			if (!_tabbedTree.getListEnvironmentNode().doesNeedToBeSaved()) {
    				publishCustomization();
    			}
    		}
    	});	

    	migrationPubEnvMenuItem.addActionListener(new java.awt.event.ActionListener() {
    		public void actionPerformed(final java.awt.event.ActionEvent itsEvent) {
    			if (!_tabbedTree.getListEnvironmentNode().doesNeedToBeSaved()) {
    				publishCustomization();
    			}
    		}
    	});

    	
    	migrationImportOfCustoMenuItem.addActionListener(new java.awt.event.ActionListener() {
    		public void actionPerformed(final java.awt.event.ActionEvent itsEvent) {
    			
    			// An explanation is shown first, then the same importCustoFromServer path runs,
    			// including its working folder check.
    			JOptionPane
    				.showMessageDialog(null, 
    								   "All migrated customizations need to be imported in local for applying the generation of a new mql."+
    								    "\nPlease select among customizations of server all migrated cutomizations coming from lower level.", 
    								   "Importing All Migrated Customizations", 
    								   javax.swing.JOptionPane.INFORMATION_MESSAGE);
    			
    			importCustoFromServer();
    		}
    	});

    	migrationGenerateStructureOfCustoMenuItem.addActionListener(new java.awt.event.ActionListener() {
    		public void actionPerformed(final java.awt.event.ActionEvent itsEvent) {    			
    			launchStructureMigration();
    		}
    	});
    	
    	migrationPublishStructureOfCustoMenuItem.addActionListener(new java.awt.event.ActionListener() {
    		public void actionPerformed(final java.awt.event.ActionEvent itsEvent) {
    			
    			// Same unsaved-environment guard as the main publish item, with an explanation
    			// shown before the deploy dialog.
    			if (!_tabbedTree.getListEnvironmentNode().doesNeedToBeSaved()) {				
					
	    			JOptionPane.showMessageDialog(null, 
							"Publish all migrated customizations on server." +
							"\nThis publication allows to publish mql and mapping file on server." +
							"\nNo need to publish other data.",
							"Publish All Customization", 
							javax.swing.JOptionPane.INFORMATION_MESSAGE);
	    			
	    			publishCustomization();
    			}
    		}
    	});
    	
    	warutilMenuItem.addActionListener(new java.awt.event.ActionListener() {
    		public void actionPerformed(final java.awt.event.ActionEvent itsEvent) {    			
    			launchWarUtil();
    		}
    	});
    	
    	depOnServMenuItem.addActionListener(new java.awt.event.ActionListener() {
    		public void actionPerformed(final java.awt.event.ActionEvent itsEvent) {    			
    			launchDepOnServ();
    		}
    	});
    	
    	rollbackMenuItem.addActionListener(new java.awt.event.ActionListener() {
    		public void actionPerformed(final java.awt.event.ActionEvent itsEvent) {    			
    			launchRollback();
    		}
    	});
    	
    	commitMenuItem.addActionListener(new java.awt.event.ActionListener() {
    		public void actionPerformed(final java.awt.event.ActionEvent itsEvent) {    			
    			launchCommit();
    		}
    	});
    	
    	
    	migrationBackupMenuItem.addActionListener(new java.awt.event.ActionListener() {
    		public void actionPerformed(final java.awt.event.ActionEvent itsEvent) {
    			launchBackupMigration();
    		}
    	});
    	
    	migrationDBCodeMenuItem.addActionListener(new java.awt.event.ActionListener() {
    		public void actionPerformed(final java.awt.event.ActionEvent itsEvent) {    			
    			
    			// This step only shows instructions; no process or dialog is started.
    			JOptionPane
					.showMessageDialog(null, 
							DmcUIUtilities.getNLS("DmcTools.menu.migrationDBCodeMenuItemWhatToDo"), 
							DmcUIUtilities.getNLS("DmcTools.menu.migrationDBCodeMenuItemTitle"), 
							javax.swing.JOptionPane.INFORMATION_MESSAGE);
    		}
    	});
    	
    	
    	migrationApplyMqlStructureOfCustoMenuItem.addActionListener(new java.awt.event.ActionListener() {
    		public void actionPerformed(final java.awt.event.ActionEvent itsEvent) {   
    			
    			
    			// Needs at least one M1 configuration, because the first entry's mql folder is
    			// named in the message. With an empty list, an error message is shown and the
    			// listener returns.
    			if (DmcUIParameters.getInstance().getListOfM1Configuration().size() == 0) {
    				JOptionPane.showMessageDialog(getRef(), DmcUIUtilities.getNLS("DmcTools.noConfigurationM1"), //$NON-NLS-1$
    						DmcUIUtilities.getNLS("DmcTools.workingFolder"), JOptionPane.OK_OPTION);//$NON-NLS-1$
    				return;
    			}
    			// Only tells where the step 3 scripts were generated; nothing is run from here.
    			javax.swing.JOptionPane
					.showMessageDialog(null, 
							"Please execute mql scripts generated at step 3." +
							"\nScripts have been generated below " + 
							DmcUIParameters.getInstance().getListOfM1Configuration().get(0).getDMCmqlFolder(),
							"Data Model Migration", 
							javax.swing.JOptionPane.INFORMATION_MESSAGE);
    		}
    	});

    	 migrationActionMenuItem.addActionListener(new java.awt.event.ActionListener() {    		
        	 
    		public void actionPerformed(final java.awt.event.ActionEvent itsEvent) {    			
    			launchActionMigration();
    		}
    	});
    			
    			
    	helpContentsMenuItem.addActionListener(new java.awt.event.ActionListener() {
    		public void actionPerformed(final java.awt.event.ActionEvent itsEvent) {
    			displayDoc();
    		}
    	});

    	// The popup items reuse the listener objects of the main menu items, so both paths behave
    	// the same.
    	jMenuItemPopupDelete.addActionListener(_deleteAction);
    	jMenuItemPopupInsertAttribute.addActionListener(_insertAttributeAction);
    	jMenuItemPopupInsertType.addActionListener(_insertTypeAction);
    	catNlsMenuItem.addActionListener(_CATNlsAction);
        propertiesMenuItem.addActionListener(_PropertiesAction);
        jMenuItemShowCATNls.addActionListener(_CATNlsAction);
        jMenuItemShowProperties.addActionListener(_PropertiesAction);
    	jMenuItemEnvironment.addActionListener(_insertEnvironmentAction);
    	jMenuItemPopupClose.addActionListener(new ActionListener() {
    		public void actionPerformed(final ActionEvent itsEvent) {
    			// The tabbed tree decides which tab is closed.
    			_tabbedTree.closeSelectedTab();
    		}
    	});
    }

    private void launchDictionaryLoading() {
    	
    	// Notice appended to the Open and Save-environment labels while the dictionary loads, then
    	// cut off again by the observer.
    	final String unableToModifyString = DmcUIUtilities.getNLS("DmcTools.54");
    	
		// The loader notifies this observer when loading completes. It checks two dictionary
		// conditions that end the program, then re-enables and relabels the two items.
		DmcUIDictionaryLoader.getInstance().addObserver(new Observer() {
			public void update(final Observable itsObservable, final Object itsObject) {
				// When isFormerTyping is false, a message is shown and exitProgram ends the JVM,
				// so the code below it does not run.
				if (!DmcUIUtilities.isFormerTyping()) {
			    	  JOptionPane.showMessageDialog(getRef(),
							  DmcUIUtilities.getNLS("DmcTools.FormerTyping.Message"),
							  DmcUIUtilities.getNLS("DmcTools.FormerTyping.Title"), JOptionPane.OK_OPTION);
					  exitProgram();
				}
				
				// A dictionary initialized by SMB also ends the program after a message.
				if (DmcUIDictionaryLoader.getInstance().getDictionary().isInitializedBySMB()) {
			    	  JOptionPane.showMessageDialog(getRef(),
							  DmcUIUtilities.getNLS("DmcTools.SMBText"),
							  DmcUIUtilities.getNLS("DmcTools.SMBTitle"), JOptionPane.OK_OPTION);
					  exitProgram();
				}
								
				openModelerMenuItem.setEnabled(true);
				String openLabel = openModelerMenuItem.getText();
				// The label is cut where the notice starts. For example, the open text followed by
				// the notice returns to the plain open text.
				openModelerMenuItem.setText(openLabel.substring(0, openLabel.indexOf(unableToModifyString)));				
				
				saveEnvironmentMenuItem.setEnabled(true);
				String saveLabel = saveEnvironmentMenuItem.getText();
				saveEnvironmentMenuItem.setText(saveLabel.substring(0, saveLabel.indexOf(unableToModifyString)));
			}
		});
		
		// Before the load is started, the open and save-environment items are disabled and the
		// not-modifiable text is appended to their labels. The observer strips this text again by
		// cutting at its first occurrence, so the text must already be on both labels when the
		// update arrives.
		openModelerMenuItem.setText(openModelerMenuItem.getText() + unableToModifyString);
		openModelerMenuItem.setEnabled(false);
		
		saveEnvironmentMenuItem.setText(saveEnvironmentMenuItem.getText() + unableToModifyString);
		saveEnvironmentMenuItem.setEnabled(false);
		// Loading starts only after the observer is registered and both labels carry the notice,
		// so the observer always finds the text to cut.
		DmcUIDictionaryLoader.getInstance().launchLoading();
    }

    /**
     * Method called to open a customization.
     */
    private void openCusto() {
    	// Like every file-based action here, this starts with the working path check and shows
    	// displayErrorWorkingFolder when it fails.
    	if (DmcUIParameters.getInstance().isWorkingPathCorrectlySet()) {
		    final OpenCustoJDialog dlg = new OpenCustoJDialog(this, true);
            dlg.setLocation(
                     java.awt.MouseInfo.getPointerInfo().getLocation());
		    // The dialog is modal, so setVisible returns only after it closes, and the selection
		    // is read afterwards.
		    dlg.setVisible(true);
		    if (dlg.isCustoSelected()) {
		    	for (final String custoName :dlg.getCustoSelected()) {
		    		// Each selected name is looked up in the working folder's file tree, and the
		    		// tab check uses that file tree's customization name.
		    		final DmcFileTreeCusto fileTree = DmcUIParameters.getInstance().getFileTree().getCustoFileTree(custoName);
			    	if (!_tabbedTree.isCustoAlreadyOpened(fileTree.getCustoName())) {
				    	try {
				    		// The customization is loaded from its metadata file, and setSaved is
				    		// called on the root before the tab is added.
				    		final DmcUINodeCustomization rootNode = DmcUIFactoryNode.loadCustomization(fileTree.getMetadataFilePath());
				    		rootNode.setSaved();
					    	_tabbedTree.addCustomizationTab(rootNode);	
					    	setStatusMessage(DmcUIUtilities.getNLS("DmcTools.theCustomization") + " '" +
					    			         fileTree.getCustoName() + "' " + //$NON-NLS-1$
					    			         DmcUIUtilities.getNLS("DmcTools.hasBeenOpened")); //$NON-NLS-1$
				    	} catch (final VPLMRADEDictionaryException e) {
				    		// An error on one customization is logged or printed, and the loop
				    		// goes on with the next selected name.
				    		LOGGER.error(e.getMessage());
			    			e.printStackTrace();
				    	} catch (final NamingException e) {
							e.printStackTrace();
						}
			    	} else {
			    		// An already open customization is not loaded twice; its tab is selected
			    		// instead.
			    		_tabbedTree.selectCustoTab(fileTree.getCustoName());
			    	}
		    	}
		    }
    	} else {
    		displayErrorWorkingFolder();
		}
    }
    
    private void generateCustomization() {
    	if (DmcUIParameters.getInstance().isWorkingPathCorrectlySet()) {
    		boolean needToGenerate = true;
    		// Passing false checks every open customization, not only the selected one.
    		if (doesCustoNeedTobeSaved(false)) {
    			int declined = 0;
    			// Yes keeps declined at 0, and generation goes ahead despite unsaved changes. No
    			// or closing the dialog sets it to 1 and skips the dialog.
    			if (JOptionPane.showConfirmDialog(null,
    					DmcUIUtilities.getNLS("DmcTools.goGenEvenNeedSave"), //$NON-NLS-1$
    					DmcUIUtilities.getNLS("DmcTools.TitleGoGenEvenNeedSave"), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) { //$NON-NLS-1$
    				declined = 0;
    			} else {
    				declined = 1;
    			}
    			if (declined != 0) {
    				needToGenerate = false;
    			}
    		}
    		if (needToGenerate) {
    			final GenerateJDialogMaskCompilForMigration dlg = new GenerateJDialogMaskCompilForMigration(getRef(), true);
    			
		        // A null relative component centers the dialog on the screen.
		        dlg.setLocationRelativeTo(null);
		        dlg.setVisible(true);
    		}
    	} else {
    		displayErrorWorkingFolder();
		}
    }

    private void importCustoFromServer() {
    	if (DmcUIParameters.getInstance().isWorkingPathCorrectlySet()) {
    		final ImportJDialog dlg = new ImportJDialog(getRef(), true);
    		dlg.setLocationRelativeTo(null);
    		dlg.setVisible(true);
    	} else {
    		displayErrorWorkingFolder();
		}
    }
    
    private void cleanLocalCusto() {
    	if (DmcUIParameters.getInstance().isWorkingPathCorrectlySet()) {
    		// The clean dialog receives the environment list node from the tabbed tree.
    		final CleanJDialog dlg = new CleanJDialog(getRef(), true, _tabbedTree.getListEnvironmentNode());
    		dlg.setLocationRelativeTo(null);
    		dlg.setVisible(true);
    	} else {
    		displayErrorWorkingFolder();
		}
    }
    
    private void backupCustomization() {
    	if (DmcUIParameters.getInstance().isWorkingPathCorrectlySet()) {
    		// Backup, publish, war utility, deploy, commit and rollback all need at least one M1
    		// configuration besides a valid working path; otherwise an error message is shown.
    		if (DmcUIParameters.getInstance().getListOfM1Configuration().size() > 0) {
		    	final BackupJDialog dlg = new BackupJDialog(getRef(), true);
		        dlg.setLocationRelativeTo(null);
		        dlg.setVisible(true);
    		} else {
    			JOptionPane.showMessageDialog(this, DmcUIUtilities.getNLS("DmcTools.noConfigurationM1"), //$NON-NLS-1$
    					DmcUIUtilities.getNLS("DmcTools.workingFolder"), JOptionPane.OK_OPTION);//$NON-NLS-1$
    		}
    	} else {
    		displayErrorWorkingFolder();
		}
    }
    
    private void publishCustomization() {
    	if (DmcUIParameters.getInstance().isWorkingPathCorrectlySet()) {
    		if (DmcUIParameters.getInstance().getListOfM1Configuration().size() > 0) {
	    		final DeployJDialog dlg = new DeployJDialog(getRef(), true);
		        dlg.setLocationRelativeTo(null);
		        dlg.setVisible(true);
		        // After the modal dialog closes, a relaunch request saves the parameters and ends
		        // the program with return code 68.
		        if (dlg.needToRelaunc()) {
		        	exitProgram(64+4);
		        }
    		} else {
    			JOptionPane.showMessageDialog(this, DmcUIUtilities.getNLS("DmcTools.noConfigurationM1"), //$NON-NLS-1$
    					DmcUIUtilities.getNLS("DmcTools.workingFolder"), JOptionPane.OK_OPTION);//$NON-NLS-1$
    		}
    	} else {
    		displayErrorWorkingFolder();
		}
    }
    
    private void launchWarUtil() {
    	if (DmcUIParameters.getInstance().isWorkingPathCorrectlySet()) {
    		if (DmcUIParameters.getInstance().getListOfM1Configuration().size() > 0) {
	    		final WarutilJDialog dlg = new WarutilJDialog(getRef(), true);  			
    			dlg.setLocation(
                        java.awt.MouseInfo.getPointerInfo().getLocation());
    			
	    		dlg.setVisible(true);    	
    		} else {
    			JOptionPane.showMessageDialog(this, DmcUIUtilities.getNLS("DmcTools.noConfigurationM1"), //$NON-NLS-1$
    					DmcUIUtilities.getNLS("DmcTools.workingFolder"), JOptionPane.OK_OPTION);//$NON-NLS-1$
    		}
    	} else {
    		displayErrorWorkingFolder();
		}
    }
    
    private void launchDepOnServ() {
    	if (DmcUIParameters.getInstance().isWorkingPathCorrectlySet()) {
    		if (DmcUIParameters.getInstance().getListOfM1Configuration().size() > 0) {
		        
	    		// Deploy on server only shows an information message; no dialog or process is
	    		// started.
	    		JOptionPane
	    			.showMessageDialog(this, 
									DmcUIUtilities.getNLS("DmcTools.depOnServ1"),
									DmcUIUtilities.getNLS("DmcTools.workingFolder"), 
									javax.swing.JOptionPane.INFORMATION_MESSAGE);
    		} else {
    			JOptionPane.showMessageDialog(this, DmcUIUtilities.getNLS("DmcTools.noConfigurationM1"), //$NON-NLS-1$
    					DmcUIUtilities.getNLS("DmcTools.workingFolder"), JOptionPane.OK_OPTION);//$NON-NLS-1$
    		}
    	} else {
    		displayErrorWorkingFolder();
		}
    }
    
    private void launchCommit() {
    	if (DmcUIParameters.getInstance().isWorkingPathCorrectlySet()) {
    		if (DmcUIParameters.getInstance().getListOfM1Configuration().size() > 0) {
	    		final CommitJDialog dlg = new CommitJDialog(getRef(), true);  			
    			dlg.setLocationRelativeTo(null);
    			
	    		dlg.setVisible(true);    	
    		} else {
    			JOptionPane.showMessageDialog(this, DmcUIUtilities.getNLS("DmcTools.noConfigurationM1"), //$NON-NLS-1$
    					DmcUIUtilities.getNLS("DmcTools.workingFolder"), JOptionPane.OK_OPTION);//$NON-NLS-1$
    		}
    	} else {
    		displayErrorWorkingFolder();
		}
    }
    
    private void launchRollback() {
    	if (DmcUIParameters.getInstance().isWorkingPathCorrectlySet()) {
    		if (DmcUIParameters.getInstance().getListOfM1Configuration().size() > 0) {
	    		
    			final RollbackJDialog dlg = new RollbackJDialog(getRef(), true);  			
    			
    			dlg.setLocationRelativeTo(null);
    			
	    		dlg.setVisible(true);
	    		
		        // Same relaunch handling as publishCustomization: code 68 after the parameters are
		        // saved.
		        if (dlg.needToRelaunc()) {
		        	exitProgram(64+4);
		        }
	    	    
    		} else {
    			JOptionPane.showMessageDialog(this, DmcUIUtilities.getNLS("DmcTools.noConfigurationM1"), //$NON-NLS-1$
    					DmcUIUtilities.getNLS("DmcTools.workingFolder"), JOptionPane.OK_OPTION);//$NON-NLS-1$
    		}
    	} else {
    		displayErrorWorkingFolder();
		}
    }

    /**
     * Launch a backup of a migration.
     */
    private void launchBackupMigration() {
    	List listOfCustoDirect = null;
    	try {
    		// this statement fails when the user enters the backup
    		// menu without previously having set his own env
    		listOfCustoDirect = DmcUIParameters.getInstance().getFileTree().getListOfCusto();
    	} catch (final IllegalStateException e) {
    		
    	}
    	// The migration backup is refused while any local customization exists. An empty list, or
    	// none at all because the IllegalStateException was caught, leads to the dialog.
    	if ((listOfCustoDirect != null) && (listOfCustoDirect.size() > 0)) {
	    	JOptionPane.showMessageDialog(null, 
												DmcUIUtilities.getNLS("DmcTools.MigrationBackupFailedNotEmpty"),
											DmcUIUtilities.getNLS("DmcTools.MigrationBackupFailedTitle"), 
											javax.swing.JOptionPane.WARNING_MESSAGE);
    	} else {
	    	final MigrationBackupJDialog dlg = new MigrationBackupJDialog(getRef(), true);
	        dlg.setLocationRelativeTo(null);
	        dlg.setVisible(true);
    	}
    }

    /**
     * Launch the migration action.
     */
    private void launchActionMigration() {
    	// For example, a working folder C:\work gives C:\work\Migration on Windows. Only the
    	// folder's existence is checked before the migration dialog opens.
    	final String pathTmpFolder = DmcUIParameters.getInstance().getWorkingFolderPath() + File.separator + "Migration";
    	final File tmpFolder = new File(pathTmpFolder);
    	if (!tmpFolder.exists()) {
	    	JOptionPane.showMessageDialog(null, 
														DmcUIUtilities.getNLS("DmcTools.ActionMigrationNoBackup") + pathTmpFolder,
														DmcUIUtilities.getNLS("DmcTools.ActionMigrationNoBackupTitle"), 
														javax.swing.JOptionPane.WARNING_MESSAGE);
    	} else {
	    	// The migration dialog receives the tabbed tree, so it can work on the open tabs.
	    	final MigrationJDialog dlg = new MigrationJDialog(getRef(), true, _tabbedTree);
	        dlg.setLocationRelativeTo(null);
	        dlg.setVisible(true);
    	}
    }
    
    /**
     * Launch the structure of customization migration.
     */
    private void launchStructureMigration() {    	    	
    	// No working path or configuration check is made before this dialog opens.
    	final MigrateStructureJDialog  dlg = new MigrateStructureJDialog (getRef());
	    dlg.setLocationRelativeTo(null);
	    dlg.setVisible(true);
    }

    /**
     * Launch the data of customization migration.
     */
    private void launchDataMigration() {    	    	
    	// Opens the data migration dialog centered on the screen, with no prior checks.
    	final MigrateDataJDialog  dlg = new MigrateDataJDialog (getRef());
	    dlg.setLocationRelativeTo(null);
	    dlg.setVisible(true);
    }
    
    /**
     * Display a message showing that the working path is not correctly set.
     */
    private void displayErrorWorkingFolder() {
		// Shared message for every action whose isWorkingPathCorrectlySet check fails.
		JOptionPane.showMessageDialog(this, DmcUIUtilities.getNLS("DmcTools.incorrectWorkingPath"), //$NON-NLS-1$
													DmcUIUtilities.getNLS("DmcTools.workingFolder"), JOptionPane.OK_OPTION);//$NON-NLS-1$
    }

    /**
     * Reset the divider location.
     */
    private void resetDividerLocation() {
    	// Used both by checkSize and by the divider listener in initEvents.
    	jSplitPane.setDividerLocation(DIVIDER_LOCATION_FIXED);
    }

    /**
     * @return true if at least one customization need to be saved
     */
    private boolean doesCustoNeedTobeSaved(final boolean isCustoSelectedOnly) {
    	// With true, only the selected tab's customization is checked, so one must be selected.
    	// With false, any open customization counts, the loop stops at the first with unsaved
    	// changes, and no open customization gives false.
    	if (isCustoSelectedOnly) {
    		return _tabbedTree.getCustomizationSelected().doesNeedToBeSaved();
    	} else {
	    	for (final DmcUINodeCustomization custo : _tabbedTree.getCustoOpened()) {
	    		if (custo.doesNeedToBeSaved()) {
	    			return true;
	    		}
	    	}
	    	return false;
    	}
    }
    
    /**
     * Save one customization.
     * 
     * @param itsCustomization the customization to save
     * @param itsDisplayConfirmation display a confirmation message if true
     * @return true if saved 
     */
    private boolean saveOneCusto(final DmcUINodeCustomization itsCustomization, final boolean itsDisplayConfirmation) {
		boolean proceedSave = true;
		boolean custoAdded = false;
		// A customization not yet listed in the working folder's file tree gets an entry first.
		// custoAdded is set before the call, so it is true even when the call throws.
		if (!DmcUIParameters.getInstance().getFileTree().getListOfCusto().contains(itsCustomization.getName())) {
			try {
				custoAdded = true;
				DmcUIParameters.getInstance()
						.getFileTree().addCustoFileTree(itsCustomization.getName());
			} catch (final NameAlreadyBoundException e) {
				LOGGER.error(e.getMessage());
		    	JOptionPane.showMessageDialog(this, 
		    					DmcUIUtilities.getNLS("DmcTools.custoAlreadyExist"), //$NON-NLS-1$
		    					DmcUIUtilities.getNLS("DMC.error"), javax.swing.JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
		    	// On NameAlreadyBoundException an error dialog is shown and the save is abandoned.
		    	proceedSave = false;
			}
		}
		if (proceedSave) {
			// Resolved after the possible add above, so a new customization already has its file
			// tree entry here.
			final String metadataFolderPath = DmcUIParameters.getInstance().getFileTree().getCustoFileTree(itsCustomization.getName()).getMetadataFolderPath();
			try {
				// Saves every environment from the customization's root into its metadata folder.
				itsCustomization.saveAllEnvFromRoot(metadataFolderPath);
				if (itsDisplayConfirmation) {
		    		// The confirmation text is read from the selected tab's customization.
		    		// saveCustomization passes that same customization, and saveAllCustomizations
		    		// passes false, so this branch is skipped there.
		    		String message = _tabbedTree.getCustomizationSelected().get_saveMessage();
		    		setStatusMessage(message);
		    		JOptionPane.showMessageDialog(this, 
		    						message, 
		    						DmcUIUtilities.getNLS("DMC.confirmation"), //$NON-NLS-1$
		    						JOptionPane.INFORMATION_MESSAGE);
				}
		    	return true;
			} catch (final VPLMRADEDictionaryException e) {
				// After a failed save, an entry created in this call is removed again, so the file
				// tree does not list a customization that was never saved; entries that existed
				// before are kept.
				if (custoAdded) {
					DmcUIParameters.getInstance()
							.getFileTree().removeCustoFileTree(itsCustomization.getName());
				}
				String message = e.getMessage();
	    		setStatusMessage(message);
	    		JOptionPane.showMessageDialog(this, message,
	    				DmcUIUtilities.getNLS("DMC.error"), javax.swing.JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
			}
		} else {
			// Reached only after the add threw; removeCustoFileTree is then called with the
			// customization's name.
			DmcUIParameters.getInstance().getFileTree().removeCustoFileTree(itsCustomization.getName());
		}
    	// Every path that did not save ends here with false, which makes saveAllCustomizations
    	// skip its success message.
    	return false;
    }

    /**
     * Save the customization of the selected tab.
     */
    private void saveCustomization() {
    	// Checked before the working path, so a tab without a customization throws
    	// IllegalStateException even when the working folder is wrong.
    	if (!_tabbedTree.isSelectedTabContainsCustomization()) {
    		throw new IllegalStateException("The selected tab doesn't contain a customization");
    	}
    	if (DmcUIParameters.getInstance().isWorkingPathCorrectlySet()) {
    		saveOneCusto(_tabbedTree.getCustomizationSelected(), true);
    	} else {
    		displayErrorWorkingFolder();
		}
    }

    
    /**
     * Save all customizations.
     */
    private void saveAllCustomizations() {
    	if (DmcUIParameters.getInstance().isWorkingPathCorrectlySet()) {
    		boolean allSaved = true;
        	// Each open customization is saved without its own confirmation. A failure does not
        	// stop the loop but suppresses the final message, and with no open customization
        	// allSaved stays true, so the success message still appears.
        	for (final DmcUINodeCustomization custoToSave : _tabbedTree.getCustoOpened()) {
        		if (!saveOneCusto(custoToSave, false)) {
        			allSaved = false;
        		}
        	}
        	if (allSaved) {
        		final String message = DmcUIUtilities.getNLS("DmcTools.successfulCompleteSave"); //$NON-NLS-1$
            	setStatusMessage(message);
            	JOptionPane.showMessageDialog(this, message, DmcUIUtilities.getNLS("DMC.confirmation"), javax.swing.JOptionPane.INFORMATION_MESSAGE); //$NON-NLS-1$
        	}
    	} else {
    		displayErrorWorkingFolder();
		}
    }

    /**
     * Save the environments.
     */
    private void saveEnvironment() {
    	if (DmcUIParameters.getInstance().isWorkingPathCorrectlySet()) {
	    	// Checked only once the working path is valid; a missing environment list then throws
	    	// IllegalStateException.
	    	if (_tabbedTree.getListEnvironmentNode() == null) {
	    		throw new IllegalStateException("No environment opened"); //$NON-NLS-1$
	    	}
	    	final DmcFileTreeAdminEnv adminEnvFileTree = DmcUIParameters.getInstance().getFileTree().getAdminEnvFileTree();
	    	try {
				// The environments are written below the admin folder, and the path passed ends
				// with the file separator.
				_tabbedTree.getListEnvironmentNode().saveAllEnvFromRoot(adminEnvFileTree.getAdminFolderPath() + File.separator);
		    	// Rebuilds the right subpanel from the selected node, so it reflects the saved
		    	// state.
		    	showSelectedNodeSubpanel();
				if (!_tabbedTree.getListEnvironmentNode().doesNeedToBeSaved()) {
					setStatusMessage(DmcUIUtilities.getNLS("SubPanelEnvironment.allEnvHasBeenSaved"));
				} else {
					setStatusMessage(DmcUIUtilities.getNLS("SubPanelEnvironment.allEnvHasNotBeenSaved"));
				}
				// Unless isDriveByEnv is true, the status set just above is replaced by the
				// admSaved text, and a confirmation dialog with a warning icon appears.
				if (!DmcUIUtilities.isDriveByEnv()) {
			    	final String message = DmcUIUtilities.getNLS("DmcTools.admSaved");
			    	setStatusMessage(message);
			    	JOptionPane.showMessageDialog(this, message, DmcUIUtilities.getNLS("DMC.confirmation"), javax.swing.JOptionPane.WARNING_MESSAGE); //$NON-NLS-1$
				}
			} catch (final CommandExecutionException e) {
				final String question = DmcUIUtilities.getNLS("SubPanelEnvironment.allEnvHasNotBeenSaved");
				final String cause = e.getMessage();
				// The failure is printed to standard output and also shown in the status line and
				// an error dialog.
				System.out.println(question);
				System.out.println(cause);
				setStatusMessage(e.getMessage());
				JOptionPane.showMessageDialog(this, cause, question,
						javax.swing.JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
		    }
			// Runs after both success and failure: publish gets its normal label and is enabled
			// only when nothing is left to save.
			if (!_tabbedTree.getListEnvironmentNode().doesNeedToBeSaved()) {
				publishMenuItem.setText(DmcUIUtilities.getNLS("DmcTools.menu.Publish"));
				publishMenuItem.setEnabled(true);
			}
    	} else {
    		displayErrorWorkingFolder();
		}
    }

    /**
     * Set the window to its best size.
     */
    private void setToBestSize() {
    	// The gap between frame and split pane sizes is the space taken by the menu bar, status
    	// bar and frame borders.
    	final int selfWidth = getSize().width;
    	final int selfHeight = getSize().height - 0;

    	final int splitWidth = jSplitPane.getSize().width;
    	final int splitHeight = jSplitPane.getSize().height - 0;

    	final int gapWidth = selfWidth - splitWidth;
    	final int gapHeight = selfHeight - splitHeight;

    	// 90 pixels of slack is added on the right and at the bottom, above the 50 that checkSize
    	// requires.
    	final int additionGap = 90;


    	int additionWidthRight = 0;
    	final int additionHeight = additionGap;

    	additionWidthRight = additionGap;
		
    	jSplitPane.setDividerLocation(DIVIDER_LOCATION_FIXED);
    	// For example, a frame 1000 wide around a split 990 wide gives a gap of 10; with a 5-pixel
    	// divider and a right preferred width of 500, the width is 350 + 10 + 5 + 500 + 90 = 955.
    	final int widthLimit = DIVIDER_LOCATION_FIXED + gapWidth + jSplitPane.getDividerSize() + jSplitPane.getRightComponent().getPreferredSize().width + additionWidthRight;
    	int heightLimit = 0 + gapHeight;
		// The height uses the taller preferred height of the two sides. For example, with left
		// 700, right 400 and a gap of 60, the height is 60 + 90 + 700 = 850.
		if (jSplitPane.getLeftComponent().getPreferredSize().height > jSplitPane.getRightComponent().getPreferredSize().height) {
			heightLimit += (additionHeight + jSplitPane.getLeftComponent().getPreferredSize().height);
		} else {
			heightLimit += (additionHeight + jSplitPane.getRightComponent().getPreferredSize().height);
		}
    	// setSize fires componentResized, which runs checkSize again; with the slack above, that
    	// check finds nothing to grow.
    	setSize(new Dimension(widthLimit, heightLimit));
    }

    /**
     * Update the menu to set if it's visible or not.
     */
    public void updateMenuEnabled() {
       	LOGGER.debug("On appelle le refresh menu");
    	// Each flag starts at its most restrictive value, except showProp, and is raised only by
    	// the node and tab checks below.
    	boolean newEnvironmentEnabled = false;
    	boolean saveSelectedCustoEnabled = false;
    	boolean saveAllEnvironmentsEnabled = false;
    	boolean closeSelectedTabEnabled = false;
    	boolean deleteSelectedNodeEnabled = false;
    	boolean insertNewTypePopup = false;
        boolean insertNewAttrPopup = false;
        boolean showProp = true;
    	// Everything in the next block depends on the selected node. With no selection, only the
    	// tab and environment checks further down apply.
    	final javax.swing.tree.DefaultMutableTreeNode node = _tabbedTree.getSelectedTreeNode();
    	if (node != null) {
        	// Containers decide whether attributes or types can be inserted under them.
        	if (node.getUserObject() instanceof DmcUIIContainer) {
            	final DmcUIIContainer nodeContainer = (DmcUIIContainer)node.getUserObject();
            	if (nodeContainer.isAttributeCanBeContained()) {
	            	insertNewAttrPopup = true;
            	}
	        	if (nodeContainer.isTypeCanBeContained()) {
	        		// Both insert labels are reset first, so a no-more-type label from an earlier
	        		// selection does not stay.
	        		jMenuItemPopupInsertType.setText(DmcUIUtilities.getNLS("DmcTools.popmenu.insertType"));
	        		typeMenuItem.setText(DmcUIUtilities.getNLS("DmcTools.menu.insertType"));
	        		insertNewTypePopup = true;
	                final DmcUINodeCustomization currentCustom = _tabbedTree.getCustomizationSelected();
	                if (currentCustom != null) {
			        	final IVPLMRADEDictionaryModeler currentCusto = currentCustom.getModeler();
			        	final String currentCustoName = currentCusto.getSuperModelerName();
			        	// the insert items stay visible and tell that no type is left
			        	if (DmcUIDictionaryLoader.getInstance().getDictionary().getCustomizablesTypes(
			        			currentCustoName, currentCusto).size() == 0) {
			        		jMenuItemPopupInsertType.setText(DmcUIUtilities.getNLS("DmcTools.popmenu.noMoreType"));
			        		typeMenuItem.setText(DmcUIUtilities.getNLS("DmcTools.popmenu.noMoreType"));
			        	}
	                }
	        	}
        	}
        	if (node.getUserObject() instanceof DmcUIINode) {
            	final DmcUIINode nodeTree = (DmcUIINode)node.getUserObject();
            	// Deletion is offered only for nodes that report themselves deletable.
            	if (nodeTree.isDeletable()) {
            		deleteSelectedNodeEnabled = true;
            	}
            	// ID sets and attributes of an index get no properties item.
            	if ((nodeTree instanceof DmcUINodeIdSet) || (nodeTree instanceof DmcUINodeAttributeOfIndex)) {
            		showProp = false;
            	}
        	}
        	// Checked after the DmcUIINode test, so an environment node is never deletable even if
        	// it reports itself deletable. It also hides CATNls and allows inserting a new
        	// environment.
        	if (node.getUserObject() instanceof DmcUIIEnvironments) {
        		deleteSelectedNodeEnabled = false;
            	jMenuItemShowCATNls.setVisible(false);
            	catNlsMenuItem.setEnabled(false);
            	newEnvironmentEnabled = true;
        	}
        }
        if (_tabbedTree.isSelectedTabContainsCustomization()) {
        	jMenuItemShowProperties.setVisible(showProp);
        	propertiesMenuItem.setEnabled(showProp);
	        	// Save for the selected customization is enabled only when it has unsaved changes.
	        	// The label then names it, as the saveCusto text followed by 'MyCusto'.
	        	saveSelectedCustoEnabled = doesCustoNeedTobeSaved(true);
	        	if (saveSelectedCustoEnabled) {
	        		LOGGER.debug("Change menu save avec " + _tabbedTree.getCustomizationSelected().getName());
	        		saveModelerMenuItem.setText(DmcUIUtilities.getNLS("DmcTools.menu.saveCusto") + " '" + //$NON-NLS-1$
	        				_tabbedTree.getCustomizationSelected().getName() + "'");
	        	} else {
	        		LOGGER.debug("Change menu save avec rien");
	        		saveModelerMenuItem.setText(DmcUIUtilities.getNLS("DmcTools.menu.saveCusto")); //$NON-NLS-1$
	        	}
        	// Save-all starts from the selected customization's state and may be raised below.
        	saveAllEnvironmentsEnabled = saveSelectedCustoEnabled;
        	// The CATNls popup item is visible exactly when type insertion is allowed; the Edit
        	// item also requires no unsaved changes.
        	jMenuItemShowCATNls.setVisible(insertNewTypePopup);
        	if (!saveSelectedCustoEnabled) {
        		catNlsMenuItem.setEnabled(insertNewTypePopup);
        	} else {
        		catNlsMenuItem.setEnabled(false);
        	}
        } else {
        	jMenuItemShowCATNls.setVisible(false);
        	catNlsMenuItem.setEnabled(false);
        	jMenuItemShowProperties.setVisible(false);
        	propertiesMenuItem.setEnabled(false);
        }
        // Save-all is also enabled when some other open customization has unsaved changes.
        if (!saveAllEnvironmentsEnabled && (_tabbedTree.getCustoOpened().size() > 0)) {
        	saveAllEnvironmentsEnabled = doesCustoNeedTobeSaved(false);
        }
        // With unsaved environments, publish is relabelled to ask for a save first and Save
        // environment is enabled; otherwise the reverse applies.
        if (_tabbedTree.getListEnvironmentNode().doesNeedToBeSaved()) {
			publishMenuItem.setText(DmcUIUtilities.getNLS("DmcTools.menu.saveBeforePublish"));
			publishMenuItem.setEnabled(false);
		    saveEnvironmentMenuItem.setEnabled(true);
        } else {
			publishMenuItem.setText(DmcUIUtilities.getNLS("DmcTools.menu.Publish"));
			publishMenuItem.setEnabled(true);
		    saveEnvironmentMenuItem.setEnabled(false);
        }
        if (_tabbedTree.isSelectedTabCanBeClosed()) {
        	closeSelectedTabEnabled = true;
        }

    	// Sub menu disable
    	saveModelerMenuItem.setEnabled(saveSelectedCustoEnabled);
    	// Save-all is driven by saveAllEnvironmentsEnabled, which covers all open customizations
    	// and not the environments.
    	saveAllModelerMenuItem.setEnabled(saveAllEnvironmentsEnabled);

    	// Popup menu (disable or enable)
    	jMenuItemPopupClose.setEnabled(closeSelectedTabEnabled);
    	// Popup items are shown or hidden instead of disabled, following the flags computed above.
    	jMenuItemPopupDelete.setVisible(deleteSelectedNodeEnabled);
    	jMenuItemPopupInsertType.setVisible(insertNewTypePopup);
    	jMenuItemPopupInsertAttribute.setVisible(insertNewAttrPopup);
    	generateMenuItem.setEnabled(true);
    	
    	environmentMenuItem.setEnabled(newEnvironmentEnabled);
    	jMenuItemEnvironment.setVisible(newEnvironmentEnabled);

    	// Main menu items are disabled
    	newModelerMenuItem.setEnabled(false);
    	// The calls from here to the end come last, so they set the final state of these items:
    	// each ends disabled after every refresh, whatever was computed above.
    	newModelerByCopyMenuItem.setEnabled(false);

    	cleanLocalCustoMenuItem.setEnabled(false);
    	importCustoFromServerMenuItem.setEnabled(false);

    	deleteMenuItem.setEnabled(false);
    	catNlsMenuItem.setEnabled(false);
        propertiesMenuItem.setEnabled(false);
    	environmentMenuItem.setEnabled(false);
    	typeMenuItem.setEnabled(false);
    	attributeMenuItem.setEnabled(false);
    	
    	backupMenuItem.setEnabled(false);
    	publishMenuItem.setEnabled(false);
    	rollbackMenuItem.setEnabled(false);
    	warutilMenuItem.setEnabled(false);
    	depOnServMenuItem.setEnabled(false);
    	commitMenuItem.setEnabled(false);
   }

    protected void displayDoc() {
       	final String file = DmcUIParameters.getInstance().getFullHelpPath();
    	// An empty help path shows an information dialog instead of opening anything.
    	if (!file.equals("")) {
        	java.net.URI uri = null;
    		if (file.startsWith("http://") || file.startsWith("https://")) {
    			uri = java.net.URI.create(file);
    		} else {
    			// For example, C:\doc\index.html becomes C:/doc/index.html and then a file URI.
    			uri = new File(file.replace("\\", "/")).toURI();
    		}
    		try {
    			// Opens the URI with the system's default browser; an IOException is logged and
    			// nothing else happens.
    			java.awt.Desktop.getDesktop().browse(uri);
			} catch (final IOException e) {
				LOGGER.error(e);
			}
		} else {
			JOptionPane.showMessageDialog(getRef(), 
					DmcUIUtilities.getNLS("DmcTools.documentation.text"), //$NON-NLS-1$
					DmcUIUtilities.getNLS("DmcTools.documentation.title"), JOptionPane.INFORMATION_MESSAGE);//$NON-NLS-1$
		}
    }
}
