/*
 * A combo box of OWL contexts in which choosing an item passes it to the owning Browser's
 * newContext. It is written as its model, selected index and browser, and on reading it adds its
 * action listener again.
 */
package com.ow.gui.iode;

import com.kb.owl.OWL;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;

public class ContextIndicator extends JComboBox implements Externalizable {

    Browser browser;

    public ContextIndicator() {
        this(null);
    }

    public ContextIndicator(Browser browser) {
        this.browser = browser;
        addWiring();
    }


    private void addWiring(){
        addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent evt){
                    Browser browser = getBrowser();
                    if(browser != null)
                        browser.newContext((OWL)getSelectedItem());
                }
            }
                          );
    }


    /** Accepts only OWL items. */
    public void addItem(Object ob){
        if(!(ob instanceof OWL))
            throw new IllegalArgumentException("non-OWL object passed: " + ob);
        super.addItem(ob);
    }

    protected void setContext(OWL context){
        setSelectedItem(context);
    }


    protected Browser getBrowser(){ return browser; }

    protected void setBrowser(Browser browser){ this.browser = browser; }




    public void writeExternal(ObjectOutput out) throws IOException {
        out.writeObject(getModel());
        out.writeInt(getSelectedIndex());
        out.writeObject(browser);
    }

    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        setModel((ComboBoxModel)in.readObject());
        // Selection is restored before browser is read, so the listener added by the no-argument
        // constructor finds no browser and newContext is not called.
        setSelectedIndex(in.readInt());
        browser = (Browser)in.readObject();
        addWiring();
    }
}
