/*
 * A check box that sets, for one frame, whether OWL context names are displayed. Static getText
 * turns objects into text, taking the mode and HTML parser from the window holding a given
 * component, which is a Browser, a ContextSuppressible window, or the defaults. Clicking flips the
 * mode, rebuilds a Browser's title, and walks the frame's content pane to push the mode into every
 * IODETree and IODEHTMLPane. markUpContexts renders forms as HTML with context names in gray.
 */
package com.ow.gui.iode;

import com.kb.logic.Formula;
import com.kb.oms.OMSAPI;
import com.kb.owl.Form;
import com.kb.owl.IVar;
import com.kb.owl.OWL;
import com.kb.owl.Symbol;
import com.ow.util.OWUtil;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

public class ContextSuppressor extends JCheckBox {

	public static final String TitleOn = "contexts on";
	public static final String TitleOff = "contexts off";
	public static final boolean defaultMode = false;

	/**
	 * Parser with a null QManager, used when no window supplies one.
	 */
	private static final IODEHTMLParser defaultParser = new IODEHTMLParser((QManager) null);

	boolean mode;

	JFrame frame;
	IODEHTMLParser parser;


	public ContextSuppressor(JFrame containingFrame, OMSAPI api){
		this(containingFrame, false, IODE.getQManager(api));
	}

	public ContextSuppressor(JFrame containingFrame, QManager qmgr){
		this(containingFrame, false, qmgr);
	}

	public ContextSuppressor(JFrame containingFrame, boolean mode, OMSAPI api){
		this(containingFrame, mode, IODE.getQManager(api));
	}

	public ContextSuppressor(JFrame containingFrame, boolean mode, QManager qmgr){
		super(TitleOn);
		parser = new IODEHTMLParser(qmgr);
		// setFrame rejects a null frame, so containingFrame must be non-null.
		setFrame(containingFrame);
		this.mode = mode;
		setToolTipText("Toggle context display");
		addWiring();
	}


	public ContextSuppressor(Browser frame){
		this(frame, false);
	}

	/**
	 * The parser is made from the browser, and setFrame then binds the browser to it again.
	 */
	public ContextSuppressor(Browser frame, boolean mode){
		super(TitleOn);
		this.mode = mode;
		parser = new IODEHTMLParser(frame);
		setFrame(frame);
		setToolTipText("Toggle context display");
		addWiring();
	}

