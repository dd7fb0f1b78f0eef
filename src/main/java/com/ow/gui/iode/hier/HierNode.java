package com.ow.gui.iode.hier;

import com.kb.gui.Util;
import com.kb.owl.OWL;
import com.kb.owl.Symbol;
import com.ow.gui.iode.IODEHTMLParser;
import com.ow.gui.iode.OWLRepresentable;
import com.ow.gui.iode.QManager;
import com.ow.util.TrivialComparator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.tree.TreeNode;

/**
 * HierNode represents a single node of a taxonomic
 * hierarchy derived from a set of <subterm, superterm> tuples
 * for a relation.
 * The class keeps cached tables of the nodes created; subs and supers
 * not known from these tables are queried lazily through the QManager.
 * Several hierarchies can simultaneously be
 * active, as there is one set of node tables for each QManager.
 *
 * <p>There is in place a <I>single rooted model</I>; that is, every
 * taxonomy hierarchy is assumed to have one root. However, extents
 * processed via setExtent may not obey this rule. To obey this rule,
 * the roots of any given relation R not having a unique root
 * are given a special "meta-root." The meta-root for relation R is
 * returned, for instance, by getRoot(R, qmgr).
 *
 * <p>Isolated nodes (unconnected by any relationship) are not
 * represented. However, nodes which are known subs with no further
 * subs are represented; isLeaf for such nodes returns true.
 */
