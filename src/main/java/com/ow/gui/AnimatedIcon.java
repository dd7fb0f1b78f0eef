package com.ow.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileNotFoundException;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
	A panel that animates a sequence of icons (given as a String array or ImageIcon array),
	or cycles through hues when no icons are set, at any desired interval.  To end the
	animation, call stop(); the stopped icon, if set, is then shown. <br>
	
	Icons can be added with addIcon and the stopped icon set with setStoppedIcon.  
*/

public class AnimatedIcon extends JPanel {

    // DEFAULT HUE ANIMATION ===================================================================================================
    public AnimatedIcon(){
	this(defaultInterval);
    }
    public AnimatedIcon(int interval){
	this.interval = interval;
    }
    // ICON SEQUENTIAL ANIMATION ===================================================================================================
    public AnimatedIcon(String[] iconNames) throws FileNotFoundException {
	this(iconNames, defaultInterval);
    }
    public AnimatedIcon(ImageIcon[] iconData){
	this(iconData, defaultInterval);
    }
    /**
    @exception FileNotFoundException if any of the names in this array are invalid
     */
    public AnimatedIcon(String[] iconNames, int interval) throws FileNotFoundException {
	this.interval = interval;
	setIcons(iconNames);
    }
    public AnimatedIcon(ImageIcon[] iconData, int interval){
	this.interval = interval;
	setIcons(iconData);
    }
    ArrayList icons = null;
    ImageIcon stoppedIcon = null;
    ImageIcon currentIcon = null;
    int curIdx = 0;
    int interval = defaultInterval;
    volatile boolean stopped = true;
    boolean iconsLoaded = false;
    volatile Thread animator;
    Dimension seqPrefSize = defaultPrefSize;
    Dimension prefSize = seqPrefSize;

    /**
        @exception FileNotFoundException if any of the names in this array are invalid
    */
    public void setIcons(String[] iconNames) throws FileNotFoundException{
	if (iconNames == null) { clearIcons(); return; }
	ImageIcon[] iconData = new ImageIcon[iconNames.length];
	for(int i=0; i<iconNames.length; i++) iconData[i] = OWIconManager.getIcon(iconNames[i]);
	setIcons(iconData);
    }
    public void setIcons(ImageIcon[] iconData){
	if (iconData == null) { clearIcons(); return; }
	icons = new ArrayList(iconData.length);
	for(int i=0; i<iconData.length; i++){
	    addIcon(iconData[i]);
	}
    }
    /** Resets the preferred, maximum, minimum size to the default 32x32 plus stoppedIcon if applicable */
    public void clearIcons(){
	icons = null;
	updatePrefSize();
    }
    /**
    @exception FileNotFoundException if the name is invalid
    */
    public void addIcon(String iconName) throws FileNotFoundException{
	if(iconName==null) throw new IllegalArgumentException("icon name must be non-null");
	addIcon(OWIconManager.getIcon(iconName));
    }
    public void addIcon(ImageIcon data){
	if(data==null) throw new IllegalArgumentException("icon must be non-null");
	if (icons==null){
	    // The first added icon resets the sequence size to 0x0, so the default 32x32 no longer
	    // acts as a floor.
	    seqPrefSize = minSize;
	    icons = new ArrayList();
	}
	icons.add(data);
	updatePrefSize(data);
    }
    public void setInterval(int milliseconds){
	if (milliseconds <= 0)
	    throw new IllegalArgumentException("milliseconds must be greater " +
					       "than zero (" + milliseconds + ")");
	this.interval = milliseconds;
    }
    public void setStoppedIcon(int i){
	// Throws if no icons are set or i is out of range.
	setStoppedIcon((ImageIcon)icons.get(i));
    }
    /** Side-effect: the preferred, minimum, and maximum sizes may be set */
    public void setStoppedIcon(ImageIcon data){
	stoppedIcon = data;
	updatePrefSize();
	if (stopped){
	    currentIcon = stoppedIcon;
	    // Inside this branch stopped is true, so this repaints only when a stopped icon exists.
	    if(!stopped || stoppedIcon != null) repaint();
	}
    }
    public void start(){
	// stop() only clears the flag and the reference, so the old thread can finish its sleep before
	// exiting; it then sees it is no longer the animator and ends.
	if (animator != null) stop();
	stopped = false;
	// Restarts the sequence only when a stopped icon exists; otherwise animation resumes from the
	// last index.
	if(stoppedIcon != null) curIdx = 0;
	animator = new Thread(){ public void run(){  animate(); }};
	animator.start();
    }
    public void stop(){
	stopped = true;
	animator = null;
    }
    // the preferred size is always specified.  
    public Dimension getPreferredSize(){ return prefSize; }
    public Dimension getMinimumSize(){ return prefSize; }
    public Dimension getMaximumSize(){
	if(iconsLoaded) return prefSize;
	else return super.getMaximumSize();
    }