	private void addWiring(){
		addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt){
					toggleMode();
				}
			});
	}



	/**
	 * @param comp component whose window is searched for a ContextSuppressor
	 * Tries to find ContextSuppressor to get state.
	 */
	public static boolean getMode(Component comp){
		// Walks from comp to its window: null gives defaultMode (off), a Browser answers with its
		// toggle, another window uses its suppressor only if it is ContextSuppressible, and any
		// other component defers to its window ancestor, which is null outside a window.
		if(comp == null)
			return defaultMode;
		if(comp instanceof Browser)
			return ((Browser)comp).areContextsShown();
		if(comp instanceof Window)
			return comp instanceof ContextSuppressible ?
				((ContextSuppressible)comp).getContextSuppressor().getMode() :
				defaultMode;
		return getMode(SwingUtilities.getWindowAncestor(comp));
	}


	/**
	 * obtains the string representation of passed object,
	 *	applying context suppression filtering according to
	 *	the mode of the context suppressor, if any, is
	 *	installed on the containerFrame.
	 * Conversions to the text are made according to the following
	 * type-based rules:
	 * <UL>
	 *     <LI>{@link com.kb.owl.Form Form}, {@link com.kb.logic.Formula Formula}
	 *         or {@link com.kb.owl.Symbol Symbol} --> converted to string,
	 *         w/ context filtering applied according to mode
	 *     <LI>{@link OWLRepresentable OWLRepresentable} --> get its
	 *         underlying OWL rep., and call itself on that
	 *     <LI>{@link javax.swing.tree.DefaultMutableTreeNode DefaultMutableTreeNode}
	 *        --> call itself on its {@link DefaultMutableTreeNode#getUserObject userObject}</LI>
	 * </UL>
	 */
	public static String getText(Object ob, Component comp){
		// With contexts shown the form's full toString is used, otherwise OWUtil.trimContext; an
		// OWLRepresentable without an OWL form falls back to its string, which then goes through
		// the parser, as a plain String does.
		if(ob instanceof Form || ob instanceof Symbol || ob instanceof Formula){
			return getMode(comp) ? ob.toString() : OWUtil.trimContext(ob);
		}
		else if(ob instanceof OWLRepresentable){
			OWL owlRep = ((OWLRepresentable)ob).getOWLRepresentation();
			return owlRep == null ?
			    getText(ob.toString(), comp) :
				getText(owlRep, comp);
		}
		else if(ob instanceof DefaultMutableTreeNode){
			return getText(((DefaultMutableTreeNode)ob).getUserObject(), comp);
		}
		else if(ob instanceof String)
			return getParser(comp).parse((String)ob, getMode(comp),
				comp instanceof JEditorPane);
		// last-resort case
		return getParser(comp).parse(ob.toString(), getMode(comp), false);
	}

	private static IODEHTMLParser getParser(Component comp){
		IODEHTMLParser parser = findParser(comp);
		// Falls back to the shared default if the suppressor found for the window has no parser.
		if(parser == null)
			parser = defaultParser;
		return parser;
	}

	/**
	 * Same window walk as getMode, returning the parser of the suppressor found or the default
	 * one.
	 */
	private static IODEHTMLParser findParser(Component comp){
		if(comp == null)
			return defaultParser;
		if(comp instanceof Browser)
			return ((Browser)comp).getContextSuppressor().parser;
		if(comp instanceof Window)
			return comp instanceof ContextSuppressible ?
					((ContextSuppressible)comp).getContextSuppressor().parser :
					defaultParser;
		return findParser(SwingUtilities.getWindowAncestor(comp));
	}

	public boolean getMode(){ return mode; }

	/**
	 * A Browser frame also becomes the parser's browser, which is how a restored Browser rebinds
	 * the parser it read.
	 */
	public void setFrame(JFrame frame){
		if(frame == null)
			throw new IllegalArgumentException("frame must be non-null");
		this.frame = frame;
		if(frame instanceof Browser)
			parser.setBrowser((Browser)frame);
	}


	/**
	 * An IVar is wrapped in a smaller font; a Symbol with context name X and trimmed text Y
	 * becomes "<font color=gray>X.</font>Y"; a Form becomes its functor and arguments, each marked
	 * up in turn, spaced inside parentheses.
	 */
	public static String markUpContexts(OWL form){
		if(form instanceof IVar){
                        return new StringBuffer().append("<font size=-1>").append(form.toString()).append("</font>").toString();
		}
		if(form instanceof Symbol){
			Symbol sym = (Symbol)form;
			String contextName = OWUtil.getContextName(sym);
			if(contextName == null)
                            return form.toString();
			else return new StringBuffer().append("<font color=gray>").append(contextName)
                             .append(".</font>").append(OWUtil.trimContext(sym)).toString();
		}
		if(form instanceof Form){
			Form f = (Form)form;
			StringBuffer sB = new StringBuffer("(");
			sB.append(markUpContexts(f.functor()));
			for(int i = 0; i < f.arity(); i++){
				sB.append(' ');
				sB.append(markUpContexts(f.arg(i)));
			}
			sB.append(')');
			return sB.toString();
		}
		return form.toString();
	}

	/**
	 * Flips the mode first, because the Browser title is rebuilt from areContextsShown, which
	 * reads it.
	 */
	private void toggleMode(){
		mode = !mode;
		if(frame instanceof Browser)
			((Browser)frame).refreshTitle();
		toggleMode(frame.getContentPane(), 0);
		frame.repaint();
	}

	/**
	 * Visits every descendant, including those inside trees and HTML panes, and passes the current
	 * mode to each matching component.
	 */
	private void toggleMode(Component comp, int depth){
		if(comp instanceof IODETree)
			((IODETree)comp).setContextDisplayMode(mode);
		if(comp instanceof IODEHTMLPane)
			((IODEHTMLPane)comp).setContextDisplayMode(mode, getQManager());
		if(comp instanceof Container){
			Component[] childCA = ((Container)comp).getComponents();
			for(int i = 0; i < childCA.length; i++)
				toggleMode(childCA[i], depth + 1);
		}
	}

	/**
	 * A Browser's own manager is used so that a later setQManager takes effect here; other frames
	 * use the manager held by the parser.
	 */
	private QManager getQManager(){
		if(frame instanceof Browser)
			return ((Browser)frame).getQManager();
		return parser.getQManager();
	}


	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
	}

	/**
	 * Swing drops listeners that are not Serializable, such as the anonymous one here, when the
	 * component is written out, so the toggle listener is added again after reading.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		addWiring();
	}
}
