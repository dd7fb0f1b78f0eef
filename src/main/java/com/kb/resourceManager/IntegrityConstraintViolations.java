package com.kb.resourceManager;

import javax.swing.JFrame;

public class IntegrityConstraintViolations extends JFrame {
     
 public static void main( String[] args ) {
       
        JFrame jFrame = new JFrame();

        // PasswordDialog is modal once built, so if it is ever shown, this call blocks until the
        // dialog is hidden and only then is the ICV frame created.
        new PasswordDialog(jFrame);
        new ICVFrame();
    
    }

}
