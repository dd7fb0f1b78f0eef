/*
 * Shows a throwable in a dialog with two views. By default the top holds an HTML pane with the
 * optional extra message and the throwable's message, plus Close and More buttons, while an empty
 * filler panel takes the centre. More swaps the filler for a pane with the creation date and stack
 * trace and grows the dialog; Less reverses this. The showing_more flag is shared by the button
 * actions and a resize listener, which hands the filler's height to the message pane only while
 * the details are hidden. All fields are set before the constructor calls display, which builds
 * the whole layout.
 */
package com.ow.gui.iode;

import com.ow.gui.GUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.text.JTextComponent;

/**
 * Exception Handling component.
 *
 */
public class NewThrowableDisplayer extends JDialog {

    //main for testing without IODE
    public static void main(String args[]) {
        // Builds a modal dialog on a throwaway frame; setVisible blocks until the dialog is
        // closed.
        Exception mick = new Exception("a test");
        NewThrowableDisplayer td =
            new NewThrowableDisplayer(new Frame(), mick, "an extra msg", true);
        td.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        td.setVisible(true);
    }

    /**
     * A third of the screen height, so a 900-pixel screen gives a 300-pixel dialog.
     */
    private static final int niceHeight = GUtil.screen.height / 3;
    private static final int niceWidth = GUtil.screen.width * 3 / 4;
    private static final int scrollBarWidth =
        new JScrollBar().getPreferredSize().width;

    //Fields created from construction parameters
    private final Throwable the_thrown;
    private final String extra_msg;
    private final Date the_date;

    //GUI Components
    private JButton more_b;
    private JScrollPane details_sp;
    JScrollPane message_sp;
    private JPanel main_p;
    JPanel filler_p;

    //State variables
    boolean showing_more = false;

    //CONSTRUCTORS---------------------------------------------------------
    public NewThrowableDisplayer () {
        // Uses a fresh Throwable, whose message is null, so the message pane shows the text null.
        this(new JFrame(),new Throwable(), null, true);
    }

    public NewThrowableDisplayer(Frame frame, Throwable the_thrown) {
        this(frame, the_thrown, null, true);
    }

    public NewThrowableDisplayer(Frame frame, Throwable the_thrown,
                                 String extra_msg, boolean modal) {
        // The title is always "Error", whatever the kind of throwable.
        super(frame,"Error",modal);
        this.the_thrown = the_thrown;
        this.extra_msg = extra_msg;
        // Captured once here, so the details show when the dialog was built, not when they were
        // opened.
        this.the_date = new Date(System.currentTimeMillis());
        display();
    }

    public Throwable getThrown() {
        return the_thrown;
    }
    //END OF CONSTRUCTORS----------------------------------------------