public class HierNode
	implements TreeNode, Serializable, OWLRepresentable
{
	/**
	 * Keyed by QManager; each value maps a term to the list of its nodes, one per relation.
	 */
	static HashMap qmgrToNodeMap = new HashMap();
	/**
	 * Keyed by QManager; each value maps a relation to its root or meta-root.
	 */
	static HashMap qmgrToRootMap = new HashMap();
	/**
	 * Shared placeholder returned by getHierNode when any argument is null; it has no term,
	 * relation or query manager.
	 */
	static HierNode nullNode =
		new HierNode(null, null, null);
	static {
		// Empty arrays keep findSubsIfNeeded and findSupersIfNeeded from querying through the null
		// qmgr.
		nullNode.subs = nullNode.supers = new HierNode[0];
	}

	OWL term, relation;
	/**
	 * A null array means not yet known; it is filled on demand through qmgr.
	 */
	HierNode[] subs, supers;
	QManager qmgr;

	private HierNode(OWL term, OWL relation, QManager qmgr)
	{
		this.term = term;
		this.relation = relation;
		this.qmgr = qmgr;
	}

	/**
	 * Returns the extant HierNode for the given
	 * <code>term</code>, <code>relation</code>,
	 * and <code>qmgr</code>. If no previous
	 * node matches these parameters, a new one is created and returned.
	 * All arguments must be non-null;
	 * if any is null,
	 * <code>HierNode.nullNode</code> is returned.
	 * @return HierNode representing
	 * <code>relation</code> applied to <code>term</code>,
	 * or HierNode.nullNode if any argument is null
	 */
	public static HierNode getHierNode(OWL term, OWL relation, QManager qmgr)
	{
		// Null arguments yield the shared nullNode and never reach the node map.
		if (term == null || relation == null || qmgr == null)
			return nullNode;
		HierNode n = null;
		HashMap nodeMap = getNodeMap(qmgr);
		ArrayList nodes = (ArrayList) nodeMap.get(term);
		if (nodes == null) {
			n = createHierNode(term, relation, qmgr, nodeMap);
		} else {
			// search the list for a node of this relation
			int j = 0;
			boolean foundMatch = false;
			HierNode node = null;
			while (j < nodes.size() && !foundMatch) {
				node = (HierNode) nodes.get(j);
				// Relations are matched by identity, so an equal but distinct relation object gets
				// a separate node.
				foundMatch = node.getRelation() == relation;
				if (!foundMatch) ++j;
			}
			if (foundMatch) {
				n = node;
			} else {
				n = createHierNode(term, relation, qmgr, nodeMap);
			}
		}
		return n;
	}
	
	private static HierNode createHierNode(OWL term, OWL relation, QManager
		qmgr, HashMap nodeMap)
	{
		HierNode n = new HierNode(term, relation, qmgr);
		addHierNode(n, nodeMap);
		return n;
	}
	
	private static void addHierNode(HierNode n, HashMap nodeMap)
	{
		OWL term = n.getTerm();
		ArrayList nodes = (ArrayList) nodeMap.get(term);
		if (nodes == null) {
			nodes = new ArrayList();
			nodeMap.put(term, nodes);
		}
		nodes.add(n);
	}

	/**
	 * Given an OWL relation, and an answer set for that
	 * relation, construct hierarchies of nodes representing the structure
	 * of the given answer set. Previous hierarchies are not necessarily
	 * reflected by the current ones; in particular, subnode information
	 * as previously known is reset. The transitive closure of the relation
	 * is used to detect cycles.
	 * @param answerSet a two-dimensional array of OWL terms:
	 * each row is a tuple of the form
	 * <code>&lt;subterm, superterm&gt;</code>
	 * @param qmgr the current query environment
	 * @throws CycleException if a cycle is detected in the data
	 * @throws IllegalArgumentException if
	 * <code>answerSet</code> is <code>null</code> or a zero-length array,
	 * or a row doesn't have exactly two columns
	 */
	protected static void setExtent(OWL relation,
		OWL[][] answerSet, QManager qmgr)
		throws IllegalArgumentException, CycleException
	{
		if (answerSet == null ||answerSet.length == 0)
			throw new IllegalArgumentException(
				"answer set must be non-null and non-empty"
			);
		int nterms = answerSet.length;
		// Create storage tables
		HashMap term2subs = new HashMap(nterms);
		// build up the subterm sets and super set
		HashMap term2supers = new HashMap(nterms);
		// for cycle checking:
		HashMap term2allsubs = new HashMap(nterms);
		HashMap term2allsupers = new HashMap(nterms);
		// build up set of all terms to create
		Set terms = new HashSet(nterms);
		// Get subterms and superterms from the extent
		for (int i = 0; i < answerSet.length; i++) {
			OWL[] t = answerSet[i];
			if (t == null || t.length != 2) {
				throw new IllegalArgumentException(
					"answer set must have exactly two columns"
				);
			}
			OWL sup = t[1];
			OWL sub = t[0];
			// A self-pair is rejected as the shortest possible cycle.
			if (sup.equals(sub))
				throw new CycleException(sup);
			// check for cycles
			addToTCSet(term2allsubs, sup, sub);
			addToTCSet(term2allsupers, sub, sup);
			// add to the supers set for this sub:
			addToSet(term2supers, sub, sup);
			// add to the sub set for this sup:
			addToSet(term2subs, sup, sub);
			terms.add(sup);
			terms.add(sub);
		}
		// remove any existing information for this relation
		removeRelation(relation, qmgr);
		// now add these nodes
		ArrayList roots = new ArrayList();
		Iterator termIter = terms.iterator();
		while (termIter.hasNext()) {
			OWL term = (OWL) termIter.next();
			// Nodes are created through getHierNode, which puts them in the node map, so later
			// lookups return these same instances.
			HierNode n = getHierNode(term, relation, qmgr);
			Set supers = (Set) term2supers.get(term);
			Set subs = (Set) term2subs.get(term);
			n.supers = makeHierNodeArray(relation, qmgr, supers);
			n.subs = makeHierNodeArray(relation, qmgr, subs);
			// if this node has no supers, it is a root
			if (supers == null || supers.size() == 0)
				roots.add(n);
		}
		// Now, if there is not exactly one root, we need to add in a meta-root
		int nroots = roots.size();
		// No roots, or more than one, gets a meta-root, a node whose term is null. Its subs are
		// the real roots.
		if (nroots != 1) {
			// The meta-root is built directly and never placed in the node map, so getHierNode
			// never returns it.
			HierNode metaroot = new HierNode(null, relation, qmgr);
			metaroot.subs = new HierNode[nroots];
			metaroot.supers = new HierNode[0];
			for (int i = 0; i < nroots; i++)
				metaroot.subs[i] = (HierNode) roots.get(i);
			Arrays.sort(metaroot.subs, TrivialComparator.instance);
			(getRootMap(qmgr)).put(relation, metaroot);
		} else {
			// get the unique root
			HierNode root = (HierNode) roots.get(0);
			(getRootMap(qmgr)).put(relation, root);
		}
	}

	private static HierNode[] makeHierNodeArray
		(OWL relation, QManager qmgr, Set terms)
	{
		if (terms == null)
			return new HierNode[0];
		HierNode[] out = new HierNode[terms.size()];
		Iterator i = terms.iterator();
		for (int j = 0; i.hasNext(); j++)
			out[j] = getHierNode((OWL) i.next(), relation, qmgr);
		// Sorted so that child order stays stable however the set iterates.
		Arrays.sort(out, TrivialComparator.instance);
		return out;
	}
	
	private static void addToSet(Map table, OWL key, OWL newVal)
	{
		Set vals = (Set) table.get(key);
		// make sure we have a new set for this key
		if (vals == null) {
			vals = new HashSet();
			table.put(key, vals);
		}
		vals.add(newVal);
	}

	/**
	 * Adds newVal and everything already below it to key's row. It throws if key is already in
	 * newVal's row, since the new pair would close a loop.
	 */
	private static void addToTCSet(Map table, OWL key, OWL newVal)
		throws CycleException
	{
		Set vals = (Set) table.get(key);
		// newVal's existing closure row; it is both the cycle check and the set merged in below.
		Set otherVals = (Set) table.get(newVal);			
		// check for cycles:
		if (otherVals != null && otherVals.contains(key))
			throw new CycleException(key);
		// make sure we have a new set for this key
		if (vals == null) {
			vals = new HashSet();
			table.put(key, vals);
		}
		// make sure we don't do work twice
		if (vals.contains(newVal)) return;
		vals.add(newVal);
		// assume that the other row is the transitive closure of it
		// and add these to the new row
		if (otherVals != null)
			vals.addAll(otherVals);
	}
	
	private static HashMap getNodeMap(QManager qmgr)
	{
		return getMap(qmgr, qmgrToNodeMap);
	}
	
	private static HashMap getRootMap(QManager qmgr)
	{
		return getMap(qmgr, qmgrToRootMap);
	}

	/**
	 * Creates the per-manager table the first time a manager is seen.
	 */
	private static HashMap getMap(QManager qmgr, HashMap qmgrToMapMap)
	{
		HashMap nodeMap = (HashMap) qmgrToMapMap.get(qmgr);
		if (nodeMap == null) {
			nodeMap = new HashMap();
			qmgrToMapMap.put(qmgr, nodeMap);
		}
		
		return nodeMap;
	}
	
	/**
	 * Get the HierNode at the root of the currently
	 * cached hierarchy for the given <code>QManager qmgr</code>
	 * and <code>OWL relation</code>. If no such node exists,
	 * null is returned.
	 */
	protected static HierNode getRoot(OWL relation, QManager qmgr)
	{
		return (HierNode) (getRootMap(qmgr)).get(relation);
	}
	
	/**
	 * Returns true if this node is a meta-root.
	 * @return true if this node is a meta-root
	 */
	protected boolean isMetaroot()
	{
		// The nullNode also has a null term, so it is excluded here.
		return this != nullNode && term == null;
	}

	/**
	 * Returns the number of sub-nodes of this node.
	 * These are generated when needed, that is, when
	 * this node is expanded, and are both cached and reused.
	 */
	protected int getSubCount()
	{
		findSubsIfNeeded();
		return subs.length;
	}

	/**
	 * Return the sub of this node indexed at <code>index</code>.
	 * @param index
	 */
	protected HierNode getSubAt(int index)
	{
		findSubsIfNeeded();
		return subs[index];
	}

	/**
	 * Returns the index in this node's array of subs of
	 * <code>sub</code> if it is present.
	 * If <code>sub</code> is not in this node's array of subs,
	 * returns -1.
	 * @param sub a possible sub of this node
	 * @return -1 if <code>sub</code> isn't a sub of this node,
	 * the index of <code>sub</code> if it is a sub
	 */
	protected int getIndexOfSub(HierNode sub)
	{
		// Uses subs directly without loading them, so it returns -1 if the subs were never fetched
		// or were flushed.
		if (subs == null) return -1;
		int i;
		for (i = subs.length-1;
			 i >= 0 && this.subs[i] != sub;
			 i--);
		return i;
	}

	/**
	 * Returns an array of the supers of this node.
	 * The array is a copy of the internal structure but
	 * the nodes themselves are not.
	 */
	protected HierNode[] getSupers()
	{
		findSupersIfNeeded();
		HierNode[] out = new HierNode[supers.length];
		System.arraycopy(supers, 0, out, 0, supers.length);
		return out;
	}

	/**
	 * Refreshes all tables pertaining to this query manager.
	 * All nodes returned by methods of this class are now non-canonical,
	 * that is, a single node and its subs and supers may now
	 * contain information that is incompatible with the currently
	 * cached hierarchy.
	 */
	protected static void refreshAll(QManager qmgr)
	{
		// Swaps in new tables. Nodes that callers still hold stay as they were but are no longer
		// in the tables.
		qmgrToNodeMap.put(qmgr, new HashMap());
		qmgrToRootMap.put(qmgr, new HashMap());
	}

	/**
	 * Refresh all information starting at <code>node</code>;
	 * remove that portion of the tree. If there are multiple
	 * non-disjoint trees, this may not work.
	 */
	protected static void refreshAll(HierNode node)
	{
		// don't mess with metaroot
		if (node.isMetaroot()) return;
		// only refresh starting from a root
		if (node == nullNode || node.getSupers().length > 0) return;
		// get the relation
		OWL relation = node.relation;
		// remove any node with this relation
		ArrayList emptyNodeLists = new ArrayList();
		HashMap nodeMap = getNodeMap(node.qmgr);
		Iterator iKey = nodeMap.keySet().iterator();
		while (iKey.hasNext()) {
			Object key = iKey.next();
			ArrayList nodes = (ArrayList) nodeMap.get(key);
			// Walks backward so that removing entries does not shift indices that are still to be
			// visited.
			for (int i = nodes.size() - 1; i >= 0; i--) {
				HierNode n = (HierNode) nodes.get(i);
				// The node itself is always removed, even if its relation is not equal to the
				// target.
				if (n != node && !n.relation.equals(relation))
					continue;
				nodes.remove(n);
			}
			if (nodes.size() == 0)
				emptyNodeLists.add(key);
		}
		// remove any terms which now have no instances
		for (int i = emptyNodeLists.size()-1;
				i >= 0; i--)
			nodeMap.remove(emptyNodeLists.get(i));
		node.refresh();
	}

	/**
	 * Remove from this query manager's cache information related to
	 * <code>relation</code>. If the relation has no structure
	 * associated with this query manager, nothing happens.
	 */
	protected static void removeRelation(OWL relation, QManager qmgr)
	{
		HierNode root = getRoot(relation, qmgr);
		if (root == null) return;
		// The walk follows the cached subs only. Nodes whose subs are null or were never loaded
		// are not reached.
		removeSubsRec(root);
		(getRootMap(qmgr)).remove(relation);
	}

	/**
	 * Remove from this query manager's cache all information related to
	 * <code>node</code>'s relation. If node is null, nothing happens.
	 */
	protected static void removeRelation(HierNode node)
	{
		if (node == null) return;
		removeRelation(node.relation, node.qmgr);
	}

	// private subfunction of removeRelation
	private static void removeSubsRec(HierNode node)
	{
		if (node.subs != null)
			for (int i = 0; i < node.subs.length; i++)
				removeSubsRec(node.subs[i]);
		removeNode(node);
	}

	// private subfunction of removeRelation
	private static void removeNode(HierNode node)
	{
		// Meta-roots are never in the node map, so there is nothing to remove.
		if (node.isMetaroot()) {
			return;
		}
		HashMap nodeMap = getNodeMap(node.qmgr);
		OWL term = node.getTerm();
		ArrayList nodeList = (ArrayList) nodeMap.get(term);
		if (nodeList == null) {
			return;
		}
		// remove the node. If this makes the list empty,
		// remove the list from nodeMap
		nodeList.remove(node);
		if (nodeList.size() == 0) {
			nodeMap.remove(term);
		}
		nodeList = (ArrayList) nodeMap.get(term);
	}

	/**
	 * Flush subterm and superterm information.
	 * It will be queried again when next needed.
	 */
	protected void refresh()
	{
		// any currently held instances of other nodes
		// for this term will remain stale
		if (this == nullNode || isMetaroot()) return;
		// Both arrays are reloaded from qmgr the next time they are accessed.
		supers = subs = null;
	}

	public OWL getTerm() {
		return term;
	}

	protected OWL getRelation() {
		return relation;
	}

	public String toString() {
		if (isMetaroot())
			return "Roots of " + IODEHTMLParser.markUpSymbols(relation);
		if (term != null)
			return term.toString();
		return "nullNode";
	}

	private void findSubsIfNeeded()
	{
		// If subs have not been found previously, do
		// that now
		if (subs != null) return;
		TrivialComparator cmp = TrivialComparator.instance;
		// Results may contain duplicates and values that are not OWL. They are sorted and
		// de-duplicated, and any non-OWL value is wrapped as a Symbol from its string form.
		Object[] orderedSubs = qmgr.getSubs(term, relation);
		Arrays.sort(orderedSubs, cmp);
		orderedSubs = Util.removeDupes(orderedSubs, cmp);
		subs = new HierNode[orderedSubs.length];
		for (int i = 0; i < orderedSubs.length; i++) {
			OWL termOfSub =
				(orderedSubs[i] instanceof OWL
					? (OWL) orderedSubs[i]
					: new Symbol(orderedSubs[i].toString()));
			subs[i] = getHierNode(termOfSub, relation, qmgr);
		}
	}

	private void findSupersIfNeeded()
	{
		// If supers have not been found previously, do
		// that now
		if (supers != null) return;
		TrivialComparator cmp = TrivialComparator.instance;
		// Same handling as findSubsIfNeeded, applied to supers.
		Object[] orderedSupers = qmgr.getSupers(term, relation);
		Arrays.sort(orderedSupers, cmp);
		orderedSupers = Util.removeDupes(orderedSupers, cmp);
		supers = new HierNode[orderedSupers.length];
		for (int i = 0; i < orderedSupers.length; i++) {
			OWL termOfSuper =
				(orderedSupers[i] instanceof OWL
					? (OWL) orderedSupers[i]
					: new Symbol(orderedSupers[i].toString()));
			supers[i] = getHierNode(termOfSuper, relation, qmgr);
		}
	}

	//  required method for OWLRepresentable interface.
	public OWL getOWLRepresentation()
	{
		// A meta-root has no term of its own, so it represents no OWL value.
		return isMetaroot() ? null : term;
	}

	// TreeNode implementation:
	public TreeNode getChildAt(int childIndex) {
		return getSubAt(childIndex);
	}
	public int getChildCount() {
		return getSubCount();
	}
	/** getParent
	 * return null; a node may have several supers, so it has
	 *   no single parent.
	 **/
	public TreeNode getParent() {
		return null;
	}
	public int getIndex(TreeNode node) {
		return
			(node instanceof HierNode)
				? getIndexOfSub((HierNode) node)
				: -1;
	}
	/**
	 * Always false, whether or not the node has subs.
	 */
	public boolean getAllowsChildren() {
		return false;
	}
	/**
	 * The first call may trigger a query to load the subs.
	 */
	public boolean isLeaf() {
		return getSubCount() == 0;
	}
	public Enumeration children() {
		// Subs are loaded lazily when hasMoreElements is first called. nextElement does not check
		// bounds, so it should be called only after hasMoreElements returns true.
		return new Enumeration() {
			int index = 0;
			public boolean hasMoreElements() {
				findSubsIfNeeded();
				return index < subs.length;
			}
			public Object nextElement() {
				return subs[index++];
			}
		};
	}

	// FOR TESTING:
	private static void showAllMappedNodes(HierNode node) {
		HashMap nodeMap = getNodeMap(node.qmgr);
		if (nodeMap == null) {
			System.out.println("  null node map");
			return;
		}
		Iterator i = nodeMap.keySet().iterator();
		while (i.hasNext()) {
			Object key = i.next();
			System.out.println(
				"  " + key + " = " +
				showNodeList(
					(ArrayList) nodeMap.get(key)
				)
			);
		}
	}
	private static String showNodeList(ArrayList list) {
		StringBuffer buf = new StringBuffer("[");
		for (int i = 0; i < list.size(); i++) {
			if (i > 0) buf.append(",");
			buf.append(showHierNode((HierNode) list.get(i)));
		}
		buf.append("]");
		return buf.toString();
	}
	private static String showHierNode(HierNode n) {
		return "(" + n + "/" + n.relation + ")";
	}
}
