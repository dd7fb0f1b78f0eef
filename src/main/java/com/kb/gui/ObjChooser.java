package com.kb.gui;

import java.awt.Component;
import java.util.Arrays;

import javax.swing.JOptionPane;

/**
 * A dialog that lets the user choose one of a list of objects.
 */
public class ObjChooser {

  /**
   * @param sort whether the choices are shown sorted.
   * @return the object chosen, or null if the dialog was cancelled.
   */
  public static Object showObjChooser(Component parent, String title, String prompt,
                                      boolean sort, Object[] choices) {
    if (sort) {
      // Sorting a copy leaves the caller's array in its own order; Arrays.sort needs choices that
      // are mutually comparable.
      choices = (Object[]) choices.clone();
      Arrays.sort(choices);
    }
    // An empty list gets no preselected choice.
    return JOptionPane.showInputDialog(parent, prompt, title, JOptionPane.QUESTION_MESSAGE,
                                       null, choices, choices.length > 0 ? choices[0] : null);
  }
}
