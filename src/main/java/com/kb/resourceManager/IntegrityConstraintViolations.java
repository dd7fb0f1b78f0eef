package com.kb.resourceManager;

import javax.swing.JFrame;

public class IntegrityConstraintViolations extends JFrame {
     
 public static void main( String[] args ) {
       
        JFrame jFrame = new JFrame();

        // PasswordDialog is modal once built, so this call blocks until the dialog is hidden and
        // only then is the ICV frame created.
        new PasswordDialog(jFrame).setVisible(true);
        new ICVFrame().setVisible(true);
    
    }

}
