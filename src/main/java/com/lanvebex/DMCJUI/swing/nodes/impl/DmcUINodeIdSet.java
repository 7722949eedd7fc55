/*
 * Wraps one dictionary identifier set as a tree node under its owning type, with one child per
 * attribute name. Attribute edits go to the dictionary first and are then mirrored into the tree
 * through the type's tree model, so views listening to that model refresh. The tree is only
 * touched once the node has been built. Deletion and modification marks are passed to the owning
 * type.
 */
package com.lanvebex.DMCJUI.swing.nodes.impl;

import com.lanvebex.DMCJUI.logger.Logger;
import com.lanvebex.DMCJUI.swing.nodes.DmcUIIAttributesRelationship;
import com.lanvebex.DMCJUI.swing.nodes.DmcUIINode;
import com.lanvebex.DMCJUI.swing.nodes.DmcUIModelOrderer;
import com.lanvebex.DMCJUI.swing.subpanels.BaseJPanel;
import com.lanvebex.DMCJUI.swing.subpanels.FactorySubPanel;
import com.lanvebex.DMCJUI.swing.subpanels.IMainJFrame;
import com.lanvebex.DMCJUI.utils.DmcUIDicoUtilities;
import com.lanvebex.DMCJUI.utils.DmcUIUtilities;
import com.lanvebex.vplmradedictionaryinterfaces.IVPLMRADEDictionaryIdentifierSet;
import com.lanvebex.vplmradedictionaryinterfaces.VPLMRADEDictionaryException;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

final public class DmcUINodeIdSet implements DmcUIINode, DmcUIIAttributesRelationship {

	private static final Logger LOGGER = Logger.getLogger(DmcUINodeIdSet.class);

	/**
	 * Owning type. It supplies the shared tree model and receives the delete and modification
	 * calls.
	 */
	private final DmcUINodeType _type;
	private final IVPLMRADEDictionaryIdentifierSet _idset;
	private static Icon _icon = null;
	private DefaultMutableTreeNode _node = null;
	private final DmcUIModelOrderer _orderer;

	protected DmcUINodeIdSet(final DmcUINodeType type, final IVPLMRADEDictionaryIdentifierSet idset) {
		_type = type;
		_idset = idset;
		final List<String> listOfObjects = new ArrayList<String>();
		listOfObjects.add(DmcUINodeAttributeOfIndex.class.toString());
		// The node is built here, so _type and _idset must already be assigned, because building
		// reads the attribute names and inserts children through the type's tree model. The
		// orderer then works over this node's children for the attribute node class listed above.
		_orderer = new DmcUIModelOrderer(getDefaultMutableTreeNode(), listOfObjects);
	}

	public boolean isDeletable() {
		return true;
	}

	public void delete() {
		_type.unsetIdentifierSet();
	}

	public Color getColor() {
		return Color.BLACK;
	}

	public DefaultMutableTreeNode getDefaultMutableTreeNode() {
		if (_node == null) {
			_node = new DefaultMutableTreeNode(this);
			// Children are appended in the order the dictionary returns names, each at the current
			// child count. For example, names X then Y land at positions 0 and 1.
			for (final Object attr : _idset.getAttributesNames()) {
				final DmcUIINode nodeAttribute = DmcUIFactoryNode
						.createAttributeOfIdentifierSet(attr.toString(), this);
				getTreeModel().insertNodeInto(nodeAttribute.getDefaultMutableTreeNode(), _node, _node.getChildCount());
			}
		}
		return _node;
	}

	public BaseJPanel getEditionSubPanel(final IMainJFrame parent) {
		if (parent == null) {
			throw new IllegalArgumentException();
		}
		return FactorySubPanel.createIdSetManagementSubPanel(parent, this);
	}

	public BaseJPanel getPanelAddProperties(final IMainJFrame parent) {
		if (parent == null) {
			throw new IllegalArgumentException();
		}
		return FactorySubPanel.createPropertiesCreationSubPanel(parent, this);
	}

