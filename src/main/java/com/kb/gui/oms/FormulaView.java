package com.kb.gui.oms;

import com.kb.gui.Util;
import com.kb.owl.Form;
import com.kb.owl.OWL;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Shows one formula's label and its attribute table; the top label carries the formula and its
 * parse, and the table shows the fixed attribute set below.
 */
public class FormulaView extends JPanel {
    // Attributes shown for every formula.
    private static final Object[] formulaAttrs =
        {AttrTable.TERM, "inCtx", "constraint", "def"};

    private static final String emptyStr = "";

    Sage sage;

    // The formula and its parse
    JLabel topLabel;

    // The table of attributes
    AttrTable attrTable;

    public FormulaView(Sage sage) {
        super(new BorderLayout());
        this.sage = sage;
        initGUI();
    }

    private void initGUI() {
        topLabel = new JLabel(emptyStr);
        Util.adjustFont(topLabel, Font.BOLD, 2);
        // Just making sure it has some place for the border to be...
        topLabel.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));

        attrTable = new AttrTable(sage);
        // Allow selecting single cells...
        attrTable.setCellSelectionEnabled(true);
        // ...and just one thing at a time.
        attrTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Let right click get us a menu.
        Popup popup = new Popup(attrTable, sage);
        popup.add(0);
        popup.add(1);
        popup.add(2);

        add("North", topLabel);
        add("Center", new JScrollPane(attrTable));
    }

    public void setFormula(OWL constant) {
        Form struct = sage.getFIDStruct(constant);
        // With no structure for the constant the label and tooltip are blanked, but the table is
        // still handed the null term below.
        if (struct == null) {
            topLabel.setText(emptyStr);
            topLabel.setToolTipText(emptyStr);
        } else {
            Form formula = sage.getFormula(struct);
            String formulaStr = "(no parse found)";
            if (formula != null)
                formulaStr = formula.toString();
            // When there is no parse the label stays empty, so "(no parse found)" never reaches
            // the label.
            String labelText = formula == null ? emptyStr :
                struct.toString() + ": " + formulaStr;
            topLabel.setText(labelText);
            topLabel.setToolTipText(labelText);
        }

        // Term is set before the attribute list, and this runs on both branches, so the table
        // always follows the latest constant.
        attrTable.setTerm(struct);
        attrTable.setAttrs(formulaAttrs);
    }
}
