/*
 * Holds query answers as a row-by-column grid of OWL terms for a Swing table. setData copies each
 * variable's column out of an OMSAnswers result, in the order given by OWUtil.varStringsInOrder.
 * It then fires a structure change so the table rebuilds its columns.
 */
package com.ow.gui.iode.module;

import com.kb.oms.OMSAnswers;
import com.kb.owl.Form;
import com.kb.owl.OWL;
import com.ow.util.OWUtil;

import javax.swing.table.AbstractTableModel;

class AnswerModel extends AbstractTableModel {
    OWL[][] ans;
    String[] cols;

    /**
     * The column count comes from the first row, so a result with zero rows reports zero columns
     * even though cols is filled.
     */
    public int getColumnCount() {
        if (ans == null)
            return 0;
        if (ans.length == 0)
            return 0;
        return ans[0].length;
    }

    public int getRowCount() 			{ return ans == null ? 0 : ans.length; }   
    public Object getValueAt(int r, int c) 	{ return ans == null ? null : ((Object) (ans[r][c])); }
    public String getColumnName(int c) 		{ return cols == null ? null : cols[c]; }

    public void setData(OMSAnswers answers, Form query) {
    	// A null result leaves the previous grid and headers unchanged.
    	if (answers == null)
            return;
        cols = OWUtil.varStringsInOrder(query, answers);
        int rowCount = answers.numAnswers();
        ans = new OWL[rowCount][cols.length];
        for (int i = 0; i < cols.length; i++) {
            // Each column's answers are looked up through the variable's index by name, not by
            // assuming it equals i.
            int varIndex = answers.getVarIndex(cols[i]);
            for (int j = 0; j < rowCount; j++)
                ans[j][i] = answers.answer(j, varIndex);
        }
        fireTableStructureChanged();
    }
}
