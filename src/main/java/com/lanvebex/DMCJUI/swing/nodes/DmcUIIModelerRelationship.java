package com.lanvebex.DMCJUI.swing.nodes;

import com.lanvebex.DMCJUI.swing.subpanels.BaseJPanel;
import com.lanvebex.DMCJUI.swing.subpanels.IMainJFrame;
import com.lanvebex.vplmradedictionaryinterfaces.VPLMRADEDictionaryException;

import java.util.List;

/**
 * This interface contains the methods to manage the relationship between a modeler and the modeler
 * customized by the modeler in parameter.
 * 
 */
public interface DmcUIIModelerRelationship {
	/**
	 * This method returns the panel to add an authoring modeler to the modeler.
	 * 
	 * @param mainFrame
	 * @return panel allowing to add an authoring modeler
	 */
	public abstract BaseJPanel getJPanelForAuthoringModeler(final IMainJFrame mainFrame);
	
	/**
	 * This method adds the authoring modeler in parameter to the modeler.
	 * 
	 * @param authModeler
	 *            name of the authoring modeler to add to the modeler
	 */
	public abstract void addAuthoringModeler(final String authModeler) throws VPLMRADEDictionaryException;
	
	/**
	 * This method removes the authoring modeler in parameter from the modeler.
	 * 
	 * @param authModeler
	 *            name of the authoring modeler to remove from the modeler
	 */
	public abstract void removeAuthoringModeler(final String authModeler);
	
	/**
	 * This method returns the authoring modelers customized by the modeler.
	 * 
	 * @return set of customized modelers
	 */
	public abstract List<String> getAuthoringModelers();
	
	/**
	 * This method returns the list of unused authoring modelers of the dictionary (to add them to
	 * the modeler).
	 * 
	 * @return list of unused authoring modelers
	 */
	public abstract List<String> getListOfUnusedAuthoringModelers();
	
	/**
	 * This method returns the panel to add an usable modeler to the modeler.
	 * 
	 * @param mainFrame
	 * @return panel allowing to add an usable modeler
	 */
	public abstract BaseJPanel getJPanelForUsableModeler(final IMainJFrame mainFrame);
	
	/**
	 * This method adds the usable modeler in parameter to the modeler.
	 * 
	 * @param usableModeler
	 *            name of the usable modeler to add to the modeler
	 */
	public abstract void addUsableModeler(final String usableModeler);
	
	/**
	 * This method removes the usable modeler in parameter from the modeler.
	 * 
	 * @param usableModeler
	 *            name of the usable modeler to remove from the modeler
	 */
	public abstract void removeUsableModeler(final String usableModeler);
	
	/**
	 * This method returns the usable modelers customized by the modeler.
	 * 
	 * @return set of usable modelers
	 */
	public abstract List<String> getUsableModelers();
	
	/**
	 * This method returns the list of unused usable modelers of the dictionary (to add them to the
	 * modeler).
	 * 
	 * @return list of unused usable modelers
	 */
	public abstract List<String> getListOfUnusedUsableModelers();
}
