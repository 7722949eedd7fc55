package com.lanvebex.DMCJUI.swing.nodes;

import com.lanvebex.DMCJUI.swing.subpanels.BaseJPanel;
import com.lanvebex.DMCJUI.swing.subpanels.IMainJFrame;
import com.lanvebex.vplmradedictionaryinterfaces.IVPLMRADEDictionaryAttribute;
import com.lanvebex.vplmradedictionaryinterfaces.IVPLMRADEDictionaryIdentifierSet;
import com.lanvebex.vplmradedictionaryinterfaces.IVPLMRADEDictionaryType;
import com.lanvebex.vplmradedictionaryinterfaces.IVPLMRADEDictionaryUnique;

/**
 * This interface contains methods that manage the relationship between a node and its children.
 * 
 */
public interface DmcUIIContainer {
	/**
	 * This method asks if the node can contain at least one type and if the node can contain a type
	 * for the moment.
	 * 
	 * @return true if the node can contain at least one type and if the node can contain a type for
	 *         the moment.
	 */
	public abstract boolean isTypeCanBeContained();
	
	/**
	 * This method gives a panel to create a type.
	 * 
	 * @param mainFrame
	 * @return panel allowing the user to create a new type.
	 */
	public abstract BaseJPanel getPanelAddNewType(final IMainJFrame mainFrame);
	
	/**
	 * This method gives a panel to add metadata to a CATIA type.
	 * 
	 * @param mainFrame
	 * @return panel allowing the user to add metadata to a CATIA type.
	 */
	public abstract BaseJPanel getPanelAddCATNls(final IMainJFrame mainFrame);
	
	/**
	 * This method gives a panel to add properties to a type.
	 * 
	 * @param mainFrame
	 * @return panel allowing the user to add properties to a type.
	 */
	public abstract BaseJPanel getPanelAddProperties(final IMainJFrame mainFrame);
	
	/**
	 * The method adds to the node the type in parameter
	 * 
	 * @param type
	 *            the type to add
	 */
	public abstract void addNewType(final IVPLMRADEDictionaryType type);
	
	/**
	 * This method removes the type in parameter.
	 * 
	 * @param type
	 *            the type to remove
	 */
	public abstract void removeType(final IVPLMRADEDictionaryType type);
	
	/**
	 * This method asks if the node can contain at least one attribute and if the node can contain
	 * an attribute for the moment.
	 * 
	 * @return true if the node can contain at least one attribute and if the node can contain an
	 *         attribute for the moment.
	 */
	public abstract boolean isAttributeCanBeContained();
	
	/**
	 * This method gives a panel to create an attribute.
	 * 
	 * @param mainFrame
	 * @return panel allowing the user to create a new attribute.
	 */
	public abstract BaseJPanel getPanelAddNewAttribute(final IMainJFrame mainFrame);
	
	/**
	 * This method adds the attribute in parameter to a node.
	 * 
	 * @param attribute
	 *            attribute to add to the node
	 */
	public abstract void addNewAttribute(final IVPLMRADEDictionaryAttribute attribute);
	
	/**
	 * This method removes an attribute.
	 * 
	 * @param attribute
	 *            attribute to remove
	 */
	public abstract void removeAttribute(final IVPLMRADEDictionaryAttribute attribute);
	
	/**
	 * This method asks if the node can contain at least one index and if the node can contain an
	 * index for the moment.
	 * 
	 * @return true if the node can contain at least one index and if the node can contain an index
	 *         for the moment.
	 */
	public abstract boolean isIndexCanBeContained();
	
	/**
	 * This method gives a panel to create an index.
	 * 
	 * @param mainFrame
	 * @return panel allowing the user to create an index.
	 */
	public abstract BaseJPanel getPanelAddNewIndex(final IMainJFrame mainFrame);
	
	/**
	 * This method adds the index in parameter as a unique index to the node.
	 * 
	 * @param uniqueIndex
	 *            index to add as a unique index to the node
	 */
	public abstract void addNewIndexUniq(final IVPLMRADEDictionaryUnique uniqueIndex);
	
	/**
	 * This method adds the index in parameter as a performance index to the node.
	 * 
	 * @param perfIndex
	 *            index to add as a performance index to the node
	 */
	public abstract void addNewIndexPerfo(final IVPLMRADEDictionaryUnique perfIndex);
	
	/**
	 * This method removes the unique index in parameter.
	 * 
	 * @param uniqueIndex
	 *            index to remove
	 */
	public abstract void removeIndexUniq(final IVPLMRADEDictionaryUnique uniqueIndex);
	
	/**
	 * This method removes the performance index in parameter.
	 * 
	 * @param perfIndex
	 *            index to remove
	 */
	public abstract void removeIndexPerfo(final IVPLMRADEDictionaryUnique perfIndex);
	
	/**
	 * The method asks if the node needs an identifier set and if the identifier set has not already
	 * been created.
	 * 
	 * @return true if the node needs an identifier set and if the identifier set has not already
	 *         been created.
	 */
	public abstract boolean isIdentifierSetNeeded();
	
	/**
	 * The method modifies the identifier set in parameter to the node.
	 * <p>
	 * <u>Warning</u> : if the parameter is null, the identifier set is removed from the node.
	 * </p>
	 * 
	 * @param idSet
	 *            the new identifier set
	 */
	public abstract void setIdentifierSet(final IVPLMRADEDictionaryIdentifierSet idSet);
	
	/**
	 * The method removes the identifier set from the node.
	 */
	public abstract void unsetIdentifierSet();
}
