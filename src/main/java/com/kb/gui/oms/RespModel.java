/*
 * Table model over a two-dimensional answer array. Its column names come either from the answer's
 * variable IDs or from the variables of a query term.
 */
package com.kb.gui.oms;

import com.kb.client.SMConnection;
import com.kb.oms.OMSAnswers;
import com.kb.xsb.Variable;

import javax.swing.table.AbstractTableModel;

/** 
 * Table model holding query answers.
 */

//===========================================================
class RespModel extends AbstractTableModel {
	
    /************ Member Variables *******************************/
    Object[][] ans;			// current answers
    String[] cols;			// column names
    
	//===== TableModel ==============================================
	//-----------------------------------------------------------
	public int getColumnCount() {
		// The width comes from the first row, not from cols, so with no answers the table has no
		// columns even when names are set.
		if (ans == null) return 0;
		if (ans.length == 0) return 0;
		return ans[0].length;
	}
	//-----------------------------------------------------------
	public int getRowCount() {
		return ans == null ? 0 : ans.length;
	}
	//-----------------------------------------------------------
	public Object getValueAt(int row, int col) {
		return ans == null ? null : ans[row][col];
	}
	//-----------------------------------------------------------
	public String getColumnName(int col) {
		return cols == null ? null : cols[col];
	}
	
	//-----------------------------------------------------------
	public void setData(OMSAnswers a) {
		// A null answer keeps the previous data and fires no event.
		if (a == null) return;
		
		ans = a.answersAsArray();
		
		// set column names
		Object varIDs[] = a.getVarIDs();
		cols = new String[varIDs.length];
		for (int i = 0; i < varIDs.length; i++) {
			cols[i] = varIDs[i].toString();
		}
		
		// A structure change makes a JTable rebuild its columns, because the names and count may
		// differ from the last answer.
		fireTableStructureChanged();
	}
	
	//-----------------------------------------------------------
	public void setData(OMSAnswers a, Object queryTerm) {
		if (a == null) return;
		
		ans = a.answersAsArray();
		
		// set column names
		Variable varIDs[] = SMConnection.findVars(queryTerm);
		cols = new String[varIDs.length];
		for (int i = 0; i < varIDs.length; i++) {
			cols[i] = varIDs[i].getName();
		}
		
		fireTableStructureChanged();
	}

}
