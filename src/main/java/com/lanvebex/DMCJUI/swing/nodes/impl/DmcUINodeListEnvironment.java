/*
 * Builds and maintains the Swing tree root that lists dictionary environments; the class owns the
 * tree model and is also the root node's user object. The constructor fills the tree at once if
 * the dictionary is loaded; otherwise it shows a loading child and waits for the loader's
 * notification to call initialize. Add and remove keep the dictionary, _listEnvironment and the
 * tree model in step, then set the dirty flag and notify observers. saveAllEnvFromRoot validates
 * with DmcUINodeEnvironment.checkEnv before writing, node by node or all at once depending on
 * DmcUIUtilities.isDriveByEnv.
 */
package com.lanvebex.DMCJUI.swing.nodes.impl;

import com.lanvebex.DMCJUI.exception.CommandExecutionException;
import com.lanvebex.DMCJUI.logger.Logger;
import com.lanvebex.DMCJUI.parameters.DmcUIParameters;
import com.lanvebex.DMCJUI.parameters.DmcUIServerM1Configuration;
import com.lanvebex.DMCJUI.parameters.filetree.DmcFileTreeAdminEnv;
import com.lanvebex.DMCJUI.swing.nodes.DmcUIIEnvironments;
import com.lanvebex.DMCJUI.swing.nodes.DmcUIINode;
import com.lanvebex.DMCJUI.swing.nodes.DmcUIIRoot;
import com.lanvebex.DMCJUI.swing.nodes.DmcUIModelOrderer;
import com.lanvebex.DMCJUI.swing.subpanels.BaseJPanel;
import com.lanvebex.DMCJUI.swing.subpanels.FactorySubPanel;
import com.lanvebex.DMCJUI.swing.subpanels.IMainJFrame;
import com.lanvebex.DMCJUI.utils.DmcUIDictionaryLoader;
import com.lanvebex.DMCJUI.utils.DmcUIUtilities;
import com.lanvebex.DMCJUI.utils.ErrorMessagePanel;
import com.lanvebex.vplmradedictionaryinterfaces.IVPLMRADEDictionaryEnvironment;
import com.lanvebex.vplmradedictionaryinterfaces.VPLMRADEDictionaryException;

import java.awt.Color;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;

public final class DmcUINodeListEnvironment extends DmcUIIRoot implements DmcUIINode, DmcUIIEnvironments {


	private static final Logger LOGGER = Logger.getLogger(DmcUINodeListEnvironment.class);

	/**
	 * Fires when the loader notifies; initialize detaches it first, so the tree is rebuilt from
	 * the loaded dictionary once rather than on every later loader notification.
	 */
	private final Observer _loaderObs = new Observer() {
		@Override
		public void update(Observable o, Object arg) {
			initialize();
		}
	};


	/**
	 * Shared by all instances and loaded on the first getIcon call.
	 */
	private static Icon _icon = null;

	private final DefaultMutableTreeNode _root;

	private final DefaultTreeModel _model;


	private final DmcUIDictionaryLoader _loader;

	/**
	 * Set only at the end of initialize, so it stays false while the loading placeholder is shown.
	 */
	private boolean _initialized = false;

	/**
	 * Gives the insert position for each environment node during initialize; its only order key is
	 * the class string of DmcUINodeEnvironment.
	 */
	private final DmcUIModelOrderer _orderer;

	private File _saveFile = null;

	/**
	 * Dirty flag for the list as a whole: setModified sets it on add and remove, and setSaved
	 * clears it after a successful save.
	 */
	private boolean _needToBeSaved = false;

	/**
	 * Parallels the root's environment children; getEnvNode searches it by name, and add and
	 * remove update both it and the tree model.
	 */
	private final List<DmcUINodeEnvironment> _listEnvironment = new ArrayList<DmcUINodeEnvironment>();


