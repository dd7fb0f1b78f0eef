package com.ow.gui.iode;

import com.ow.gui.GUtil;
import com.ow.gui.OWImage;
import com.ow.gui.iode.action.AboutWinAction;
import com.ow.gui.iode.action.CloseWinAction;
import com.ow.gui.iode.action.ExitAction;
import com.ow.gui.iode.action.NewBrowserAction;

import java.awt.Rectangle;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.WindowConstants;

/**
 * Top-level IODE window. Only the bounds, title and context suppressor are externalized; the menu
 * bar always comes from the constructor.
 */
public class IODEFrame extends JFrame implements Externalizable {

   /**
    * Each frame has a static member that records how many instances of the class there
    * currently are. This number is incremented upon a `show` and decremented upon a `dispose`
    */
   private static int instances = 0;

   /** Whether this frame is currently counted in `instances` and held in the workspace. */
   private boolean counted = false;

   /**
    * The ContextSuppressor of this frame, which lets the various displays avoid cluttering
    * the display by repeatedly showing the context.
   */
   protected ContextSuppressor contextSup;

   //----------------------------------------------------------------------------
   // Constructors
   //----------------------------------------------------------------------------
   /***************************************************************************************
    * Constructs a IODEFrame with no title.
    */
   public IODEFrame() {
	   // Externalizable rebuilds a frame through this public no-arg constructor, so it must still
	   // set the icon, close behaviour and full menu bar.
	   this(null);  // No title...
   }
   //----------------------------------------------------------

   /***************************************************************************************
    * Builds the menu bar of this frame.
    */
   private void initMenuBar() {
     // Start with the G[eneral] menu
     JMenu gMenu = GUtil.createJMenu('G',"General");

     GUtil.createMI(
       gMenu,"cN",new NewBrowserAction(this)
     );

     gMenu.addSeparator();

     GUtil.createMI(gMenu,'a',new AboutWinAction(this));

     gMenu.addSeparator();

     GUtil.createMI(gMenu,"aX",'c',new CloseWinAction(this));

     GUtil.createMI(gMenu,"caX",new ExitAction(this));

     // Compose the menu bar
     JMenuBar menuBar = new JMenuBar();
     menuBar.add(gMenu);
     setJMenuBar(menuBar);
   }

   //----------------------------------------------------------------------------
   // Constructors
   //----------------------------------------------------------------------------
   /***************************************************************************************
    * Constructs a IODEFrame with the specified title.
    * @param title the title of the window
    */
   public IODEFrame(String title) {
     super(title);
     setIconImage(OWImage.appIconImage);
     // Closing the window goes through dispose(), which keeps the instance count and the workspace
     // in step.
     setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
     initMenuBar();
   }

   //----------------------------------------------------------------------------
   // Externalizable
   //----------------------------------------------------------------------------
   public void writeExternal(ObjectOutput out) throws IOException {
     // The write order must match readExternal: bounds, title, then context suppressor.
     out.writeObject(getBounds());
     out.writeObject(getTitle());
     out.writeObject(contextSup);
   }
   //----------------------------------------
   public void readExternal(ObjectInput in)
     throws IOException, ClassNotFoundException {

     setBounds((Rectangle) in.readObject());
     setTitle((String) in.readObject());
     contextSup = (ContextSuppressor) in.readObject();
   }
   //----------------------------------------------------------------------------
   // JFrame
   //----------------------------------------------------------------------------
   public static boolean standalone = true;

   //----------------------------------------------------------

	public void show() {
	  super.show();
     // The first show registers the frame with the workspace and counts it; dispose undoes both.
     if (counted)
       return;
     counted = true;
     IODE.getWorkspace().add(this);
     instances++;
	}
   //----------------------------------------------------------

   public void dispose() {
     super.dispose();
     if (!counted)
       return;
     counted = false;
     instances--;
     // Disposing the last frame ends the application when running standalone. Otherwise the frame
     // only leaves the workspace, so with standalone false the count can reach zero without
     // exiting.
     if (instances == 0 && standalone)
       IODE.exit();
     else
       IODE.getWorkspace().remove(this);
   }

}
