/*
 * Drives a progress display from a Swing timer: each tick pushes a percentage to the question,
 * taken from the generator step when one is given, or otherwise raised by 4 per tick.
 */
package com.kb.util;

import com.kb.trans.gui.IQuestion;
import com.kb.trans.script.GeneratorStep;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

/**
 *
 * Purpose:
 * A helper class for synchronizing progress bars
 *
 *
 *
 */
public class UpdateProgress {
	private IQuestion question;
	private Timer timer;
	private GeneratorStep dbStep;
	private float perc=0;
	
	public UpdateProgress(IQuestion question) {
		this(question, null);
	}
	
	public UpdateProgress(IQuestion question, GeneratorStep dbStep) {
		this.question=question;
		this.dbStep=dbStep;
	}
	
	public Timer setTimer(int delay) {
		timer=new Timer(delay, new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				if (dbStep!=null) {
					perc=dbStep.getPercentFinished();					
				} else {
					// With no step the value grows without a cap: 25 ticks reach 100, which is 2.5
					// seconds at a 100 ms delay.
					perc=perc+4;
				}
				question.updateEachProgress((int)perc);
	    }
		});
		return timer;
	}
	
	public Timer getTimer() {
		return timer;
	}
	
}
