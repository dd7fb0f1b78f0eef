/*
 * Event carrying a source and the item it selected, for SelectionListener; toString builds its
 * text once and caches it, so later changes to the selection's own text do not show.
 */
package com.kb.gui.event;

import java.util.EventObject;

public class SelectionEvent extends EventObject {
  Object selection;
  String stringRep;
  
  public SelectionEvent(Object source, Object selection) {
    super(source);
    this.selection = selection;
    stringRep = null;
  }
  
  public Object getSelection() { return selection; }
  
  public String toString() {
    if (stringRep != null) return stringRep;
    
    StringBuffer buf = new StringBuffer("SelectionEvent[source=");
    buf.append(source.toString());
    buf.append(";selection=");
    if (selection == null) buf.append("null");
    else buf.append(selection.toString());
    buf.append("]");
    stringRep = buf.toString();
    return stringRep;
  }
}
