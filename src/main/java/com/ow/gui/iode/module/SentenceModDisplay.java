/*
 * Shows a sentence as indented HTML above a button that runs it as a query, with a card area below
 * that switches between a blank card and an AnswerPane. setTarget stores and renders the sentence
 * and then returns to the blank card, so the answers to an earlier sentence stay hidden. The
 * button queries the stored target with the qmgr given at construction and then shows the answers
 * card.
 */
package com.ow.gui.iode.module;

import com.kb.owl.Form;
import com.ow.gui.LinkedSentence;
import com.ow.gui.iode.IODEHTMLPane;
import com.ow.gui.iode.QManager;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/** 
 * The display used by {@link SentenceModule }
 */
class SentenceModDisplay extends JPanel {

  /* Constructor */

  protected SentenceModDisplay(QManager qmgr) {
    super(new BorderLayout());
    this.qmgr = qmgr;
    initGUI();
    addWiring();
  }

  /* Methods */

  private void initGUI() {
    sentModel = new LinkedSentence();
    sentModel.setIndented(true);
    sview = new IODEHTMLPane();

    // Construct subcomponents
    queryButton = new JButton("Use this as a query");
    queryButton.setMnemonic('q');
    answerPane = new AnswerPane();

    // Layout:
    cardPane = new JPanel(cards = new CardLayout());
    cardPane.add(answerPane, ANSWERS);
    cardPane.add(new JScrollPane(new JLabel("")), BLANK);
    
    Container top = new JPanel(new BorderLayout());
    top.add(BorderLayout.EAST, queryButton);
    top.add(BorderLayout.CENTER, sview);
    add(BorderLayout.NORTH, top);
    add(BorderLayout.CENTER, cardPane);
    // Starts on the blank card until a query is run.
    cards.show(cardPane, BLANK);
  }

  private void addWiring() {
    queryButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Uses whatever target setTarget stored last, so the button only has a sentence to query
        // after setTarget has run.
        answerPane.query(target, qmgr);
        cards.show(cardPane, ANSWERS);
      }
    });
  }

  protected void setTarget(Form sent, QManager qmgr) {
    target = sent;
    sentModel.setSentence(sent);
    // The qmgr passed in here is used only for rendering; the field that the button's query uses
    // is left unchanged.
    sview.setText(sentModel.getText(), qmgr);
    cards.show(cardPane, BLANK);
  }

  private void writeObject(ObjectOutputStream s) throws IOException {
    s.defaultWriteObject();
  }

  private void readObject(ObjectInputStream s)
      throws IOException, ClassNotFoundException {
    s.defaultReadObject();
    // The constructor isn't called on deserialize
    addWiring();
  }

  /* Fields */

  JButton queryButton;
  IODEHTMLPane sview;
  LinkedSentence sentModel;
  AnswerPane answerPane;
  Form target;
  JPanel cardPane;
  CardLayout cards;
  /**
   * Set only by the constructor; the query button reads it.
   */
  QManager qmgr;

  /* Support */

  final static String ANSWERS = "answers";
  final static String BLANK = "blank";
}
