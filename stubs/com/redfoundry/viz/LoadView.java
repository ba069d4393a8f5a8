// Stand-in for the view engine. Every element of the config is a screen: it shows its title attribute
// (the tag name when it has none), its child elements are what the options menu offers, and an element
// named "map" opens in the map class. The view stack is static, shared by every activity of the process.
package com.redfoundry.viz;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.redfoundry.viz.interfaces.RFActivityInterface;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class LoadView {
	private static final int DIALOG_LOAD_FAILED = 1;
	private static final int REQUEST_MAP = 1;
	private static final String SAVED_PATH = "com.redfoundry.viz.path";

	private static final List<Element> viewStack = new ArrayList<Element>();
	private static String appCode;
	private static boolean allowCaching = true;

	private Class<?> mapClass;
	private int firstDepth;
	private String loadError;

	public static boolean isEmpty() {
		return viewStack.isEmpty();
	}

	public static int viewStackDepth() {
		return viewStack.size();
	}

	public static void setAppCode(String code) {
		appCode = code;
	}

	public static void setAllowCaching(boolean allow) {
		allowCaching = allow;
	}

	public void onCreate(Activity activity, Class<?> mainClass, Class<?> mapClass, Bundle savedInstanceState,
			String xmlFile, String xmlRoot) {
		this.mapClass = mapClass;
		if (viewStack.isEmpty()) {
			Element root;
			try (InputStream in = activity.getAssets().open(xmlFile)) {
				root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
				if (!xmlRoot.equals("")) {
					root = (Element) root.getOwnerDocument().getElementsByTagName(xmlRoot).item(0);
					if (root == null) {
						throw new IOException("no " + xmlRoot + " in it");
					}
				}
			} catch (Exception e) {
				loadError = "Could not load " + xmlFile + ": " + e.getMessage();
				activity.showDialog(DIALOG_LOAD_FAILED);
				return;
			}
			viewStack.add(root);
		}
		firstDepth = viewStack.size();
		show(activity);
	}

	public static Dialog onCreateDialog(Activity activity, int id) {
		if (id != DIALOG_LOAD_FAILED) {
			return null;
		}
		return new AlertDialog.Builder(activity)
				.setMessage(((RFActivityInterface) activity).getLoadView().loadError).create();
	}

	public static boolean createMenu(Menu menu) {
		List<Element> children = topChildren();
		for (int i = 0; i < children.size(); i++) {
			menu.add(Menu.NONE, Menu.FIRST + i, i, title(children.get(i)));
		}
		return !children.isEmpty();
	}

	public static boolean onOptionsItemSelected(Activity activity, MenuItem item) {
		List<Element> children = topChildren();
		int index = item.getItemId() - Menu.FIRST;
		if (index < 0 || index >= children.size()) {
			return false;
		}
		Element chosen = children.get(index);
		viewStack.add(chosen);
		Class<?> mapClass = ((RFActivityInterface) activity).getLoadView().mapClass;
		if (chosen.getTagName().equals("map") && mapClass != null && !mapClass.isInstance(activity)) {
			activity.startActivityForResult(new Intent(activity, mapClass), REQUEST_MAP);
		} else {
			show(activity);
		}
		return true;
	}

	public void onBackPressed(Activity activity) {
		if (!viewStack.isEmpty()) {
			viewStack.remove(viewStack.size() - 1);
		}
		if (viewStack.isEmpty() || viewStack.size() < firstDepth) {
			activity.finish();
		} else {
			show(activity);
		}
	}

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		show(activity);
	}

	public void onConfigurationChanged(Activity activity, Configuration newConfig) {
		show(activity);
	}

	/** Stores the current screen as its position among its parent's children, level by level. */
	public void onSaveInstanceState(Activity activity, Bundle outState) {
		int[] path = new int[Math.max(viewStack.size() - 1, 0)];
		for (int i = 0; i < path.length; i++) {
			path[i] = children(viewStack.get(i)).indexOf(viewStack.get(i + 1));
		}
		outState.putIntArray(SAVED_PATH, path);
	}

	/** Rebuilds the stack from the saved path when the process lost it. */
	public void onRestoreInstanceState(Activity activity, Bundle savedInstanceState) {
		int[] path = savedInstanceState.getIntArray(SAVED_PATH);
		if (path == null || viewStack.isEmpty() || viewStack.size() >= path.length + 1) {
			return;
		}
		viewStack.subList(1, viewStack.size()).clear();
		for (int index : path) {
			viewStack.add(children(top()).get(index));
		}
		show(activity);
	}

	public void onPause(Activity activity) {
	}

	public void onResume(Activity activity) {
	}

	public void onRestart(Activity activity) {
	}

	public void onStop(Activity activity) {
	}

	public void onUserLeaveHint(Activity activity) {
	}

	private static Element top() {
		return viewStack.get(viewStack.size() - 1);
	}

	private static List<Element> topChildren() {
		return viewStack.isEmpty() ? new ArrayList<Element>() : children(top());
	}

	private static List<Element> children(Element screen) {
		List<Element> children = new ArrayList<Element>();
		for (Node n = screen.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				children.add((Element) n);
			}
		}
		return children;
	}

	private static String title(Element screen) {
		String title = screen.getAttribute("title");
		return title.isEmpty() ? screen.getTagName() : title;
	}

	private static void show(Activity activity) {
		if (viewStack.isEmpty()) {
			return;
		}
		TextView view = new TextView(activity);
		view.setText(title(top()));
		activity.setContentView(view);
		activity.invalidateOptionsMenu();
	}
}
