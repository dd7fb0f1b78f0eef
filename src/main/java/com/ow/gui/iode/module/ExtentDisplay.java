package com.ow.gui.iode.module;

import com.kb.owl.Form;
import com.kb.owl.IVar;
import com.kb.owl.OWL;
import com.kb.owl.QuotedString;
import com.kb.owl.Symbol;
import com.ow.gui.MalformedQueryException;
import com.ow.gui.iode.IODEHTMLPane;
import com.ow.gui.iode.IODEHTMLParser;
import com.ow.gui.iode.IODEThrowableDisplayer;
import com.ow.gui.iode.QManager;
import com.ow.gui.iode.hier.CycleException;
import com.ow.gui.iode.hier.SubHierView;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Shows a relation's extent as a table or, when it qualifies, as a hierarchy, or a notice when its
 * binding pattern rules out retrieval.
 */
public class ExtentDisplay extends JPanel {
    
	private static final String ToolTipTrue = "This relation can be viewed hierarchically.";
	private static final String ToolTipFalse = "This relation cannot be viewed hierarchically.";
	private static final String NO_EXT = "no_ext";
	private static final String TREE = "tree";
	private static final String TABLE = "table";
	
	/**
	 * Relations with more arguments than this cannot be queried here, because argVars has only
	 * this many slots.
	 */
	private static final int maxArgs = 10;
	
	private static final IVar[]	argVars; //an array of variables named after their numbers.  So they're
										// argVars[5].toString() = "?arg5".  They're created only once, ever, for simplicity.
	private static final String noExtentText = " cannot have its extent retrieved" +
											   ", because of its <a href=RootCtx.argMode>binding pattern</a>.";
	
	/**
	 * Argument-mode classes checked in noExtent; any of them on the matching argument blocks
	 * retrieval.
	 */
	private static final Symbol boundSym = new Symbol("RootCtx.boundMC");
	private static final Symbol nonBindingSym = new Symbol("RootCtx.nonBindingMC");
	private static final Symbol groundSym = new Symbol("RootCtx.groundMC");
	
	// ///////////////////////////////////////////////////////////////
	// INSTANCE VARIABLES
	// ///////////////////////////////////////////////////////////////

	AnswerPane answerPane = new AnswerPane();
	JCheckBox hierBox;
	SubHierView hierView = new SubHierView();
	CardLayout cards; //controls which subcomponent is being displayed.
	JPanel cardPane;
	IODEHTMLPane noExtentPane;

	static {
		argVars = new IVar[maxArgs];
		for (int i = 0; i < maxArgs; i++) {
			argVars[i] = new IVar("?arg" + i);
		}
	}

	public ExtentDisplay() {
		super(new BorderLayout());
		hierView.setTitleVisible(false);
		noExtentPane = new IODEHTMLPane();
		JScrollPane noExtentScroller = new JScrollPane(noExtentPane);
		// The card names below must match those passed to cards.show.
		cardPane = new JPanel(cards = new CardLayout());
		cardPane.add(answerPane, TABLE);
		cardPane.add(hierView, TREE);
		cardPane.add(noExtentScroller,NO_EXT);
		hierBox = new JCheckBox("hierarchical view", false);
		hierBox.setToolTipText(ToolTipFalse);
		add(hierBox, BorderLayout.NORTH);
		add(cardPane, BorderLayout.CENTER);
		cards.show(cardPane,TABLE);
	    addWiring();
	}
	
