package com.lanvebex.DMCJUI.swing.nodes.impl;

import com.lanvebex.DMCJUI.logger.Logger;
import com.lanvebex.DMCJUI.swing.nodes.DmcUIIModelerRelationship;
import com.lanvebex.DMCJUI.utils.DmcUIDicoUtilities;
import com.lanvebex.DMCJUI.utils.DmcUIDictionaryLoader;
import com.lanvebex.DMCJUI.utils.DmcUIUtilities;
import com.lanvebex.vplmradedictionaryinterfaces.IVPLMRADEDictionaryAttribute;
import com.lanvebex.vplmradedictionaryinterfaces.IVPLMRADEDictionaryEnvironment;
import com.lanvebex.vplmradedictionaryinterfaces.IVPLMRADEDictionaryIdentifierSet;
import com.lanvebex.vplmradedictionaryinterfaces.IVPLMRADEDictionaryModeler;
import com.lanvebex.vplmradedictionaryinterfaces.IVPLMRADEDictionaryType;
import com.lanvebex.vplmradedictionaryinterfaces.IVPLMRADEDictionaryUnique;
import com.lanvebex.vplmradedictionaryinterfaces.VPLMRADEDictionaryException;

import java.io.File;

import javax.naming.NamingException;

/**
 * This class manages the creation of all nodes (taking care of initial settings of nodes).
 * 
 */
public final class DmcUIFactoryNode {
	/**
	 * Logger
	 */
	private static final Logger LOGGER = Logger.getLogger(DmcUIFactoryNode.class);
	
	/**
	 * Private Constructor : Avoid instantiation
	 */
	private DmcUIFactoryNode() {
		super();
	}
	
	/**
	 * Creation of a 'loading' node
	 * 
	 * @return the 'loading' node
	 */
	protected static DmcUINodeLoading createLoading() {
		LOGGER.debug("Creation of a 'loading' node");
		return new DmcUINodeLoading();
	}
	
	/**
	 * Creation of a 'list of environment node'
	 * 
	 * @param loader
	 *            DmcUIDictionaryLoader, mustn't be null
	 * @return the 'environment list' node
	 */
	public static DmcUINodeListEnvironment createListEnvironment(final DmcUIDictionaryLoader loader) {
		// Every factory method here rejects null arguments with an IllegalArgumentException that
		// carries no message.
		if (loader == null) {
			throw new IllegalArgumentException();
		}
		
		LOGGER.debug("Creation of a 'list of environment node'");
		return new DmcUINodeListEnvironment(loader);
	}
	
	/**
	 * Creation of an 'environment' node.
	 * 
	 * @param listType
	 *            the type container list which will contain the created environment
	 * @param environment
	 *            The environment represented by the new node
	 * @return an 'environment' node
	 */
	protected static DmcUINodeEnvironment createEnvironment(final DmcUINodeListEnvironment listType, final IVPLMRADEDictionaryEnvironment environment) {
		if (listType == null || environment == null) {
			throw new IllegalArgumentException();
		}
		
		LOGGER.debug("Creation of an 'environment' node" + environment.getName());
		return new DmcUINodeEnvironment(listType, environment);
	}
	
	/**
	 * Creation of a 'customization' node.
	 * 
	 * @param modeler
	 *            Customized modeler
	 * @return a 'customization' node
	 */
	public static DmcUINodeCustomization createCustomization(final IVPLMRADEDictionaryModeler modeler) {
		if (modeler == null) {
			throw new IllegalArgumentException();
		}
		
		LOGGER.debug("Creation of a 'customization' node : " + modeler.getName());
		return new DmcUINodeCustomization(modeler);
	}
	