	public Icon getIcon() {
		if (_icon == null) {
			_icon = new ImageIcon(DmcUIUtilities.getImageFile("DMC_IdSet.jpg"));
		}
		return _icon;
	}

	public String getName() {
		return _idset.getName();
	}

	public boolean isWarningNeeded() {
		return true;
	}

	public boolean isEditable() {
		return true;
	}

	@Override
	public String toString() {
		return getName() + DmcUIUtilities.getNLS("DmcUINodeIdset.idset");
	}

	public IVPLMRADEDictionaryIdentifierSet getIdSet() {
		return _idset;
	}

	public void removeAttribute(final String nameOfAttribute) {
		if (nameOfAttribute == null) {
			throw new IllegalArgumentException();
		}
		if (_idset == null) {
			return;
		}
		try {
			// The dictionary is changed first. If it throws, the tree is left as it is and only
			// the message is logged.
			_idset.deleteAttribute(nameOfAttribute);
			// With no node yet there are no children to unlink, and a later build reads the
			// already updated dictionary.
			if (_node == null) {
				return;
			}
			DefaultMutableTreeNode nodeToUnlink = null;
			for (final Enumeration<?> e = _node.children(); e.hasMoreElements();) {
				final DefaultMutableTreeNode childNode = (DefaultMutableTreeNode) e.nextElement();
				final DmcUINodeAttributeOfIndex tmp = (DmcUINodeAttributeOfIndex) childNode.getUserObject();
				// The loop stops at the first child whose name matches, so only that one is
				// removed.
				if (tmp.getName().equals(nameOfAttribute)) {
					nodeToUnlink = childNode;
					break;
				}
			}
			if (nodeToUnlink != null) {
				getTreeModel().removeNodeFromParent(nodeToUnlink);
			}
		} catch (final VPLMRADEDictionaryException e) {
			LOGGER.error(e.getMessage());
		}
	}

	public void addAttribute(final String nameOfAttribute) {
		if (nameOfAttribute == null) {
			throw new IllegalArgumentException();
		}
		if (_idset == null) {
			return;
		}
		try {
			_idset.addAttribute(nameOfAttribute);
			if (_node != null) {
				// The new child goes at the position the orderer computes rather than at the end.
				// With no built node, the dictionary change alone is enough, because building
				// reads it later.
				final DmcUIINode nodeAttribute = DmcUIFactoryNode
						.createAttributeOfIdentifierSet(nameOfAttribute, this);

				getTreeModel().insertNodeInto(nodeAttribute.getDefaultMutableTreeNode(), _node, _orderer
						.getIndex(nodeAttribute));

			}
		} catch (final VPLMRADEDictionaryException e) {
			LOGGER.error(e.getMessage());
		}

	}

	public DmcUINodeType getTypeContainer() {
		return _type;
	}

	public List<String> getAttributes() {
		final List<String> listOfAttributes = new ArrayList<String>();
		for (final Object attr : _idset.getAttributesNames()) {
			listOfAttributes.add(attr.toString());
		}
		// Uses natural String order, which is case-sensitive, so "Zeta" sorts before "alpha".
		Collections.sort(listOfAttributes);
		return listOfAttributes;
	}

	public BaseJPanel getJPanelForAttribute(final IMainJFrame parent) {
		if (parent == null) {
			throw new IllegalArgumentException();
		}
		return getEditionSubPanel(parent);
	}

	public List<String> getListOfUnusedAttributes() {
		// The true flag is what differs from the index variant of this lookup. Names already used
		// are then removed: possible A, B, C with B in use gives A, C.
		final List<String> listAttr = DmcUIDicoUtilities.getListOfPossibleAttributesForIndex(getTypeContainer()
				.getType(), true);
		listAttr.removeAll(getAttributes());
		return listAttr;
	}

	public DefaultTreeModel getTreeModel() {
		return _type.getTreeModel();
	}

	public boolean isSelectedWhenCreated() {
		return true;
	}

	public void setModified() {
		_type.setModified();

	}

}
