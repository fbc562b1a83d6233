/*
 * Reads the shop-type asset once into a flat pre-order list, then answers lookups by name,
 * root-down paths, the last part of a stored comma list, and a picker dialog built from that list.
 * init turns indentation into depth, then a second pass gives each node the end of its subtree.
 * Only after both passes is the list published to allNodes. Callers must run init before findNode
 * or the path methods, which otherwise see an empty list; showMetaDialog runs init itself.
 */
package xyz.brirador;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

/**
 * The shop type tree, loaded from the asset shop_types.txt: one type per line, indented by two
 * spaces per level below the root "所有". Nodes are kept in pre-order, so a node's subtree is the
 * index range [index, lastIndex].
 */
public class ShopTypes {
	static final String TAG = ShopTypes.class.getSimpleName();
	public static final String TYPES_FILE = "shop_types.txt";

	public static class MetaNode {
		public String name;
		public int index;
		public int lastIndex;
		int depth;
	}

	public static ArrayList<MetaNode> allNodes = new ArrayList<MetaNode>();

	/** Loads the tree once. */
	public static synchronized void init(Context context) {
		// A non-empty list means a load already finished. A failed read that kept no lines leaves
		// the list empty, so the next call tries again.
		if (!allNodes.isEmpty()) {
			return;
		}
		ArrayList<MetaNode> nodes = new ArrayList<MetaNode>();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					context.getAssets().open(TYPES_FILE), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				if (Assertions.isBlank(line)) {
					continue;
				}
				MetaNode node = new MetaNode();
				node.name = line.trim();
				// Depth is the count of leading spaces halved, so four spaces before 小吃 give depth
				// 2. trim also drops trailing spaces from the name.
				node.depth = (line.length() - line.replaceAll("^ +", "").length()) / 2;
				node.index = nodes.size();
				nodes.add(node);
			}
			reader.close();
		} catch (IOException e) {
			Log.d(TAG, "init err:" + e.getMessage());
		}
		// A node's subtree ends before the next node that is not deeper than it.
		for (int i = 0; i < nodes.size(); i++) {
			int last = i;
			// For the root at index 0 every later node is deeper, so its lastIndex is the last
			// index of the list.
			while (last + 1 < nodes.size() && nodes.get(last + 1).depth > nodes.get(i).depth) {
				last++;
			}
			nodes.get(i).lastIndex = last;
		}
		allNodes = nodes;
	}

	public static MetaNode findNode(String name) {
		// When a name repeats, the first node with that name wins.
		for (MetaNode node : allNodes) {
			if (node.name.equals(name)) {
				return node;
			}
		}
		return null;
	}

	/** Names from the root down to the named type, e.g. [所有, 餐饮, 小吃]; empty when unknown. */
	public static ArrayList<String> getPathNames(String name) {
		ArrayList<String> names = new ArrayList<String>();
		MetaNode node = findNode(name);
		if (node != null) {
			for (MetaNode n : allNodes) {
				// In pre-order, only the node's ancestors and the node itself have ranges that
				// contain its index, and they come root first.
				if (n.index <= node.index && node.index <= n.lastIndex) {
					names.add(n.name);
				}
			}
		}
		return names;
	}

	/** The path shown for a type, e.g. "所有 > 餐饮 > 小吃"; an unknown name is shown as it is. */
	public static String getPathText(String name) {
		ArrayList<String> names = getPathNames(name);
		if (names.isEmpty()) {
			return name == null ? "" : name;
		}
		return Assertions.join(names, " > ");
	}

	/** The last non-empty part of a stored typesStr such as "所有,餐饮,小吃", or null. */
	public static String lastNonEmptyPart(String typesStr) {
		String last = null;
		if (typesStr != null) {
			for (String part : typesStr.split(",")) {
				if (!Assertions.isBlank(part)) {
					last = part.trim();
				}
			}
		}
		return last;
	}

	/** A list dialog of every type, indented by depth; which indexes allNodes. */
	public static void showMetaDialog(Activity activity, DialogInterface.OnClickListener listener) {
		init(activity);
		String[] items = new String[allNodes.size()];
		for (int i = 0; i < items.length; i++) {
			MetaNode node = allNodes.get(i);
			items[i] = StringUtils.repeat("　", node.depth) + node.name;
		}
		new AlertDialog.Builder(activity).setItems(items, listener).show();
	}
}
