/*
 * Lists every license file found in the license locations reported by Verify, in a three-column
 * table of file, parsed license and validity. The constructor builds the table, installs a drop
 * target on it and fills it with refresh. Dropping a file list copies each file into the first
 * writable license location and then refreshes, so new licenses show at once. A plain-text drop is
 * read line by line and echoed to standard output. main wraps the panel in an AppWindow whose File
 * and Help menus come from setupMenus.
 */
package com.kb.resourceManager;

import com.kb.client.Database;
import com.kb.client.KBError;
import com.kb.gui.oms.AppWindow;
import com.kb.license.License;
import com.kb.license.NoLicense;
import com.kb.license.Verify;
import com.ow.gui.iode.action.AboutWinAction;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * GUI for managing licenses.
 */
public class LicenseManager extends JPanel {
    
    /**
     * The menu bar is set before pack so that its height counts in the packed window size.
     */
    public static void main( String[] args) {
	AppWindow window = new AppWindow("License manager");
	LicenseManager manager = new LicenseManager();
	window.setJMenuBar(manager.setupMenus());
	window.getContentPane().add(manager);
	window.pack();
	window.setVisible(true);
    }
    JTable table = new JTable();
    LicenseManager() {
	setLayout(new BorderLayout());
	add("Center",new JScrollPane(table));
	// Only drops over the table reach Dropper; elsewhere on the panel nothing is accepted.
	table.setDropTarget(new DropTarget(table,new Dropper()));
	refresh();
    }

    /**
     * setup menus for application
     *
     */
    JMenuBar setupMenus() {
        JMenuBar menuBar = new JMenuBar();
        JMenuItem menuItem;
        
        // File menu
        JMenu fileMenu;
        fileMenu = new JMenu("File");
        fileMenu.setMnemonic('F');
        //     Close action
        menuItem = new JMenuItem ();
        menuItem.setText("Close");
        menuItem.setMnemonic('C');
        menuItem.setToolTipText("Exit the application");
        menuItem.addActionListener(new ActionListener() {
          public void actionPerformed (ActionEvent e) {
              // Relies on the panel sitting inside a JFrame; getEnclosingFrame returns null
              // otherwise and dispose would then throw a NullPointerException.
              getEnclosingFrame(LicenseManager.this).dispose();
          } 
        });
	
        // help menu
        JMenu helpMenu;
        helpMenu = new JMenu("Help");
        helpMenu.setMnemonic('H');
	// MyJMenuItem copies the action's short description into the item's tooltip, so each Help
	// entry gets its tooltip from its action.
	helpMenu.add(new MyJMenuItem(new HelpAction
				     (null,"com/kb/resourcemanager/licensemanager/LicenseManager.hs")));
        helpMenu.add(new MyJMenuItem (new AboutWinAction (null)));
        
        menuBar.add(fileMenu);
        fileMenu.add(menuItem);
        menuBar.add(helpMenu);
	
        return menuBar;
    }

    /**
     * return containing frame
     *
     */
    public static JFrame getEnclosingFrame(Component component) {
        // Starts at the component itself, so a JFrame passed in is returned unchanged; returns
        // null once the parent chain ends without one.
        Component c = component;
        while(c!=null) {
            if(c instanceof JFrame) return (JFrame)c;
            c = c.getParent();
        }
        return null;
    }

    /**
     * drop target
     */
    public class Dropper implements DropTargetListener {
	
	public void dragEnter(DropTargetDragEvent dtde) {
	    // Drags are judged only on entry: a file list is accepted as a copy and anything else is
	    // rejected.
	    if(dtde.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
		dtde.acceptDrag(DnDConstants.ACTION_COPY);
	    } else {
		dtde.rejectDrag();
	    }
	}
	
	public void  dragOver(DropTargetDragEvent dtde) {}
	
	public void dropActionChanged(DropTargetDragEvent dtde) {}
	
	public void dragExit(DropTargetEvent dte) {}
	
