/*
 * Caches one display component per data module, together with the context, target OWL and QManager
 * it was built for. getDisplay returns the cached component when all three still match, and
 * otherwise has the module build it or refresh it. refreshDisplay always refreshes a component
 * that exists. Each built or refreshed component is recorded with its inputs through addEntries.
 */
package com.ow.gui.iode;

import com.kb.owl.OWL;
import com.ow.gui.iode.module.DataModule;

import java.io.Serializable;
import java.util.HashMap;

import javax.swing.JComponent;
import javax.swing.text.JTextComponent;

public class DisplayCache implements Serializable {
	
	HashMap componentMap; // (datamodule --> component)
	HashMap targetMap; // (component --> [context, target, qmanager])
	
	/**
	 * Positions within the three-element arrays stored in targetMap.
	 */
	private static int CONTEXT = 0, TARGET = 1, QMGR = 2; // indices into targetMap values
	
	
	public DisplayCache() {
		componentMap = new HashMap();
		targetMap = new HashMap();
	}
	
	/////////////////////////////////////////////////
	// api
	/////////////////////////////////////////////////
	
	public JComponent getComponent(DataModule module) {
		return (JComponent) componentMap.get(module);
	}
	
	
	public JComponent getDisplay(OWL context, OWL target, QManager qmanager,
		DataModule module
	) {
		JComponent comp = (JComponent) componentMap.get(module);
		if (comp == null)
			return getNewComponent(context, target, qmanager, module);
			
		// A match needs all three inputs to be equal, so a change in any one of them makes the
		// module refresh.
		if (targetMatch(comp, context, target, qmanager))
			return comp;
		
		// The module may return the same component or a new one; in both cases the module then
		// maps to the returned component.
		JComponent comp2 = module.refreshDisplay(comp, context, target, qmanager);
		addEntries(module, comp2, context, target, qmanager);
		return comp2;
	}
	
	public JComponent refreshDisplay(OWL context, OWL target, QManager qmanager,
		DataModule module
	) {
		JComponent comp = (JComponent) componentMap.get(module);
		if (comp == null)
			return getNewComponent(context, target, qmanager, module);
			
		JComponent comp2 = module.refreshDisplay(comp, context, target, qmanager);
		addEntries(module, comp2, context, target, qmanager);
		return comp2;
	}
	
	/////////////////////////////////////////////////
	// utils
	/////////////////////////////////////////////////
		
	private JComponent getNewComponent(OWL context, OWL target, QManager qmanager,
		DataModule module
	) {
		JComponent result = module.getDisplay(context, target, qmanager);
		addEntries(module, result, context, target, qmanager);
		return result;
	}
	
	private boolean targetMatch(JComponent comp, OWL context, OWL target, QManager qmanager) {
		Object[] vals = (Object[]) targetMap.get(comp);
		if (vals == null)
			return false;
		if (!equals(vals[CONTEXT], context))
			return false;
		if (!equals(vals[TARGET], target))
			return false;
		if (!equals(vals[QMGR], qmanager))
			return false;
		return true;
	}
	
	private boolean equals(Object a, Object b) {
		// Equality that allows nulls: two nulls match, as with the null context that DataArea
		// passes.
		return (a == b) || (a != null && a.equals(b));
	}
	
	private void addEntries(DataModule module, JComponent comp, 
		OWL context, OWL target, QManager qmanager
	) {
		resetCaretIfApplicable(comp);
		
		Object[] vals = new Object[3];
		vals[CONTEXT] = context;
		vals[TARGET]  = target;
		vals[QMGR] = qmanager;
		
		componentMap.put(module, comp);
		targetMap.put(comp, vals);
	}
	
	private void resetCaretIfApplicable(JComponent comp) {
		if (!(comp instanceof JTextComponent)) return;
	}
	
}
