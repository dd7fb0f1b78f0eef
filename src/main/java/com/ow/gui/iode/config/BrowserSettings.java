/*
 * Maps type Symbols to ordered Vectors of DataModules, seeded with defaults for four root types.
 * getModules picks the most specific configured types of an object and returns one module array
 * per type. With more than 100 mapped types it walks upward from the object's own types through
 * parent types. Otherwise it tests each configured type directly. Both searches return only keys
 * of the map, so the lookup in getModules always finds a Vector.
 */
package com.ow.gui.iode.config;

import com.kb.owl.Form;
import com.kb.owl.OWL;
import com.kb.owl.Symbol;
import com.ow.gui.iode.Browser;
import com.ow.gui.iode.QManager;
import com.ow.gui.iode.module.AssertionModule;
import com.ow.gui.iode.module.DataModule;
import com.ow.gui.iode.module.DocModule;
import com.ow.gui.iode.module.ExtentModule;
import com.ow.gui.iode.module.FunctorModule;
import com.ow.gui.iode.module.PropRelModule;
import com.ow.gui.iode.module.PropertyModule;
import com.ow.gui.iode.module.RelationsModule;
import com.ow.gui.iode.module.SentenceModule;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Stack;
import java.util.Vector;

public class BrowserSettings implements Serializable {

	/**
	 * The comparison is strictly greater, so a map with exactly 100 types still uses
	 * getModuleTypesA.
	 */
	public static final int getModulesMapSizeCutoff = 100;
	
	HashMap typeModuleMap;

	public BrowserSettings() {
		typeModuleMap = new HashMap();
		temporaryPopulate();
	}

	/**
	 * Vector order is the display order of modules for that type; a module class shared by several
	 * types gets a separate instance in each list.
	 */
	private void temporaryPopulate() {
		Vector vec;
		vec = new Vector();
		vec.add(new DocModule());
		vec.add(new RelationsModule());
		vec.add(new AssertionModule());
		addVecToTypeModuleMap("RootCtx.Top", vec);

		vec = new Vector();
		vec.add(new FunctorModule());
		vec.add(new DocModule());
		vec.add(new RelationsModule());
		vec.add(new AssertionModule());
		vec.add(new ExtentModule());
		addVecToTypeModuleMap("RootCtx.Relation", vec);

		vec = new Vector();
		vec.add(new DocModule());
		vec.add(new PropertyModule());
		vec.add(new PropRelModule());
		vec.add(new RelationsModule());
		vec.add(new AssertionModule());
		vec.add(new ExtentModule());
		addVecToTypeModuleMap("RootCtx.Property", vec);

		vec = new Vector();
		vec.add(new SentenceModule());
		addVecToTypeModuleMap("RootCtx.OWLSentence", vec);
	}

	private void addVecToTypeModuleMap(String str, Vector vec) {
		typeModuleMap.put(new Symbol(str), vec);
	}

	/**
	 * Returns the map's live key view, so BrowserCfgTypePane copies it into its own Vector.
	 */
	public Set getTypes() {
		return typeModuleMap.keySet();
	}

	/**
	 * Returns, for each most specific configured type of the object,
	 * the modules configured for that type.
	 */
	public DataModule[][] getModules(OWL obj, Browser browser) {
		ArrayList typesAL;
		if (typeModuleMap.size() > BrowserSettings.getModulesMapSizeCutoff) {
			typesAL = getModuleTypesB(obj, browser);
		} else {
			typesAL = getModuleTypesA(obj, browser);
		}
		// Example: for a Form object only RootCtx.OWLSentence passes isa, so the result is one row
		// holding a single SentenceModule.
		DataModule[][] retArr = new DataModule[typesAL.size()][];
		for (int i = 0; i < typesAL.size(); i++) {
			Vector vec = (Vector) typeModuleMap.get(typesAL.get(i));
			retArr[i] = new DataModule[vec.size()];
			vec.toArray(retArr[i]);
		}
		return retArr;
	}

	private ArrayList getModuleTypesA(OWL obj, Browser browser) {
		Set types = getTypes();
		ArrayList retArl = new ArrayList();
		for (Iterator it = types.iterator(); it.hasNext();) {
			OWL typeObj = (OWL) it.next();
			QManager queryManager = browser.getQManager();
			if (isa(obj, typeObj, queryManager)) {
				addToModuleTypes(retArl, typeObj, queryManager);
			}
		}
		return retArl;
	}
	
	/**
	 * Forms match only RootCtx.OWLSentence, so they never match RootCtx.Top. Every other object
	 * matches Top without a query, and the remaining types are decided by isaXY.
	 */
	private boolean isa(OWL obj, OWL typeObj, QManager qManager) {
		if (obj instanceof Form) {
			return typeObj.toString().equals("RootCtx.OWLSentence");
		}
		if (typeObj.toString().equals("RootCtx.Top")) {
			return true;
		}
		return qManager.isaXY(obj, typeObj);
	}
	
	/**
	 * Scans the kept types from the end, so removals do not shift entries not yet visited. The
	 * candidate is dropped as soon as subsumes(candidate, kept) holds for an entry. Entries
	 * checked earlier for which subsumes(kept, candidate) held are removed first. If no entry
	 * causes a drop, the candidate is appended.
	 */
	private void addToModuleTypes(ArrayList retArl, OWL typeObj, 
		                          QManager qManager) {
		for (int i = retArl.size() - 1; i >= 0; i--) {
			if (qManager.subsumes(typeObj, (OWL) retArl.get(i))) {
				return;
			}
			if (qManager.subsumes((OWL) retArl.get(i), typeObj)) {
				retArl.remove(i);
			}
		}
		retArl.add(typeObj);
	}

	/**
	 * Starts from the object's types as reported by the query manager and searches depth first
	 * with a stack. Unlike getModuleTypesA, it has no special case for Forms or RootCtx.Top. A
	 * popped type is skipped if it equals or subsumes a type still on the stack or one already
	 * kept. A configured type is kept; an unconfigured one is replaced by its parent types.
	 */
	private ArrayList getModuleTypesB(OWL obj, Browser browser) {
		QManager qm = browser.getQManager();
		OWL[] types = qm.getTypes(null, obj);
		ArrayList retArl = new ArrayList();
		Stack stack = new Stack();
		for (int i = 0; i < types.length; i++) {
			stack.push(types[i]);
		}
		while (stack.size() > 0) {
			OWL typeObj = (OWL) stack.pop();
			if (!continueSearch(typeObj, stack, qm)) {
				continue;
			}
			if (!continueSearch(typeObj, retArl, qm)) {
				continue;
			}
			if (typeModuleMap.get(typeObj) != null) {
				retArl.add(typeObj);
			} else {
				OWL[] inferredTypes = qm.getParentTypes(typeObj);
				for (int i = 0; i < inferredTypes.length; i++) {
					stack.push(inferredTypes[i]);
				}
			}
		}
		return retArl;
	}

	/**
	 * Returns false when typeObj equals or subsumes any element of col, and true otherwise,
	 * including when col is empty.
	 */
	private boolean continueSearch(OWL typeObj, Collection col, 
		                           QManager qm) {
		for (Iterator it = col.iterator(); it.hasNext();) {
			OWL srchObj = (OWL) it.next();
			if (typeObj.equals(srchObj) || qm.subsumes(typeObj, srchObj)) {
				return false;
			}
		}
		return true;
	}

}
