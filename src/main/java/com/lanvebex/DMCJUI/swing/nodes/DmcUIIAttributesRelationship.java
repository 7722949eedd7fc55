package com.lanvebex.DMCJUI.swing.nodes;

import com.lanvebex.DMCJUI.swing.subpanels.BaseJPanel;
import com.lanvebex.DMCJUI.swing.subpanels.IMainJFrame;

import java.util.List;

/**
 * This interface contains the methods to manage the relationship between an attribute and a
 * collection of data (identifier set, index ...)
 * 
 */
public interface DmcUIIAttributesRelationship {
	/**
	 * This method returns the panel to add an attribute to the collection of data.
	 * 
	 * @param mainFrame
	 * @return panel allowing to add an attribute
	 */
	public abstract BaseJPanel getJPanelForAttribute(final IMainJFrame mainFrame);
	
	/**
	 * This method adds the attribute in parameter to the collection of data.
	 * 
	 * @param attName
	 *            name of the attribute to add to the collection of data
	 */
	public abstract void addAttribute(final String attName);
	
	/**
	 * This method removes attribute in parameter from the collection of data.
	 * 
	 * @param attName
	 *            name of the attribute to remove from the collection of data
	 */
	public abstract void removeAttribute(final String attName);
	
	/**
	 * This method returns the attributes in the collection of data.
	 * 
	 * @return set of attributes in the collection of data
	 */
	public abstract List<String> getAttributes();
	
	/**
	 * This method returns the list of unused attributes of the parent type (to add them to the
	 * collection of data).
	 * 
	 * @return list of unused attributes of the parent type
	 */
	public abstract List<String> getListOfUnusedAttributes();
}
