package com.ow.gui.iode;

import com.kb.gui.TableSorter;
import com.kb.owl.Symbol;
import com.ow.gui.GUtil;

import javax.swing.table.TableModel;

/**
 * A table sorter that orders OWL symbols as {@link GUtil#compare(Symbol, Symbol)}
 * does: by name without context, then by context.
 */
public class IODETableSorter extends TableSorter {

    public IODETableSorter(TableModel model) {
	super(model);
    }

    protected int compare(Object a, Object b) {
	// Only when both cells are Symbols; any other pair keeps the base ordering.
	if (a instanceof Symbol && b instanceof Symbol)
	    return GUtil.compare((Symbol)a, (Symbol)b);
	return super.compare(a, b);
    }
}
