/*
 * Checks how AtPrintUtil turns a JTree row into a printable line and measures a tree cell's width.
 * A three-level tree is built and expanded, and each row is turned into a LineDescriptor using the
 * tree's own expansion and collapse icons. The line is drawn so that its leftmost ink shows the
 * indent, and counting its icon elements shows which rows carry a handle.
 */
package com.selnorio.common.report;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.selnorio.TestPages;
import com.selnorio.common.internal.IconElementDescriptor;
import com.selnorio.common.internal.LineDescriptor;
import com.selnorio.common.utils.AtComponentUtil;

import java.awt.Rectangle;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.Test;

class TreeRowTest {

	/** root > parent > child (a leaf), all expanded. */
	static JTree tree() {
		DefaultMutableTreeNode root = new DefaultMutableTreeNode("root");
		DefaultMutableTreeNode parent = new DefaultMutableTreeNode("parent");
		root.add(parent);
		parent.add(new DefaultMutableTreeNode("child"));
		// JTree shows the root with its children, so expanding row 1, the parent, makes the child
		// visible and gives three rows.
		JTree tree = new JTree(root);
		tree.expandRow(1);
		return tree;
	}

	static LineDescriptor row(JTree tree, int row) {
		return AtPrintUtil.getTreeRowLineDescriptor(tree, row, 3, tree.getFontMetrics(tree.getFont()), 1.0,
				TestPages.letter(), AtComponentUtil.getExpansionIcon(tree), AtComponentUtil.getCollapseIcon(tree));
	}

	/**
	 * Leftmost x of any ink in the drawn line, searched within a 400 by 40 area.
	 */
	static int left(LineDescriptor line) {
		return TestPages.ink(TestPages.draw(line), new Rectangle(0, 0, 400, 40)).x;
	}

	static int images(LineDescriptor line) {
		int n = 0;
		for (int i = 0; i < line.getElementCount(); i++) {
			n += line.getElement(i) instanceof IconElementDescriptor ? 1 : 0;
		}
		return n;
	}

	@Test
	void deeperRowsStartFurtherRight() {
		JTree tree = tree();
		assertEquals(3, tree.getRowCount());
		assertTrue(left(row(tree, 1)) > left(row(tree, 0)));
		assertTrue(left(row(tree, 2)) > left(row(tree, 1)));
	}

	@Test
	void aNodeWithChildrenCarriesTheHandleAndALeafDoesNot() {
		JTree tree = tree();
		// The parent has a child, so its line holds two icon elements, one of them the handle; the
		// leaf child's line holds one.
		assertEquals(2, images(row(tree, 1)));
		assertEquals(1, images(row(tree, 2)));
	}

	@Test
	void theRowWidthGrowsWithItsText() {
		JTree tree = tree();
		double shortWidth = AtPrintUtil.getTreeCellWidth(tree, "child", null, 2, -1, 3,
				tree.getFontMetrics(tree.getFont()), 1.0, AtComponentUtil.getExpansionIcon(tree),
				AtComponentUtil.getCollapseIcon(tree));
		((DefaultMutableTreeNode) tree.getPathForRow(2).getLastPathComponent()).setUserObject("a much longer child");
		double longWidth = AtPrintUtil.getTreeCellWidth(tree, "a much longer child", null, 2, -1, 3,
				tree.getFontMetrics(tree.getFont()), 1.0, AtComponentUtil.getExpansionIcon(tree),
				AtComponentUtil.getCollapseIcon(tree));
		assertTrue(longWidth > shortWidth + 20, shortWidth + " " + longWidth);
	}
}
