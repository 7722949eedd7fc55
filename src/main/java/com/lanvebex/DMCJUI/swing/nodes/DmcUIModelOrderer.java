package com.lanvebex.DMCJUI.swing.nodes;

import com.lanvebex.DMCJUI.utils.DmcUIUtilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * This class takes care of the ordering :
 * <ul>
 * <li>of the nodes of type DmcUINodeAttribute.</li>
 * <li>of the nodes of type DmcUINodeAttributeOfIndex.</li>
 * <li>of the nodes of type DmcUINodeAttributeOfIdentifierSet.</li>
 * <li>of the nodes of type DmcUINodeType.</li>
 * </ul>
 * 
 * 
 */
public final class DmcUIModelOrderer {
	private final List<String>			_listOrdered;
	private final DefaultMutableTreeNode _parentNode;
	
	/**
	 * Constructor.
	 * 
	 * @param parentNode
	 * @param listOrdered
	 *            List of the classes of DmcUINode to order. <u>Warning</u> : use
	 *            Class#toString()
	 */
	public DmcUIModelOrderer(DefaultMutableTreeNode parentNode, List<String> listOrdered) {
		_listOrdered = listOrdered;
		_parentNode = parentNode;
	}
	
	/**
	 * Returns the index of the node to add in the tree knowing the list of nodes to order. The order
	 * is defined by the list of ordered classes.
	 * 
	 * @param nodeToAdd
	 * 
	 * @return the index of the node to add in the tree knowing the list of nodes to order
	 */
	public int getIndex(DmcUIINode nodeToAdd) {
		// Only classes listed in the form Class#toString() are accepted; a node of any other class
		// throws before the children are scanned.
		if (_listOrdered.contains(nodeToAdd.getClass().toString())) {
			int res = 0;
			// With no children the new node always goes at index 0.
			if (_parentNode.getChildCount() > 0) {
				List<String> children = new ArrayList<String>();
				int i = 0;
				Enumeration<?> enumeration = _parentNode.children();
				while (enumeration.hasMoreElements()) {
					DefaultMutableTreeNode child = (DefaultMutableTreeNode) enumeration.nextElement();
					// Every existing child must also be of a listed class. A single foreign child
					// makes the whole lookup throw; it is not skipped.
					if (_listOrdered.contains(child.getUserObject().getClass().toString())) {
						children.add(convertNodeToSortName((DmcUIINode) child.getUserObject()));
						i++;
					} else {
						throw new IllegalArgumentException(DmcUIUtilities.getNLS("DmcUIModelOrderer.1") + child.getUserObject().getClass().toString());
					}
				}
				String newChild = convertNodeToSortName(nodeToAdd);
				children.add(newChild);
				// Plain string sort on "prefix + toString()". For example, with children "0a" and
				// "1b" and a new node "0c", the sorted list is ["0a", "0c", "1b"], so the result
				// is 1.
				Collections.sort(children);
				// indexOf returns the first match, so a new node whose sort name equals an
				// existing child's is placed before that child.
				res = children.indexOf(newChild);
			}
			return res;
		}
		throw new IllegalArgumentException(DmcUIUtilities.getNLS("DmcUIModelOrderer.0"));
	}
	
	/**
	 * Returns the toString() of the node defined by its type in parameter.
	 * <p>
	 * <u>Warning</u> : the node's toString() must return its filename.
	 * </p>
	 * 
	 * @param node
	 *            node to get the toString()
	 * @return the toString() of the node defined by its type in parameter
	 */
	private String convertNodeToSortName(DmcUIINode node) {
		String sortName = node.toString();
		// Number prefix added to sort the nodes according to their type
		String prefix = _listOrdered.indexOf(node.getClass().toString()) + "";
		sortName = prefix + sortName;
		return sortName;
	}
}
