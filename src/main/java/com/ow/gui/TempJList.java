/*
 * JList that reports no preferred scrollable viewport size until a UI delegate is installed, and
 * after that gives the standard JList value.
 */
package com.ow.gui;

import java.awt.Dimension;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.ListModel;

public class TempJList extends JList
{
    public TempJList() {}

    public TempJList(ListModel dataModel) { super(dataModel); }

    public TempJList(Object[] listData) { super(listData); }

    public TempJList(Vector listData) { super(listData); }

    // returns null while no UI is installed
    public Dimension getPreferredScrollableViewportSize() {
	return (getUI() == null) ? null : super.getPreferredScrollableViewportSize();
    }

}