	protected DmcUINodeListEnvironment(final DmcUIDictionaryLoader loader) {

		_loader = loader;

		// The root's user object is this instance, so the tree labels the root through toString,
		// which is getName.
		_root = new DefaultMutableTreeNode(this);

		final List<String> orderKeys = new ArrayList<String>();
		orderKeys.add(DmcUINodeEnvironment.class.toString());
		_orderer = new DmcUIModelOrderer(_root, orderKeys);



		_model = new DefaultTreeModel(_root);

		// Otherwise the loading node sits under the root until the loader's observer triggers
		// initialize, which clears it.
		if (_loader.isDictionnaryLoaded()) {
			initialize();
		}
		else {
			loader.addObserver(_loaderObs);
			_root.add(DmcUIFactoryNode.createLoading().getDefaultMutableTreeNode());
		}
	}

	private void initialize() {

		_loader.deleteObserver(_loaderObs);

		// Drops the loading placeholder, and the reload makes the view forget it before the
		// environment nodes go in.
		_root.removeAllChildren();

		_model.reload();

		for (final IVPLMRADEDictionaryEnvironment env : (List<IVPLMRADEDictionaryEnvironment>) (List) _loader.getDictionary().getEnvironments()) {
			final DmcUINodeEnvironment node = DmcUIFactoryNode.createEnvironment(getRef(), env);
			// Each node goes in at the index the orderer picks rather than being appended.
			_model.insertNodeInto(node.getDefaultMutableTreeNode(), _root, _orderer.getIndex(node));
			_listEnvironment.add(node);
		}

		_model.reload();

		_initialized = true;
	}

	public boolean isInitialized() {
		return (_initialized);
	}


	private DmcUINodeListEnvironment getRef() {
		return (this);
	}


	@Override
	public void delete() {
		throw (new UnsupportedOperationException());
	}

	@Override
	public Color getColor() {
		return (Color.BLACK);
	}

	@Override
	public DefaultMutableTreeNode getDefaultMutableTreeNode() {
		return (_root);
	}

	@Override
	public BaseJPanel getEditionSubPanel(final IMainJFrame mainJFrame) {

		if (mainJFrame == null) {
			throw (new IllegalArgumentException());
		}

		return (FactorySubPanel.createWelcomeSubPanel(mainJFrame));
	}

	@Override
	public Icon getIcon() {
		if (_icon == null) {
			_icon = new ImageIcon(DmcUIUtilities.getImageFile("DMC_ListEnv.gif"));
		}
		return (_icon);
	}

	@Override
	public String getName() {
		return (DmcUIUtilities.getNLS("DmcUINodeListEnvironment.environments"));
	}

	@Override
	public DefaultTreeModel getTreeModel() {
		return (getModel());
	}

	@Override
	public boolean isDeletable() {
		return (false);
	}

	@Override
	public boolean isEditable() {
		return (true);
	}

	@Override
	public boolean isWarningNeeded() {

		return false;
	}

	@Override
	public String toString() {
		return (getName());
	}


	@Override
	public  DefaultTreeModel getModel() {
		return (_model);
	}

	@Override
	public  MutableTreeNode getRoot() {
		return (getDefaultMutableTreeNode());
	}


	@Override
	public String getSaveFilePath() {
		return (null);
	}

	@Override
	public boolean isSaved() {
		if (_saveFile != null) {
			return true;
		}
		return false;
	}