    final void animate(){
	while(!stopped && animator == Thread.currentThread()){
	    // The index is advanced before use, so after a restart the first frame shown is index 1,
	    // not 0.
	    curIdx++;
	    if(icons == null){
		// With no icons the index cycles through 60 hues, read by showCurrentIcon.
		if(curIdx == maxHueChanges) curIdx = 0;
	    } else synchronized(icons){
		// Wraps to 0 once the index reaches the size; adding icons during animation is guarded
		// only here.
		if(curIdx >= icons.size()) curIdx = 0;
		currentIcon = (ImageIcon)icons.get(curIdx);
	    }
	    if(!stopped || stoppedIcon != null){
		repaint();
	    }
	    try {
		Thread.sleep(interval);
	    } catch(InterruptedException ix){ }
	}
	if (stopped && stoppedIcon != null) currentIcon = stoppedIcon;
	if(!stopped || stoppedIcon != null) repaint();
    }
    private void showCurrentIcon(Graphics g){
	if (g == null) return;
	if (currentIcon == null){
	    // Hue is curIdx/60, so index 30 paints hue 0.5 at full saturation and half brightness.
	    g.setColor(Color.getHSBColor((float)curIdx/(float)maxHueChanges, 1.0f, 0.5f));
	    g.fillRect(0,0,this.getWidth(), this.getHeight());
	}
	else currentIcon.paintIcon(this, g, 0, 0);
    }
	public void paintComponent(Graphics g){
	    super.paintComponent(g);
	    showCurrentIcon(g);
	}
    public static final int defaultInterval = 100;
    private static final int maxHueChanges = 60;
    private static final Dimension defaultPrefSize = new Dimension(32,32);
    private static final Dimension minSize = new Dimension(0,0);
    private void debugPrintIndex(){
	System.out.print(" " + curIdx);
	System.out.print("/");
	if(icons==null)
	    System.out.print(maxHueChanges + "h");
	else
	    System.out.print(icons.size() + "i");
    }

    private void updatePrefSize(ImageIcon data){
	// if items are different sizes, add/remove may require resizing
	seqPrefSize = new Dimension(Math.max(seqPrefSize.width, data.getIconWidth()),
				    Math.max(seqPrefSize.height, data.getIconHeight()));
	updatePrefSize();
    }
    /** Modifies the preferred, maximum, minimum sizes based on the stopped icon and the largest animation icon */
    private void updatePrefSize(){
	if(stoppedIcon==null)
	    prefSize = icons == null ? defaultPrefSize : seqPrefSize;
	else  
	    prefSize = icons == null ?                
		new Dimension(stoppedIcon.getIconWidth(), stoppedIcon.getIconHeight()) :
		new Dimension(Math.max(seqPrefSize.width,  stoppedIcon.getIconWidth()),
					  Math.max(seqPrefSize.height, stoppedIcon.getIconHeight()));
	// Until an icon is loaded, getMaximumSize falls back to the superclass value.
	iconsLoaded = icons != null || stoppedIcon != null;
    }

	public static void main(String[] args){
		final AnimatedIcon aImg = new AnimatedIcon();
		final Runnable start = new Runnable(){ public void run(){ aImg.start(); } };
		final Runnable stop = new Runnable(){ public void run(){ aImg.stop(); } };
		final JCheckBox box = new JCheckBox("animate");
		box.addActionListener(new ActionListener(){ public void actionPerformed(ActionEvent e){ 
			SwingUtilities.invokeLater(box.isSelected() ? start : stop);
		} });
		Container pane = new JPanel(new BorderLayout());
		pane.add("Center", aImg);
		pane.add("South", box);
		JFrame jf = new JFrame();
		jf.setContentPane(pane);
		jf.setDefaultCloseOperation(jf.EXIT_ON_CLOSE);
		jf.pack();
		jf.show();
		
	}
	
}
