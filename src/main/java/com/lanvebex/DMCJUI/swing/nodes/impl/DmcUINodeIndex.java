/*
 * Wraps one dictionary index as a tree node under its owning type, of a PERFOINDEX or UNIQINDEX
 * kind fixed at construction. The kind picks the icon, the edit panel, the label, and which
 * removal method of the type delete calls. Children are one node per attribute name, built once
 * from the dictionary and then kept in step by addAttribute and removeAttribute through the type's
 * tree model. Dictionary failures during attribute edits are logged, not rethrown.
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
import com.lanvebex.vplmradedictionaryinterfaces.IVPLMRADEDictionaryUnique;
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

final public class DmcUINodeIndex implements DmcUIINode, DmcUIIAttributesRelationship {

	/**
	 * Chosen once from the isUnique constructor flag: true gives UNIQINDEX and false gives
	 * PERFOINDEX.
	 */
	private enum KindOfIndex {
		PERFOINDEX, UNIQINDEX
	}

	private static final Logger LOGGER = Logger.getLogger(DmcUINodeIndex.class);

	private final KindOfIndex _kindOfIndex;
	private final DmcUINodeType _type;
	private final IVPLMRADEDictionaryUnique _index;
	/**
	 * Icons are static, one per kind, shared by all instances and loaded on first request.
	 */
	private static Icon _iconUniqIndex = null;
	private static Icon _iconPerfoIndex = null;
	private DefaultMutableTreeNode _node = null;
	private final DmcUIModelOrderer _orderer;

	protected DmcUINodeIndex(final DmcUINodeType type, final IVPLMRADEDictionaryUnique index, final boolean isUnique) {
		_type = type;
		_index = index;
		if (isUnique) {
			_kindOfIndex = KindOfIndex.UNIQINDEX;
		} else {
			_kindOfIndex = KindOfIndex.PERFOINDEX;
		}
		final List<String> listOfObjects = new ArrayList<String>();
		listOfObjects.add(DmcUINodeAttributeOfIndex.class.toString());
		// Building the node here needs _type and _index already set, because it reads attribute
		// names and inserts them through the type's tree model.
		_orderer = new DmcUIModelOrderer(getDefaultMutableTreeNode(), listOfObjects);
	}

	public void delete() {
		// The kind decides which of the type's two removal methods receives the wrapped index.
		if (_kindOfIndex == KindOfIndex.UNIQINDEX) {
			_type.removeIndexUniq(_index);
		} else {
			_type.removeIndexPerfo(_index);
		}
	}

	public Color getColor() {
		return Color.BLACK;
	}

	public DefaultMutableTreeNode getDefaultMutableTreeNode() {
		if (_node == null) {
			_node = new DefaultMutableTreeNode(this);
			// Each attribute name becomes a child appended at the current end, in the order the
			// dictionary returns the names.
			for (final Object attr : _index.getAttributesNames()) {
				final DmcUIINode nodeAttribute = DmcUIFactoryNode
						.createAttributeOfIndex(attr.toString(), this);
				getTreeModel().insertNodeInto(nodeAttribute.getDefaultMutableTreeNode(), _node, _node.getChildCount());
			}
		}
		return _node;
	}

	public BaseJPanel getEditionSubPanel(final IMainJFrame parent) {
		if (parent == null) {
			throw new IllegalArgumentException();
		}
		if (_kindOfIndex == KindOfIndex.PERFOINDEX) {
			return FactorySubPanel.createIndexPerfoManagementSubPanel(parent, this);
		} else {
			return FactorySubPanel.createIndexUniqManagementSubPanel(parent, this);
		}
	}

	public Icon getIcon() {
		if (_kindOfIndex == KindOfIndex.PERFOINDEX) {
			if (_iconPerfoIndex == null) {
				_iconPerfoIndex = new ImageIcon(DmcUIUtilities.getImageFile("DMC_PerfoInd.jpg"));
			}
			return _iconPerfoIndex;
		} else {
			if (_iconUniqIndex == null) {
				_iconUniqIndex = new ImageIcon(DmcUIUtilities.getImageFile("DMC_UniqInd.jpg"));
			}
			return _iconUniqIndex;
		}
	}

	public String getName() {
		return _index.getName();
	}

	public boolean isDeletable() {
		return true;
	}

	public boolean isEditable() {
		return true;
	}

	public boolean isWarningNeeded() {
		return false;
	}

	public IVPLMRADEDictionaryUnique getIndex() {
		return _index;
	}

	public DmcUINodeType getTypeContainer() {
		return _type;
	}

	public void removeAttribute(final String nameOfAttribute) {
		if (nameOfAttribute == null) {
			throw new IllegalArgumentException();
		}
		if (_index == null) {
			return;
		}
		try {
			// The dictionary is changed first, so a failure leaves the tree unchanged and is only
			// logged. A node not yet built needs no unlinking, since a later build reads the
			// dictionary.
			_index.deleteAttribute(nameOfAttribute);
			if (_node == null) {
				return;
			}
			DefaultMutableTreeNode nodeToUnlink = null;
			for (final Enumeration<?> e = _node.children(); e.hasMoreElements();) {
				final DefaultMutableTreeNode childNode = (DefaultMutableTreeNode) e.nextElement();
				final DmcUINodeAttributeOfIndex tmp = (DmcUINodeAttributeOfIndex) childNode.getUserObject();
				// The loop stops at the first child with a matching name, so only one child is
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
		if (_index == null) {
			return;
		}
		try {
			// Once the dictionary accepts the name, a built node gets a new child at the orderer's
			// position rather than at the end.
			_index.addAttribute(nameOfAttribute);
			if (_node != null) {
				final DmcUIINode nodeAttribute = DmcUIFactoryNode
						.createAttributeOfIndex(nameOfAttribute, this);

				getTreeModel().insertNodeInto(nodeAttribute.getDefaultMutableTreeNode(), _node, _orderer
						.getIndex(nodeAttribute));

			}
		} catch (final VPLMRADEDictionaryException e) {
			LOGGER.error(e.getMessage());
		}

	}

	@Override
	public String toString() {
		String tmp;
		if (_kindOfIndex == KindOfIndex.PERFOINDEX) {
			tmp = DmcUIUtilities.getNLS("DmcUINodeIndex.perfo");
		} else {
			tmp = DmcUIUtilities.getNLS("DmcUINodeIndex.unique");
		}
		// For example, an index named K of UNIQINDEX kind shows as K, then " : ", then the text
		// for key DmcUINodeIndex.unique.
		return getName() + " : " + tmp;
	}

	public List<String> getAttributes() {
		final List<String> listOfAttributes = new ArrayList<String>();
		for (final Object attr : _index.getAttributesNames()) {
			listOfAttributes.add(attr.toString());
		}
		// Sorted in natural String order, so the result does not depend on the order the
		// dictionary returns.
		Collections.sort(listOfAttributes);
		return listOfAttributes;
	}

	public List<String> getListOfUnusedAttributes() {
		final List<String> listAttr = DmcUIDicoUtilities.getListOfPossibleAttributesForIndex(getTypeContainer()
				.getType(), false);
		listAttr.removeAll(getAttributes());
		return listAttr;
	}

	public BaseJPanel getJPanelForAttribute(final IMainJFrame parent) {
		if (parent == null) {
			throw new IllegalArgumentException();
		}
		// Attribute editing reuses the management panel for this index's kind.
		return getEditionSubPanel(parent);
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