	@Override
	public void saveAllEnvFromRoot(String saveDirectoryPath) throws CommandExecutionException {

		// Per-node mode: only nodes flagged by doesNeedToBeSaved are checked and written, in list
		// order; a thrown exception stops the loop, leaving nodes already written marked saved.
		if (DmcUIUtilities.isDriveByEnv()) {
			final Iterator<DmcUINodeEnvironment> iter = _listEnvironment.iterator();
			while (iter.hasNext()) {
				DmcUINodeEnvironment envNode = iter.next();

				if (envNode.doesNeedToBeSaved()) {
					IVPLMRADEDictionaryEnvironment environment = envNode.getEnvironment();

					// A non-empty message means checkEnv found problems. In batch mode they are
					// auto-completed without asking; otherwise only if the user asks for
					// correction in the dialog, else the save aborts with that message.
					String errorMessage = DmcUINodeEnvironment.checkEnv(environment);
					if (!errorMessage.equals("")) {
						int confirm = JOptionPane.NO_OPTION;
						if (!DmcUIUtilities.isInBatchMode()) {
							final ErrorMessagePanel panel = new ErrorMessagePanel(null, true, errorMessage, DmcUIUtilities.getNLS("DMC.error") + ": " + DmcUIUtilities.getNLS("DmcUINodeListEnvironment.custoMissingTitle"), 1);
							panel.setLocationRelativeTo(null);
							panel.setVisible(true);

							if (panel.getCorrectionAsked()) {
								confirm = JOptionPane.YES_OPTION;
							}

						}
						else {
							confirm = JOptionPane.YES_OPTION;
						}

						if (confirm == JOptionPane.YES_OPTION) {
							try {
								DmcUIDictionaryLoader.getInstance().getDictionary().autoCompleteEnvironment(environment.getName());
								// Refreshes the node's own tree after auto-completion changed the
								// environment.
								envNode.reloadModel();
							}
							catch (final VPLMRADEDictionaryException e1) {
								throw (new CommandExecutionException(e1));
							}
							catch (final NullPointerException e2) {
								throw (new CommandExecutionException(e2));
							}
						}
						else {
							throw (new CommandExecutionException(errorMessage));
						}
					}

					try {
						environment.saveEnvironment(saveDirectoryPath);
						envNode.setSaved();
					}
					catch (final VPLMRADEDictionaryException e) {
						throw (new CommandExecutionException(DmcUIUtilities.getNLS("DmcUINodeListEnvironment.koSaveEnv") + environment.getName() + " : " + e.getMessage()));
					}
				}
			}

			// Reached only when every flagged node was written without an exception.
			setSaved();
		}
		else {

			// Whole-dictionary mode: every environment is checked first, and any message blocks
			// the entire save once the dialog has been shown.
			try {

				String errorMessage = "";
				Iterator<IVPLMRADEDictionaryEnvironment> envIter = DmcUIDictionaryLoader.getInstance().getDictionary().getEnvironments().iterator();
				IVPLMRADEDictionaryEnvironment env;

				while (envIter.hasNext()) {
					env = envIter.next();

					String validMessage = DmcUINodeEnvironment.checkEnv(env);
					if (!validMessage.equals("")) {
						// Messages are joined one per line; for example, two failing environments
						// with messages m1 and m2 give "m1\nm2\n".
						errorMessage += validMessage + "\n";
					}
				}

				if (!errorMessage.equals("")) {
					final ErrorMessagePanel panel = new ErrorMessagePanel(null, true, errorMessage, DmcUIUtilities.getNLS("DMC.error") + ": " + DmcUIUtilities.getNLS("DmcUINodeListEnvironment.custoMissingTitle"), 1);
					panel.setLocationRelativeTo(null);
					panel.setVisible(true);
					throw (new CommandExecutionException(errorMessage));
				}

				DmcUIDictionaryLoader.getInstance().getDictionary().saveEnvironments(saveDirectoryPath);
				setSaved();

			}
			catch (final VPLMRADEDictionaryException vde) {
				LOGGER.error(vde.getMessage());
				throw (new CommandExecutionException(vde.getMessage()));
			}
		}

	}


