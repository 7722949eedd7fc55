/*
 * Shows a tabbed pane whose first tab holds the environment tree and whose later tabs each hold
 * one customization tree. Selecting a node in a tree opens that node's edition subpanel in the
 * frame. When nodes are inserted or removed, the selection moves with invokeLater, after the tree
 * has finished updating. _mapCustomization maps tab indexes to customizations: addCustomizationTab
 * records the new last index, and closeSelectedTab shifts the later keys down so the keys keep
 * matching tab positions.
 */
package com.lanvebex.DMCJUI.swing;

import com.lanvebex.DMCJUI.logger.Logger;
import com.lanvebex.DMCJUI.swing.nodes.DmcUIINode;
import com.lanvebex.DMCJUI.swing.nodes.DmcUINodeRenderer;
import com.lanvebex.DMCJUI.swing.nodes.impl.DmcUIFactoryNode;
import com.lanvebex.DMCJUI.swing.nodes.impl.DmcUINodeCustomization;
import com.lanvebex.DMCJUI.swing.nodes.impl.DmcUINodeListEnvironment;
import com.lanvebex.DMCJUI.swing.subpanels.IMainJFrame;
import com.lanvebex.DMCJUI.utils.DmcUIDictionaryLoader;
import com.lanvebex.DMCJUI.utils.DmcUIUtilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public final class DmcUITabbedTree {

	private static final Logger LOGGER = Logger.getLogger(DmcUITabbedTree.class);

	/**
	 * The environment tab is added first in initComponents, so it sits at index 0; every other
	 * index is treated as a customization tab.
	 */
	private final int INDEX_TAB_ENV = 0;
	private final IMainJFrame _frame;

	/**
	 * Keys are tab positions, not stable ids, so they must be shifted whenever a tab before them
	 * is removed.
	 */
	private Map<Integer, DmcUINodeCustomization> _mapCustomization = new HashMap<Integer, DmcUINodeCustomization>();

	private javax.swing.JTree jTreeEnv;
	private javax.swing.JScrollPane jScrollPaneEnv;
	private JTabbedPane jTabbedPaneView;

	private JScrollPane _jScrollTabbedPaneView;

	private DmcUINodeListEnvironment _listEnv = null;

	private final JPopupMenu _menuTree;
	private final JPopupMenu _menuTab;

	public DmcUITabbedTree(IMainJFrame frame, JPopupMenu menuTree, JPopupMenu menuTab) {
		super();
		if (frame == null) {
			throw new IllegalArgumentException();
		}
		_frame = frame;
		_menuTree = menuTree;
		_menuTab = menuTab;
		initialize();
	}

	private void initialize() {
		// initComponents must run before initEvents, because the model listener attaches to
		// whatever model jTreeEnv holds, and the environment model is installed only in
		// initComponents.
		initComponents();
		initEvents();
		fillComponent();
	}

	private void initComponents() {

		jTabbedPaneView = new JTabbedPane();
		jTabbedPaneView.setName("jTabbedPaneView");
		// getScrollTabbedPane hands out this scroll-pane wrapper, not the bare tabbed pane.
		_jScrollTabbedPaneView = new JScrollPane(jTabbedPaneView, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

		jTreeEnv = new javax.swing.JTree();
		jTreeEnv.setName("jTreeEnv"); //$NON-NLS-1$
		jTreeEnv.getSelectionModel().setSelectionMode(javax.swing.tree.TreeSelectionModel.SINGLE_TREE_SELECTION);
		// Show handles on the root nodes
		jTreeEnv.setShowsRootHandles(true);
		jTreeEnv.setCellRenderer(new DmcUINodeRenderer());

		jTreeEnv.setRowHeight(15);
		jTreeEnv.setExpandsSelectedPaths(true);
		jScrollPaneEnv = new javax.swing.JScrollPane(jTreeEnv);
		jScrollPaneEnv.setBorder(null);

		jScrollPaneEnv.setName("jScrollPaneEnv"); //$NON-NLS-1$
		jTabbedPaneView.addTab(DmcUIUtilities.getNLS("DmcTools.48"), jScrollPaneEnv);

		// build list of environment
		_listEnv = DmcUIFactoryNode.createListEnvironment(DmcUIDictionaryLoader.getInstance());
		jTreeEnv.setModel(_listEnv.getTreeModel());

	}

	private void initEvents() {
		jTreeEnv.setComponentPopupMenu(_menuTree);
		jTabbedPaneView.setComponentPopupMenu(_menuTab);
		// Any tab switch asks the frame to refresh its menus and the subpanel for the newly shown
		// selection.
		jTabbedPaneView.addChangeListener(new ChangeListener() {

			public void stateChanged(ChangeEvent event) {
				_frame.updateMenuEnabled();
				_frame.showSelectedNodeSubpanel();
			}
		});

		final TreeSelectionListener treeSelectionListener = new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent event) {

				// getSelectedTreeNode reads the tree of the currently selected tab, not
				// necessarily the tree that fired this event.
				DefaultMutableTreeNode node = getSelectedTreeNode();

				if (node != null) {
					try {
						// A user object that is not a DmcUIINode is only logged. The menus refresh
						// for every valid node, whether or not it is editable.
						DmcUIINode userObject = (DmcUIINode) node.getUserObject();
						if (userObject.isEditable()) {
							_frame.setSubpanel(userObject.getEditionSubPanel(_frame));
						}
						_frame.updateMenuEnabled();
					}
					catch (ClassCastException e) {
						LOGGER.error("A bad node has been inserted in a tree"); //$NON-NLS-1$

					}
				}
			}
		};
		jTreeEnv.addTreeSelectionListener(treeSelectionListener);

		jTreeEnv.getModel().addTreeModelListener(new TreeModelListener() {

			public void treeNodesChanged(TreeModelEvent arg0) {
			}

			public void treeNodesInserted(TreeModelEvent event) {
				// Insertions made before the environment list reports itself initialized are
				// ignored, so building the initial tree leaves the selection alone.
				if (_listEnv != null && _listEnv.isInitialized()) {
					for (int i = 0; i < event.getChildren().length; i++) {
						// The child's full path is the parent path plus the child: parent [root,
						// envA] and child cfg give [root, envA, cfg].
						final TreePath treePath = event.getTreePath().pathByAddingChild(event.getChildren()[i]);

						try {
							final DmcUIINode node = (DmcUIINode) ((DefaultMutableTreeNode) treePath
									.getLastPathComponent()).getUserObject();
							/*
							 * Change the selected path after tree modifications, the use of a invoke later allow the tree to
							 * ensure it modifications before the slection
							 */
							SwingUtilities.invokeLater(new Runnable() {

								public void run() {
									if (node.isSelectedWhenCreated()) {
										jTreeEnv.setSelectionPath(treePath);
									}
								}
							});
						}
						catch (ClassCastException e) {
							LOGGER.error("Incorrect node inserted in the env tree: " + treePath.toString());
						}
					}
				}
			}

			public void treeNodesRemoved(final TreeModelEvent e) {
				if (_listEnv != null && _listEnv.isInitialized()) {
					// The removal event's path is the parent of the removed nodes. The parent is
					// selected and expanded only after the tree has processed the removal.
					SwingUtilities.invokeLater(new Runnable() {

						public void run() {
							jTreeEnv.setSelectionPath(e.getTreePath());
							jTreeEnv.expandPath(e.getTreePath());
						}
					});
				}
			}

			public void treeStructureChanged(TreeModelEvent arg0) {
			}

		});
	}

	private void fillComponent() {

	}

	public void selectEnvironmentTab() {
		jTabbedPaneView.setSelectedIndex(INDEX_TAB_ENV);
	}

	public void selectCustoTab(String custoName) {
		if (custoName == null) {
			throw new IllegalArgumentException();
		}
		int custoIndex = -1;
		// A linear search by exact name; an unknown name leaves the selected tab unchanged.
		for (Integer i : _mapCustomization.keySet()) {
			if (_mapCustomization.get(i).getName().equals(custoName)) {
				custoIndex = i;
				break;
			}
		}
		if (custoIndex != -1) {
			jTabbedPaneView.setSelectedIndex(custoIndex);
		}
	}

	public DefaultMutableTreeNode getSelectedTreeNode() {
		DefaultMutableTreeNode selectedNode = null;
		try {
			// Returns null when nothing is selected or when the tab's contents are not a tree of
			// DefaultMutableTreeNode; such failures are logged, not thrown.
			selectedNode = (DefaultMutableTreeNode) getSelectedTree().getLastSelectedPathComponent();
		}
		catch (Exception e) {
			LOGGER.error("Incorrect tab : " + e.getMessage());
		}
		return selectedNode;
	}

	private JTree getSelectedTree() {
		JTree tree = null;
		try {
			// Each tab is a JScrollPane whose viewport's first child is the tree; if the lookup or
			// cast fails, the error is logged and null is returned.
			tree = (JTree) ((JScrollPane) jTabbedPaneView.getSelectedComponent()).getViewport().getComponent(0);
		}
		catch (Exception e) {
			LOGGER.error("Incorrect tab : " + e.getMessage());
		}
		return tree;
	}

	public DmcUINodeListEnvironment getListEnvironmentNode() {
		return _listEnv;
	}

	public boolean isSelectedTabContainsCustomization() {
		return jTabbedPaneView.getSelectedIndex() != INDEX_TAB_ENV;
	}

	public DmcUINodeCustomization getCustomizationSelected() {
		// Callers must check isSelectedTabContainsCustomization first, because the environment tab
		// raises IllegalStateException here.
		if (!isSelectedTabContainsCustomization()) {
			throw new IllegalStateException();
		}
		final int index = jTabbedPaneView.getSelectedIndex();
		return _mapCustomization.get(index);
	}

	public boolean isCustoAlreadyOpened(String custoName) {
		if (custoName == null) {
			throw new IllegalArgumentException();
		}
		for (DmcUINodeCustomization custo : _mapCustomization.values()) {
			if (custo.getName().equals(custoName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns a new list, so callers can change it without touching the map; its order follows
	 * HashMap iteration, not tab order.
	 */
	public List<DmcUINodeCustomization> getCustoOpened() {
		List<DmcUINodeCustomization> res = new ArrayList<DmcUINodeCustomization>();
		for (DmcUINodeCustomization custo : _mapCustomization.values()) {
			res.add(custo);
		}
		return res;
	}

	public DmcUINodeCustomization getCusto(String getCustoName) {
		for (DmcUINodeCustomization custo : _mapCustomization.values()) {
			if (custo.getName().equals(getCustoName)) {
				return custo;
			}
		}
		return null;
	}

	public void addCustomizationTab(DmcUINodeCustomization custo) {
		if (custo == null) {
			throw new IllegalArgumentException();
		}
		// Names are kept unique so that selectCustoTab and getCusto, which look tabs up by name,
		// find exactly one tab.
		if (isCustoAlreadyOpened(custo.getName())) {
			throw new IllegalStateException("A tab already represents this customization"); //$NON-NLS-1$
		}

		final JTree jTreeCusto = new JTree();
		jTreeCusto.setName("jTreeCusto"); //$NON-NLS-1$
		jTreeCusto.getSelectionModel().setSelectionMode(javax.swing.tree.TreeSelectionModel.SINGLE_TREE_SELECTION);
		// Show handles on the root nodes
		jTreeCusto.setShowsRootHandles(true);
		jTreeCusto.setCellRenderer(new DmcUINodeRenderer());
		JScrollPane jScrollPaneCustomization = new JScrollPane(jTreeCusto);
		jScrollPaneCustomization.setBorder(null);

		jTabbedPaneView.addTab(DmcUIUtilities.getNLS("DmcTools.customizationWithBrace") + custo.getName()
				+ DmcUIUtilities.getNLS("DMC.endBrace"), jScrollPaneCustomization);

		jTreeCusto.setModel(custo.getModel());
		final CustoModelListener custoModelListener = new CustoModelListener(jTreeCusto);
		// The listener is stored on the tree under its class as key, so closeSelectedTab can find
		// it and detach it from the customization's model.
		custo.getModel().addTreeModelListener(custoModelListener);
		jTreeCusto.putClientProperty(CustoModelListener.class, custoModelListener);

		final TreeSelectionListener treeSelectionListener = new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent event) {

				DefaultMutableTreeNode node = getSelectedTreeNode();

				if (node != null) {
					try {
						DmcUIINode userObject = (DmcUIINode) node.getUserObject();
						// Unlike the environment tree's listener, this one refreshes the menus
						// only for editable nodes.
						if (userObject.isEditable()) {

							_frame.setSubpanel(userObject.getEditionSubPanel(_frame));
							_frame.updateMenuEnabled();
						}
					}
					catch (ClassCastException e) {
						LOGGER.error("A bad node has been inserted in a tree"); //$NON-NLS-1$
					}
				}
			}
		};
		jTreeCusto.addTreeSelectionListener(treeSelectionListener);

		jTreeCusto.setComponentPopupMenu(_menuTree);
		// select the first node (the custo node)
		jTreeCusto.setSelectionRow(0);

		// The new tab is always last: with the environment tab and two customizations open, the
		// added tab makes four components and lands at index 3.
		int index = jTabbedPaneView.getComponentCount() - 1;
		_mapCustomization.put(index, custo);
		// The entry is recorded before the tab is selected, so callbacks from the change listener
		// can already reach this customization through getCustomizationSelected.
		jTabbedPaneView.setSelectedIndex(index);
	}

	public JScrollPane getScrollTabbedPane() {
		return _jScrollTabbedPaneView;
	}

	public boolean isSelectedTabCanBeClosed() {
		int index = jTabbedPaneView.getSelectedIndex();
		// Only tabs present in the map can close, so the environment tab at index 0 never closes.
		if (_mapCustomization.get(index) != null) {
			return true;
		}
		return false;
	}

	public void closeSelectedTab() {
		int index = jTabbedPaneView.getSelectedIndex();
		if (_mapCustomization.get(index) != null) {
			JTree closedTree = getSelectedTree();
			if (closedTree != null) {
				// Detaching the stored listener stops the closed tree from following later changes
				// to the customization's model.
				_mapCustomization.get(index).getModel().removeTreeModelListener(
						(TreeModelListener) closedTree.getClientProperty(CustoModelListener.class));
			}
			jTabbedPaneView.remove(jTabbedPaneView.getSelectedIndex());
			_mapCustomization.remove(index);
			// tabs after the removed one move one index back
			Map<Integer, DmcUINodeCustomization> shifted = new HashMap<Integer, DmcUINodeCustomization>();
			for (Map.Entry<Integer, DmcUINodeCustomization> entry : _mapCustomization.entrySet()) {
				int key = entry.getKey();
				shifted.put(key > index ? key - 1 : key, entry.getValue());
			}
			_mapCustomization = shifted;
		}

	}

	/**
	 * Drives one customization tree: on insert it selects nodes flagged for selection, and on
	 * removal it selects the parent; unlike the environment listener, it does not wait for any
	 * initialization check.
	 */
	private final class CustoModelListener implements TreeModelListener {

		private final JTree _tree;

		public CustoModelListener(JTree tree) {
			_tree = tree;
		}

		public void treeNodesChanged(TreeModelEvent arg0) {
		}

		public void treeNodesInserted(TreeModelEvent event) {
			for (int i = 0; i < event.getChildren().length; i++) {
				final TreePath treePath = event.getTreePath().pathByAddingChild(event.getChildren()[i]);
				try {
					final DmcUIINode node = (DmcUIINode) ((DefaultMutableTreeNode) treePath.getLastPathComponent())
							.getUserObject();
					/*
					 * Change the selected path after tree modifications, the use of a invoke later allow the tree to
					 * ensure it modifications before the selection
					 */
					SwingUtilities.invokeLater(new Runnable() {

						public void run() {
							if (node.isSelectedWhenCreated()) {
								_tree.setSelectionPath(treePath);
							}
						}
					});
				}
				catch (ClassCastException e) {
					LOGGER.error("Incorrect node inserted in the custo tree: " + treePath.toString());
				}
			}
		}

		/**
		 * Selecting and expanding the removed nodes' parent after pending updates leaves the tree
		 * with a valid selection near the change.
		 */
		public void treeNodesRemoved(final TreeModelEvent e) {
			SwingUtilities.invokeLater(new Runnable() {

				public void run() {
					_tree.setSelectionPath(e.getTreePath());
					_tree.expandPath(e.getTreePath());
				}
			});

		}

		public void treeStructureChanged(TreeModelEvent arg0) {
		}

	}

}