    //DISPLAY CONFIGURATION---------------------------------------------
    private void display() {
        //BUTTON PANEL------------------------------------------------
        //'More' button
        //singleton: action changes according to state (contents of this widget)
        more_b = new JButton("More");
        more_b.setMnemonic('M');
        more_b.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                //Toggle view of more
                if (more_b.getText().equals("More")) {
                    // The choice is made from the button text, so show_more and show_less must
                    // keep the text and showing_more in step.
                    show_more();
                } else {
                    show_less();
                }
            }
        });

        //'Close' button
        JButton close_b = new JButton("Close");
        close_b.setMnemonic('C');
        close_b.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Only hides the dialog; disposal happens only on a window-manager close, through
                // DISPOSE_ON_CLOSE.
                setVisible(false);
            }
        });

        //Containment
        JPanel button_p = new JPanel(new FlowLayout());
        button_p.add(close_b);
        button_p.add(more_b);
        // Stops the layout from stretching the button row past its natural size.
        button_p.setMaximumSize(button_p.getPreferredSize());
        //END OF BUTTON PANEL-----------------------------------------

        //MESSAGE PANEL-----------------------------------------------
        //message_area task: display error message and extra_msg
        JTextComponent message_area =
            new JEditorPane("text/html",build_message());
        message_area.setCaretPosition(0);
        message_area.setEditable(false);
        message_sp = new JScrollPane(message_area);
        message_sp.setBorder(
            BorderFactory.createCompoundBorder(
                BorderFactory.createEmptyBorder(5,5,5,5),
                BorderFactory.createEtchedBorder()));
        // 70 pixels less than the dialog height leaves room for the button row and borders.
        message_sp.setPreferredSize(new Dimension(niceWidth,niceHeight-70));
        //END OF MESSAGE PANEL_----------------------------------------

        //DETAIL PANEL------------------------------------------------
        //details_area task: display stack trace and date information
        JTextComponent details_area = new JTextArea(build_details());
        details_area.setCaretPosition(0);
        details_area.setEditable(false);
        details_sp = new JScrollPane(details_area);
        details_sp.setBorder(
            BorderFactory.createCompoundBorder(
                BorderFactory.createEmptyBorder(5,5,5,5),
                BorderFactory.createEtchedBorder()));
        //END OF DETAIL PANEL-----------------------------------------

        //SHOW PANEL (Contains message_sp and the buttons)------------
        JPanel show_p = new JPanel(new BorderLayout());
        show_p.add(message_sp,BorderLayout.CENTER);
        show_p.add(button_p,BorderLayout.SOUTH);
        //END OF SHOW PANEL -----------------------------------------

        //FILLER PANEL--------------------------------------------------
        filler_p = new JPanel();
        //END OF FILLER PANEL------------------------------------------

        //MAIN PANEL--------------------------------------------------
        main_p = new JPanel(new BorderLayout());
        main_p.add(show_p,BorderLayout.NORTH); //the work is here
        main_p.add(filler_p,BorderLayout.CENTER);
        //END OF MAIN PANEL-------------------------------------------

        //CONFIGURATION-------------------------------------------
        setContentPane(main_p);
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        // Sets the size explicitly rather than packing, so the layout fits into a fixed niceWidth
        // by niceHeight.
        setSize(niceWidth,niceHeight);
        //on resize, let the message take over the filler's space
        addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent e) {
                // Runs only while the filler is showing; with the details in the centre their pane
                // takes the space instead.
                if (!showing_more) {
                    Dimension fsize = filler_p.getSize();
                    Dimension ssize = message_sp.getSize();
                    // The filler's height, less 1, moves to the message pane: a 100-high filler
                    // and a 330-high message pane give a 429-high pane and a 1-high filler.
                    Dimension bigger_size = new Dimension(
                        (int) ssize.getWidth(),
                        (int) (ssize.getHeight() + fsize.getHeight() - 1));
                    filler_p.setSize(new Dimension((int) fsize.getWidth(),1));
                    message_sp.setSize(bigger_size);
                    // Setting the preferred size as well makes the next layout pass keep the
                    // larger height instead of going back to the old one.
                    message_sp.setPreferredSize(bigger_size);
                    invalidate();
                    validate();
                }
            }
        });

        //center with height offset
        Rectangle rect = new Rectangle(getSize());
        // Centres on the screen, then moves up by half the dialog's height: with niceHeight 300
        // the dialog sits 150 pixels above centre, leaving room to grow downward on More.
        rect = GUtil.center(rect);
        Point newPoint = rect.getLocation();
        rect.setLocation(
            new Point((int)newPoint.getX(),
                      (int) (newPoint.getY() - niceHeight/2)));
        setBounds(rect);
        //END OF CONFIGURATION------------------------------------

    }
    //DISPLAY CONFIGURATION END-------------------------------------------------------------

    //specifies default content of message_sp
    private String build_message() {
        StringBuffer mb = new StringBuffer();
        if (extra_msg != null) {
            // The break tags are needed because the pane renders HTML, where plain newlines do not
            // start a new line.
            mb.append(extra_msg).append("<br><br>\n\n");
        }
        // A null message is appended as the text null.
        mb.append(the_thrown.getMessage());
        return mb.toString();
    }

    //specifies content of details_sp
    private String build_details() {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        the_thrown.printStackTrace(pw);
        pw.flush();
        StringBuffer db = new StringBuffer();
        // The date prints in Date's default toString form, followed by the trace.
        db.append(the_date).append("\n").append(sw.toString());
        return db.toString();
    }

    //NAVIGATION HELPER METHODS----------------------------------------------------------
    private void show_more() {
        more_b.setText("Less");
        more_b.setMnemonic('L');

        // Sizes are read before the layout is changed, so growth is relative to the current
        // dialog.
        Dimension dbnds = getSize();
        Dimension mbnds = message_sp.getSize();
        Dimension new_mbnds = new Dimension(
            (int) mbnds.getWidth(),200);

        /*
        * 1)reorder ui
        * 2)set parameters
        */

        //1)
        main_p.remove(filler_p);
        // The details pane takes the CENTER slot the filler held, since BorderLayout shows one
        // component per region.
        main_p.add(details_sp,BorderLayout.CENTER);

        //2)
        details_sp.setSize(new_mbnds);
        // The dialog grows by the fixed 200 pixels set for the details: 900x300 becomes 900x500.
        setSize(new Dimension(
            (int) dbnds.getWidth(),
            (int) (dbnds.getHeight() + new_mbnds.getHeight())));

        showing_more = true;
        // invalidate followed by validate forces a new layout so the swapped panels are placed
        // right away.
        invalidate();
        validate();

    }

    private void show_less() {
        Dimension dbnds = getSize();
        // The details pane's height is read before it is removed, since this is the amount the
        // dialog shrinks by.
        Dimension mbnds = details_sp.getSize();
        double mwidth = mbnds.getWidth();
        double mheight = mbnds.getHeight();

        /*
         * 1)remove detail from ui
         * 2)set filler_p to proper size
         * 3)attach filler_p
         * 4)set parameters
         */

        //1)
        remove(details_sp);

        //2)
        filler_p.setSize(new Dimension((int) mwidth,1));
        //3)
        main_p.add(filler_p,BorderLayout.CENTER);
        //4)
        more_b.setText("More");
        more_b.setMnemonic('M');
        // Shrinks by the details pane's current height, so a details pane the user stretched to
        // 260 makes a 900x560 dialog 900x300.
        setSize(new Dimension(
            (int) dbnds.getWidth(),
            (int) (dbnds.getHeight() - mheight)));

        // Clearing the flag lets the resize listener pass filler space to the message pane again.
        showing_more = false;
        invalidate();
        validate();
    }
}