	/**
	 * Each dropped file is copied under its own name into getWriteableLicenseDir(); the first
	 * IOException shows a dialog and stops the rest of the files. dropComplete(true) runs in every
	 * case, and refresh follows so copied files appear.
	 */
	public void drop(DropTargetDropEvent dtde)  {
	    if( dtde.isDataFlavorSupported(DataFlavor.javaFileListFlavor) ) {
		try {
		    dtde.acceptDrop(DnDConstants.ACTION_COPY);
		    Transferable t = dtde.getTransferable();
		    // javaFileListFlavor delivers a java.util.List whose elements are File objects.
		    List files = (List)t.getTransferData(DataFlavor.javaFileListFlavor);
		    for(Iterator i = files.iterator(); i.hasNext(); ) {
			File f = (File)i.next();
			Database.copyFile
			    (f,new File(getWriteableLicenseDir(),f.getName()),null);
		    }
		} catch(IOException ex) {
		    JOptionPane.showMessageDialog
			(null,
			 ex.getMessage(),
			 "Could not install",
			 JOptionPane.ERROR_MESSAGE);
		} catch (UnsupportedFlavorException e) {
		    // The flavor was checked just before, so this case is reported as an unexpected
		    // internal error.
		    throw new KBError("Unexpected error", e);
		} finally {
		    dtde.dropComplete(true);
		}
		refresh();
		return;
        } else if( dtde.isDataFlavorSupported(plain) ) {
	    try {
		dtde.acceptDrop(DnDConstants.ACTION_COPY);
		Transferable t = dtde.getTransferable();
		Reader reader = plain.getReaderForText(t);
		BufferedReader br= new BufferedReader(reader);
		// Each line of the dropped text is printed to standard output; any exception while reading
		// is swallowed.
		for(String s; (s=br.readLine())!=null; ) {System.out.println(s);} 
	    } catch (Exception e) {
	    } finally {
		dtde.dropComplete(true);
	    }
	    refresh();
	} else {
	    dtde.rejectDrop();
	}
	}
    }

    /**
     * Returns the first writable directory in the order Verify.getLicenseLocations() lists them,
     * e.g. a read-only first and writable second location gives the second; throws if none is
     * writable, which drop shows in its error dialog.
     */
    public static File getWriteableLicenseDir() throws java.io.IOException {
	File[] locations = Verify.getLicenseLocations();
	for(int i = 0; i<locations.length; i++)
	    if(locations[i].canWrite()) return locations[i];
	throw new java.io.IOException("No license directory");
    }
    
    /**
     * Builds a fresh model on each call and swaps it into the table, so old rows never need
     * removing. Both lists are filled from every location before any file is checked. A NoLicense
     * from one location is skipped so the remaining locations are still scanned.
     */
    void refresh() {
	String[] names = {"File", "Description", "Valid?"};
	DefaultTableModel model = new DefaultTableModel(new Object[][]{}, names);
	ArrayList files = new ArrayList();
	ArrayList licenses = new ArrayList();
	File[] locations = Verify.getLicenseLocations();
	for(int i = 0; i<locations.length; i++) {
	    Verify.findLicenseFiles(locations[i],files);
	    try {
		Verify.findLicenses(locations[i],licenses);
	    } catch (NoLicense n) { }
	}
	for(Iterator i = files.iterator(); i.hasNext();) {
	    File f = (File)i.next();
	    try {
		InputStream is = new FileInputStream(f);
		License l = Verify.fetchLicense(is);
		String valid = "Yes";
		try { 
		    // Validity is checked against the licenses gathered from all locations; a NoLicense
		    // here puts its message in the Valid? column instead of Yes.
		    Verify.isValid(l,licenses);
		} catch (NoLicense n) {valid = n.getMessage();}
		model.addRow(new Object[]{f,l, valid });
	    } catch(NoLicense n) {
		// A file that fetchLicense cannot read as a license still gets a row, marked as not a
		// license file.
		model.addRow(new Object[] {f,"-", "Not a license file"});
	    } catch(FileNotFoundException e) {
		// File seems to have disappeared. Ignore
	    }
	}
	// A placeholder row keeps the table from looking broken when no files were found.
	if(model.getRowCount()==0) model.addRow(new Object[] {"None", "", ""});
	table.setModel(model);
	}

    /**
     * The text/plain flavor used by Dropper; it stays null if building it throws, and the stack
     * trace is printed.
     */
    public static DataFlavor plain = null;
    
    static { try {plain = new DataFlavor("text/plain");
    } catch (Exception e) { e.printStackTrace(); } }
}