	/**
	 * Creation of a 'customization' node base on a metadata file
	 * 
	 * @param customizationFilename
	 * @return a 'customization' node
	 * @throws VPLMRADEDictionaryException
	 * @throws NamingException
	 */
	public static DmcUINodeCustomization loadCustomization(final String customizationFilename) throws VPLMRADEDictionaryException, NamingException {
		if (customizationFilename == null) {
			throw new IllegalArgumentException();
		}
		
		// the file has to be in a metadata folder with a path similar to:
		// /myDictionary/dbo/modeler_name/metadata/NEWCUST-DEC02-1_Modeler.v4.metadata
		int lastIndexOfSeparator = customizationFilename.lastIndexOf(File.separator);
		if (lastIndexOfSeparator != -1) {
			// For example, ".../modeler_name/metadata/X.metadata" leaves
			// ".../modeler_name/metadata", and the next cut keeps separator + "metadata".
			String stringLeft = customizationFilename.substring(0, lastIndexOfSeparator);
			
			lastIndexOfSeparator = stringLeft.lastIndexOf(File.separator);
			if (lastIndexOfSeparator != -1) {
				stringLeft = stringLeft.substring(lastIndexOfSeparator);
				
				// The immediate parent folder must be named exactly "metadata"; any other folder
				// name throws the NamingException below.
				if (stringLeft.equals(File.separator + "metadata")) {
					LOGGER.debug("open metadata file : " + customizationFilename);
					// The file is loaded into the shared dictionary before the modeler is looked
					// up by the customization name derived from the same filename.
					DmcUIDictionaryLoader.getInstance().getDictionary().loadCustomizationFromFile(customizationFilename);
					final IVPLMRADEDictionaryModeler modeler = DmcUIDictionaryLoader.getInstance().getDictionary().getCustoModeler(DmcUIDicoUtilities.getCustomizationName(customizationFilename));
					
					LOGGER.debug("Creation of a 'customization' node based on a metadata file : " + modeler.getName());
					return new DmcUINodeCustomization(modeler, customizationFilename);
				}
				throw new NamingException(DmcUIUtilities.getNLS("DmcUIFactoryNode.7"));
			} 
			// Reached when the path has only one separator, e.g. "metadata/X.metadata", so no
			// parent folder can be read.
			throw new NamingException(customizationFilename + DmcUIUtilities.getNLS("DmcUIFactoryNode.4"));
			
		} 
		// Reached when the filename contains no separator at all.
		throw new NamingException(customizationFilename + DmcUIUtilities.getNLS("DmcUIFactoryNode.4"));
		
	}
	
	/**
	 * Creation of an 'authoring modeler' node.
	 * 
	 * @param typeReferenced
	 *            the name of the type referenced by this node
	 * @param parent
	 *            the parent (a customization node)
	 * @return the node
	 */
	protected static DmcUINodeModelerAuthoring createAuthModeler(final String typeReferenced, final DmcUIIModelerRelationship parent) {
		if (typeReferenced == null || parent == null) {
			throw new IllegalArgumentException();
		}
		
		LOGGER.debug("Creation of an 'authoring modeler' node : " + typeReferenced);
		return new DmcUINodeModelerAuthoring(typeReferenced, parent);
	}
	
	/**
	 * Creation of an 'usable modeler' node.
	 * 
	 * @param typeReferenced
	 *            the name of the type referenced by this node
	 * @param parent
	 *            the parent (a customization node)
	 * @return the usable type node
	 */
	protected static DmcUINodeModelerUsable createUsableModeler(final String typeReferenced, final DmcUIIModelerRelationship parent) {
		if (typeReferenced == null || parent == null) {
			throw new IllegalArgumentException();
		}
		
		LOGGER.debug("Creation of an 'usable modeler' node : " + typeReferenced);
		return new DmcUINodeModelerUsable(typeReferenced, parent);
	}
	
	/**
	 * Creation of a 'type' node.
	 * 
	 * @param parent
	 *            Parent of the type (a customization node)
	 * @param type
	 *            Type mirrored by the new node
	 * @param isNewtype
	 *            true the node represents a new type
	 * @return a 'type' node
	 */
	protected static DmcUINodeType createType(final DmcUINodeCustomization parent, final IVPLMRADEDictionaryType type, boolean isNewtype) {
		if (parent == null || type == null) {
			throw new IllegalArgumentException();
		}
		
		LOGGER.debug("Creation of a 'type' node : " + type.getName());
		// isNewtype is passed through unchanged to the node.
		return new DmcUINodeType(parent, type, isNewtype);
	}
	
