package com.selnorio.common.utils;

import com.selnorio.common.report.AtPrintUtil;

import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicTreeUI;

/**
 * Helpers for windows and Swing components.
 */
public class AtComponentUtil {

	public static void centerOnScreen(Window window) {
		Rectangle screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
		window.setLocation(screen.x + (screen.width - window.getWidth()) / 2,
				screen.y + (screen.height - window.getHeight()) / 2);
	}

	/**
	 * The tree UI's handle of an expanded node.
	 */
	public static Image getExpansionIcon(JTree tree) {
		Icon icon = tree.getUI() instanceof BasicTreeUI ? ((BasicTreeUI) tree.getUI()).getExpandedIcon()
				: UIManager.getIcon("Tree.expandedIcon");
		return toImage(icon, tree);
	}

	/**
	 * The tree UI's handle of a collapsed node.
	 */
	public static Image getCollapseIcon(JTree tree) {
		Icon icon = tree.getUI() instanceof BasicTreeUI ? ((BasicTreeUI) tree.getUI()).getCollapsedIcon()
				: UIManager.getIcon("Tree.collapsedIcon");
		return toImage(icon, tree);
	}

	/**
	 * The icon painted on a transparent image; no icon gives an empty 1 x 1 image.
	 */
	private static Image toImage(Icon icon, JTree tree) {
		if (icon == null || icon.getIconWidth() <= 0 || icon.getIconHeight() <= 0) {
			return new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
		}
		return AtPrintUtil.iconImage(icon, tree);
	}
}