	/**
	 * Returns false after an error dialog if creation fails. Unless the message says the
	 * environment already exists, that name is deleted from the dictionary, and a node already
	 * added for it leaves the list and the tree. Observers are notified only on success.
	 */
	@Override
	public boolean addEnvironment(final String envName, final List<String> localPath, final List<String> ePath) {

		IVPLMRADEDictionaryEnvironment env = null;
		try {
			env = _loader.getDictionary().createEnvironment(envName, ePath, localPath);
			addEnvironment(env);
		}
		catch (final Exception vde) {
			JOptionPane.showMessageDialog(null, "Unable to create environment:\n" + vde.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			if (!("Environment " + envName + " already exist").equals(vde.getMessage())) {
				_loader.getDictionary().deleteEnvironment(envName);
				// env is non-null only when createEnvironment returned, so the failure came from
				// addEnvironment(env), which may already have inserted a node that must be rolled
				// back.
				if (env != null) {
					final DmcUINodeEnvironment envNode = getEnvNode(envName);
					if (envNode != null) {
						_listEnvironment.remove(envNode);
						getModel().removeNodeFromParent(envNode.getDefaultMutableTreeNode());
					}
				}
			}
			return false;
		}

		notifyObservers();
		return true;
	}

	/**
	 * Wraps env in a new node marked modified and puts it first under the root (index 0, not
	 * through the orderer). It then records the node and marks the list modified before running
	 * checkWarnAndRepair. A dictionary error from that check is rethrown as
	 * CommandExecutionException with the node left in place. This method calls setChanged but
	 * leaves notifyObservers to its caller.
	 */
	public void addEnvironment(final IVPLMRADEDictionaryEnvironment env) throws CommandExecutionException {

		final DmcUINodeEnvironment envNode = DmcUIFactoryNode.createEnvironment(this, env);

		envNode.setModified();


		getModel().insertNodeInto(envNode.getDefaultMutableTreeNode(), _root, 0);

		_listEnvironment.add(envNode);


		setModified();
		setChanged();

		try {
			envNode.checkWarnAndRepair();
		}
		catch (VPLMRADEDictionaryException vde) {
			throw (new CommandExecutionException(vde));
		}

	}

	@Override
	public void removeEnvironment(String envName) {

		if (envName == null) {
			throw (new IllegalArgumentException());
		}


		try {
			// Per-file mode: the dictionary deletion goes to the deleted-env folder if a local env
			// file exists under the first M1 configuration, else to the admin environments folder;
			// for envName "E" the admin file is that folder + separator + "E" + its env extension.
			if (DmcUIUtilities.isDriveByEnv()) {
				final DmcFileTreeAdminEnv fileTreeAdmin = DmcUIParameters.getInstance().getFileTree().getAdminEnvFileTree();
				final DmcUIServerM1Configuration conf = DmcUIParameters.getInstance().getListOfM1Configuration().get(0);
				final String envJsonPath = fileTreeAdmin.getEnvironmentsFolderPath() + File.separator + envName + fileTreeAdmin.getExtOfEnvFile();

				final String localEnvJsonPath = conf.getPathOfEnvFilesFolder() + File.separator + envName + conf.getExtOfEnvFile();
				File localFile = new File(localEnvJsonPath);
				if (localFile.exists()) {

					final String deletedEnvFolderPath = DmcUIParameters.getInstance().getFileTree().getDataFileTree().getLocalPathOfDeletedEnvToPublish();
					_loader.getDictionary().deleteEnvironment(envName, deletedEnvFolderPath);
				}
				else {
					_loader.getDictionary().deleteEnvironment(envName, fileTreeAdmin.getEnvironmentsFolderPath());
				}

				File envFile = new File(envJsonPath);
				if (envFile != null && envFile.exists()) {
					if (!envFile.delete()) {
						// A failed file deletion is routed to the shared catch so the error dialog
						// appears.
						throw new Exception(envJsonPath);
					}
				}
			}
			else {
				_loader.getDictionary().deleteEnvironment(envName);
			}

			final DmcUINodeEnvironment envNode = getEnvNode(envName);

			if (envNode != null) {
				_listEnvironment.remove(envNode);
				setModified();
				getModel().removeNodeFromParent(envNode.getDefaultMutableTreeNode());
			}

			setChanged();
		}
		catch (final Exception vde) {
			JOptionPane.showMessageDialog(null, "Unable to delete environment.\n", "Error", JOptionPane.ERROR_MESSAGE);
			vde.printStackTrace();
			return;
		}

		notifyObservers();
	}

	@Override
	public DmcUINodeEnvironment getEnvNode(String envName) {
		// Linear scan returning the first node whose environment name equals envName, or null if
		// none matches.
		for (DmcUINodeEnvironment envNode : _listEnvironment) {
			if (envNode.getEnvironment().getName().equals(envName)) {
				return envNode;
			}
		}
		return null;
	}

	@Override
	public boolean isSelectedWhenCreated() {
		return (true);
	}

	@Override
	public String getSavePath() {
		// Guards the dereference of _saveFile, which is null whenever isSaved is false.
		if (!isSaved()) {
			throw (new IllegalStateException());
		}

		return (_saveFile.getAbsolutePath());
	}

	@Override
	public void setModified() {
		_needToBeSaved = true;
	}

	public void setSaved() {
		_needToBeSaved = false;
	}

	public boolean doesNeedToBeSaved() {
		return _needToBeSaved;
	}
}
