package com.ti.eps.emu84.testAgency;

import com.ti.eps.emu.TIEmulator84VirtualKey;

import java.awt.BorderLayout;
import java.util.Collection;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * A titled tree of TI-84 keys (TIEmulator84VirtualKey) whose selected keys move to a buddy tree.
 */
public class KeyTreePanel extends JPanel {
	private static final long serialVersionUID = 1L;
	private DefaultMutableTreeNode m_root = new DefaultMutableTreeNode("TI-84 Keys");
	private DefaultTreeModel m_model = new DefaultTreeModel(m_root);
	private JTree m_tree = new JTree(m_model);
	/**
	 * Null until setTreeBuddy; moveSelectionToBuddy does nothing without a buddy.
	 */
	private KeyTreePanel m_buddy = null;

	/**
	 * @param title title of the panel
	 * @param available true to start with every key, false to start empty
	 */
	public KeyTreePanel(String title, boolean available) {
		super(new BorderLayout());
		setBorder(BorderFactory.createTitledBorder(title));
		// Key nodes are made with allowsChildren false, so they show as leaves, while the root
		// shows as a folder even when empty.
		m_model.setAsksAllowsChildren(true);
		add(new JScrollPane(m_tree), BorderLayout.CENTER);
		resetTree(available);
	}

	public void setTreeBuddy(KeyTreePanel buddy) {
		m_buddy = buddy;
	}

	/** Moves the selected keys from this tree to the buddy tree. */
	public void moveSelectionToBuddy() {
		TreePath[] paths = m_tree.getSelectionPaths();
		// getSelectionPaths gives null, not an empty array, when nothing is selected.
		if (m_buddy == null || paths == null)
			return;
		Vector moved = new Vector();
		for (TreePath path : paths) {
			// The root can be selected too; its user object is a String, so only key nodes are
			// moved.
			Object key = ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
			if (key instanceof TIEmulator84VirtualKey)
				moved.add(key);
		}
		// Both trees are rebuilt from key lists rather than by moving nodes, so each stays in
		// key-table order.
		Vector mine = getKeys();
		mine.removeAll(moved);
		Vector theirs = m_buddy.getKeys();
		theirs.addAll(moved);
		setKeys(mine);
		m_buddy.setKeys(theirs);
	}

	/** Fills the tree with every key (available) or empties it. */
	public void resetTree(boolean available) {
		resetTreeWithExceptions(available, new Vector());
	}

	/**
	 * Fills the tree with every key but the exceptions (available), or with only the exceptions.
	 */
	public void resetTreeWithExceptions(boolean available, Vector exceptions) {
		Vector keys = new Vector();
		TIEmulator84VirtualKey[] all = TIEmulator84VirtualKey.getAllKeys();
		for (int i = 0; i < all.length; i++) {
			// A key goes in when it is available and not an exception, or not available and an
			// exception. For example, available true with exceptions {Graph} gives every key but
			// Graph.
			if (exceptions.contains(all[i]) != available)
				keys.add(all[i]);
		}
		setKeys(keys);
	}

	/** @return the keys (TIEmulator84VirtualKey) in the tree */
	public Vector getKeys() {
		Vector keys = new Vector();
		for (int i = 0; i < m_root.getChildCount(); i++)
			keys.add(((DefaultMutableTreeNode) m_root.getChildAt(i)).getUserObject());
		return keys;
	}

	/* shows the given keys, in the order of the calculator's key table */
	private void setKeys(Collection keys) {
		// Only keys in getAllKeys() get a node, each in its table position; other objects in keys
		// are dropped.
		m_root.removeAllChildren();
		TIEmulator84VirtualKey[] all = TIEmulator84VirtualKey.getAllKeys();
		for (int i = 0; i < all.length; i++) {
			if (keys.contains(all[i]))
				m_root.add(new DefaultMutableTreeNode(all[i], false));
		}
		// reload tells the JTree the whole structure changed; without it the view keeps showing
		// the old nodes.
		m_model.reload();
	}
}
