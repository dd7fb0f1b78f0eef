/*
 * Fills the list, sorted and without duplicates, with every signature that propsToRels maps to any
 * of the given properties. The target argument does not affect the list.
 */
package com.ow.gui.iode.module;

import com.kb.owl.OWL;
import com.ow.gui.iode.IODEList;
import com.ow.gui.iode.Signature;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

class PropRelList extends IODEList {

	PropRelList(OWL target, OWL[] props, HashMap propsToRels) {
		setData(target, props, propsToRels);
	}
	
	protected void setData(OWL target, OWL[] props, HashMap propsToRels) {
		ArrayList rels = new ArrayList();
		//get the signatures for each property
		for (int i = 0; i < props.length; i++) {
			// Map values must be Signature arrays. A property missing from the map adds nothing.
			Signature[] sigs = (Signature[]) propsToRels.get(props[i]);
			if (sigs != null) {
				for (int j = 0; j < sigs.length; j++) {
					// contains uses equals, so a signature reached through two properties is
					// listed once.
					if (!rels.contains(sigs[j])) {
						rels.add(sigs[j]);
					}
				}
			}
		}
		
		Object[] relArray = rels.toArray();
		// Sorting uses Signature's natural ordering, and Arrays.sort throws if the elements are
		// not mutually Comparable.
		Arrays.sort(relArray);
		
		setListData(relArray);

	}
}