	/**
	 * Creation of an 'identifier set' node.
	 * 
	 * @param parent
	 *            Parent of the identifier set (a type node).
	 * @param idSet
	 *            Identifier set mirrored by the new node
	 * @return an 'identifier set' node
	 */
	protected static DmcUINodeIdSet createIdSet(final DmcUINodeType parent, final IVPLMRADEDictionaryIdentifierSet idSet) {
		if (parent == null || idSet == null) {
			throw new IllegalArgumentException();
		}
		
		LOGGER.debug("Creation of a 'identifier set' node : " + idSet.getName());
		return new DmcUINodeIdSet(parent, idSet);
	}
	
	/**
	 * Creation of an 'attribute' node.
	 * 
	 * @param parent
	 *            Parent of the attribute (a type node).
	 * @param att
	 *            Attribute mirrored by the new node
	 * @return an 'attribute' node
	 */
	protected static DmcUINodeAttribute createAttribute(final DmcUINodeType parent, final IVPLMRADEDictionaryAttribute att) {
		if (parent == null || att == null) {
			throw new IllegalArgumentException();
		}
		
		LOGGER.debug(DmcUIUtilities.getNLS("DmcUIFactoryNode.13") + att.getName());
		return new DmcUINodeAttribute(parent, att);
	}
	
	/**
	 * Creation of a 'fake identifier set' node.
	 * 
	 * @param parent
	 *            Parent of the identifier set (a type node).
	 * @return a 'fake identifier set' node
	 */
	public static DmcUINodeFakeIdSet createFakeIdSet(final DmcUINodeType parent) {
		if (parent == null) {
			throw new IllegalArgumentException();
		}
		
		LOGGER.debug("Creation of a 'fake identifier set' node for the type : " + parent.getName());
		return new DmcUINodeFakeIdSet(parent);
	}
	
	/**
	 * Creation of an 'index' node.
	 * 
	 * @param parent
	 *            parent of the attribute (a type node)
	 * @param index
	 *            index mirrored by the new node
	 * @return an 'index' node
	 */
	protected static DmcUINodeIndex createPerfIndex(final DmcUINodeType parent, final IVPLMRADEDictionaryUnique index) {
		if (parent == null || index == null) {
			throw new IllegalArgumentException();
		}
		
		LOGGER.debug("Creation of a 'perfo index' node : " + index.getName());
		// false marks a performance index; createUniqIndex passes true for a unique index.
		return new DmcUINodeIndex(parent, index, false);
	}
	
	/**
	 * Creation of an 'index' node.
	 * 
	 * @param parent
	 *            parent of the attribute (a type node)
	 * @param index
	 *            index mirrored by the new node
	 * @return an 'index' node
	 */
	protected static DmcUINodeIndex createUniqIndex(final DmcUINodeType parent, final IVPLMRADEDictionaryUnique index) {
		if (parent == null || index == null) {
			throw new IllegalArgumentException();
		}
		
		LOGGER.debug("Creation of a 'unique index' node : " + index.getName());
		return new DmcUINodeIndex(parent, index, true);
	}
	
	/**
	 * Creation of an 'Attribute of identifier Set' node.
	 * 
	 * @param name
	 *            name of the attribute
	 * @param parent
	 *            the parent (an identifier set node)
	 * @return an 'Attribute of identifier Set' node
	 */
	protected static DmcUINodeAttributeOfIndex createAttributeOfIdentifierSet(final String name, final DmcUINodeIdSet parent) {
		if (name == null || parent == null) {
			throw new IllegalArgumentException();
		}
		
		LOGGER.debug("Creation of an 'Attribute of identifer set' node : " + name);
		// The same node class serves attributes of identifier sets and of indexes. Only the
		// relationship parent differs.
		return new DmcUINodeAttributeOfIndex(name, parent);
	}
	
	/**
	 * Creation of an 'Attribute of index' node.
	 * 
	 * @param name
	 *            name of the attribute
	 * @param parent
	 *            the parent (an index node)
	 * @return an 'Attribute of index' node
	 */
	protected static DmcUINodeAttributeOfIndex createAttributeOfIndex(final String name, final DmcUINodeIndex parent) {
		if (name == null || parent == null) {
			throw new IllegalArgumentException();
		}
		
		LOGGER.debug("Creation of an 'Attribute of index' node : " + name);
		return new DmcUINodeAttributeOfIndex(name, parent);
	}
}