	private void addWiring() {
		hierBox.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent event) {
					toggleHierMode();
				}
			});
	}

	// ///////////////////////////////////////////////////////////////
	// MAIN METHODS
	// ///////////////////////////////////////////////////////////////
	
	/**
	 * Sets the target symbol. To compute its extent, a query of the form (#TARGET ?var1 ?var2 ...) is actually run.
	 * The query results are loaded into the AnswerPane of this object.
	 *
	 * Calls noExtent to determine if this is appropriate or not.  If not, this method disables the hierBox,
	 * shows only the noExtentPane, and returns.  Otherwise, it toggles the current mode, which can be either table or tree.
	 */
	public void setTarget(OWL target, QManager qm) {
		
		// The mode check comes first, so no extent query is sent for a relation that cannot answer
		// one.
		boolean noExt = noExtent(target, qm);
		
		if (noExt) {
			noExtentPane.setText(IODEHTMLParser.markUpSymbols(target) + noExtentText, qm);
			cards.show(cardPane,NO_EXT);
			setHierBoxState(false);
	 	}
		else {
			// Shows the card the checkbox currently asks for before the new data arrives.
			toggleHierMode();
			Form query = makeExtentQuery(target, qm);
			answerPane.query(query, qm);
			// Runs after the query because the tree is built from the answers the pane has just
			// loaded.
			setHierModeEnableState(target, query, qm);
		}
	}
	
	// ///////////////////////////////////////////////////////////////
	// HELPER METHODS
	// ///////////////////////////////////////////////////////////////
	
	/**
	 * Creates a form that can be called on to find the extent of a relation indicated by its name and arity.
	 */
	private Form makeExtentQuery(OWL target, QManager qm) {
		OWL[] args; 	//the vars in the table.  Each one is one arg in the query.
		
		// Named arguments decide the slot count if present; otherwise the arity does.
		OWL[] argNames = qm.getArgNames(target); //may return an empty array.  
		
		if (argNames != null && argNames.length != 0) {
			args = new OWL[argNames.length]; //initializes the size of the args to be that of the argNames
		} else {
			args = new OWL[qm.getArity(target)]; //otherwise, just use the arity to give the slots a size.
		}
		
		for (int i = 0; i < args.length; i++) { //fills them in with the names the user gave.
			// An argument with no name falls back to the numbered variable, as does any name that
			// is not a quoted string.
			if (argNames == null || argNames.length == 0 || argNames[i] == null) {
				args[i] = argVars[i];
			} else {
				args[i] = makeVar(argNames[i], argVars[i]);
			}
		}
		
		return new Form(target, args);
	}
	
	private IVar makeVar(OWL argName, IVar indexVar) {
		return (argName instanceof QuotedString ?
				new IVar(((QuotedString) argName).text())
		: indexVar);		
	}
	
	/** Toggles between the table version and the tree version. */
	private void toggleHierMode(){
	    // Only picks the card; the data behind the tree is set in setHierModeEnableState.
	    String mode = hierBox.isSelected() ? TREE : TABLE; //If the box is selected, mode is tree, otherwise, mode is table.
		cards.show(cardPane,mode);
	}
	
	/**
	 * Determines whether the relation is one whose answers should be displayed in table or tree view, and then *does
	 * so*.
	 */
	private void setHierModeEnableState(OWL target, Form query, QManager qm) {
		if (maybeHierarchical(target, query, qm)) {
			setHierBoxState(true);
		// A tree that cannot be built, because of bad data or a cycle, leaves the box disabled and
		// the view as it is.
		try {
			hierView.setData(target, answerPane.getAnswersNoCopy(), qm);
		}
		catch (IllegalArgumentException iae) {
			setHierBoxState(false);
		}
		catch (CycleException ce) {
			setHierBoxState(false);
		}
		} else {
			disableHierMode();
		}
	}

	/**
	 * Disables the hierarchical view box, and selects cards[TABLE].
	 */
	private void disableHierMode(){
		setHierBoxState(false);
		cards.show(cardPane,TABLE);
	}

	private void setHierBoxState(boolean state){
		hierBox.setEnabled(state);
		hierBox.setToolTipText(state ? ToolTipTrue : ToolTipFalse);
	}

	/**
	 * Determines whether this will be hierarchical. (Has a slot of the same type.)
	 */
	private boolean maybeHierarchical(OWL target, Form query, QManager qm) {
		// Only binary relations can form a hierarchy.
		if (query.arity() != 2){
			return false;
		}
		
		OWL[] argProps = qm.getArgProps(target);
		
		// Hierarchical only when both arguments have the same property, so a value can appear as
		// either parent or child.
		return argProps[0].equals(argProps[1]);
	}

	/**
	 * Determines if the extent of any relation can't be retrieved at all because of its binding pattern.
	 */
	
	private boolean noExtent(OWL target, QManager qm){
		try{
			// Argument indexes one, two and three are each checked against their own mode class;
			// any match means no extent.
			if (qm.booleanQuery(modeQuery(target, argVars[1], boundSym))){
				return true;
			}
			else if (qm.booleanQuery(modeQuery(target, argVars[2], nonBindingSym))){
				return true;
			}
			else if (qm.booleanQuery(modeQuery(target, argVars[3], groundSym))){
				return true;
			}
			return false;
		}
		catch(MalformedQueryException mqe){
			IODEThrowableDisplayer np = new IODEThrowableDisplayer();
			np.handle(mqe);
			// A failed check is reported and counted as no extent, so no extent query follows.
			return true; //if something went wrong here, we've got to just give up.
		}
	}
	   
private Form modeQuery(OWL target, IVar argVar, Symbol type){
   return new Form("RootCtx.argMode", target, argVar, type);
}
	
	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
	}

	/**
	 * There shouldn't be any non-serializable information to read.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		// The checkbox listener is added again after reading so toggling still switches cards.
		addWiring();
	}

}
