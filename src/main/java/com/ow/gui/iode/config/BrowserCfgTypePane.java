/*
 * Shows the left column as a list of type names. The list combines every type configured in
 * BrowserSettings with the types of the object the current browser targets. If both sources are
 * empty, it falls back to RootCtx.Top. The list is rebuilt on each setCurrentBrowser call, reading
 * both sources through the tri pane's BrowserConfig. Deserialization restores the default fields
 * and then re-runs addWiring, as the constructor does.
 */
package com.ow.gui.iode.config;

import com.kb.owl.OWL;
import com.ow.gui.iode.Browser;
import com.ow.gui.iode.IODEList;
import com.ow.gui.iode.Target;
import com.ow.gui.iode.TargetOWL;

import java.awt.BorderLayout;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

class BrowserCfgTypePane extends JPanel {
	
	IODEList typeList;
	BrowserCfgTriPane triPane;

	public BrowserCfgTypePane(BrowserCfgTriPane triPane) {
		super(new BorderLayout());
		this.triPane = triPane;
		initGUI();
		addWiring();
	}

	private void initGUI() {
		typeList = new IODEList(makeTypeList());
		add("Center", new JScrollPane(typeList));
	}

	private void addWiring() {
	}

	private Vector makeTypeList() {
		// The Vector copies the current keys, which are Symbol objects, while appended target
		// types are Strings, so the list can mix both; nothing removes repeats.
		Vector vec = new Vector(getBrowserConfig().getSettings().getTypes());
		String[] addTypes = getCurrentTargetTypes();
		for (int i = 0; i < addTypes.length; i++) {
			vec.add(addTypes[i]);
		}
		// Reached only when no types are configured and the browser target yields none, for
		// example with no current browser.
		if (vec.size() == 0) {
			vec.add("RootCtx.Top");
		}
		return vec;
	}
	
	private BrowserConfig getBrowserConfig() {
		return triPane.getBrowserConfig();
	}

	/**
	 * Returns an empty array unless there is a current browser whose target is a TargetOWL.
	 * Otherwise it asks the browser's query manager for the types of the target's formula and
	 * returns their toString forms.
	 */
	private String[] getCurrentTargetTypes() {
		Browser browser = getBrowserConfig().getCurrentBrowser();
		if (browser == null) {
			return new String[0];
		}
		Target target = browser.getTarget();
		if (target != null && target instanceof TargetOWL) {
			OWL formula = ((TargetOWL) target).getOWL();
			OWL[] types = browser.getQManager().getTypes(null, formula);
			String[] strs = new String[types.length];
			for (int i = 0; i < types.length; i++) {
				strs[i] = types[i].toString();
			}
			return strs;
		} 
		return new String[0];
	}

	/**
	 * The argument itself is not read; makeTypeList fetches the browser from BrowserConfig.
	 */
	protected void setCurrentBrowser(Browser browser) {
		typeList.setListData(makeTypeList());
	}
	
	private void writeObject(ObjectOutputStream stream) throws IOException {
		stream.defaultWriteObject();
	}

	private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
		stream.defaultReadObject();
		addWiring();
	}

}
