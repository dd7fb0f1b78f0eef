/*
 * Fills a Results from server Answers, converting every cell from its parse structure into an OWL
 * term, one row per answer.
 */
package com.kb.client;

import com.kb.client_server.Answers;
import com.kb.owl.IVar;
import com.kb.owl.OWL;
import com.kb.xsb.OWL2XSB;

class ResultsAnswers extends Results {
  /** Computes the results as an internal structure. */
  ResultsAnswers(Answers a,IVar[] v) {
  	super(v);
		// Answers narrower than the variable list are rejected unless there are none at all; wider
		// ones are kept with all their columns.
		if (a.width()<v.length && a.numAnswers()!=0)
      throw new KBError("Internal error; the ResultsAnswers has "+a.width()+" answers for "+v.length+" vars");
    for (int i=0; i<a.numAnswers(); ++i) {
      OWL[] row = new OWL[a.width()];
      for (int j=0; j<row.length; ++j) {
      	try {
	        row[j] = OWL2XSB.convertParseStructure(a.answer(i,j));
        } catch (ClassCastException e) {
        	// A cell that fails conversion is reported with its row and column.
        	throw new ConnectionFailure("Invalid result from database: "+"["+i+","+j+"]"+" = "+a.answer(i,j),e);
        }      	        
	    }
      results.add(row);
    }
	}
}
