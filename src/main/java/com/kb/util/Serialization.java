package com.kb.util;

import com.kb.trans.gui.IQuestion;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

import javax.swing.Timer;

/**
 *
 * Purpose:
 * An utility class which lets you quickly serialize and deserialize 
 * to and from a file
 *
 *
 */
public class Serialization {
  
  /**
   * With the no-argument constructor these stay null; every progress call below is guarded for
   * that case.
   */
  private IQuestion question=null;
  private Timer timer=null;
  private UpdateProgress up=null;
  
  public Serialization() {
  }
  
  public Serialization(IQuestion question) {
    this.question=question;
    up=new UpdateProgress(question);
    // While a store or load runs, the progress timer fires every 100 ms.
    timer=up.setTimer(100);	
  }
  
  /**
    *
    * Stores the passed in object in the file.
    *
    * @param objToStore 	the object to store in the file
    * @param file			the file involved to store the object 
    *
    */
  public void storeInFile(Object objToStore,File file)throws Exception {
	  // start updating the progress bar
    if (timer!=null) {
		 timer.start();
	  }
	 // set up the output streams, and filter the object	  
    FileOutputStream fos=new FileOutputStream(file);
    BufferedOutputStream bos=new BufferedOutputStream(fos);
    ObjectOutputStream oos=new ObjectOutputStream(bos);
	  
	 // write the object
    oos.writeObject(objToStore);
    
    // The timer stops once writeObject returns, and the bar is then reset to 0.
    if (timer!=null) {
		 timer.stop();
	 }
	 if (question!=null) {
	   question.updateEachProgress(0);	
	 }
    oos.flush();
    bos.close();
    oos.close();
  }

  /**
   *
   * Attach and stores the passed in object in the file.
   *
   * @param objToStore   the object to store in the file
   * @param file         the file involved to store the object
   *
   */
  public void storeAttachToFile(Object objToStore,File file)throws Exception {
	  
    // start updating the progress bar
    if (timer!=null) {
      timer.start();
    }	  
    
    // Only when both the stored object and objToStore are Lists are the new elements appended to
    // the stored list. Otherwise an existing stored object is written back as it was, and
    // objToStore is not stored.
    Object existingObject = null;
    
    // read the object
    if (file.exists()) {
    	
    	BufferedInputStream bis = new BufferedInputStream(new FileInputStream(file));
    	ObjectInputStream ois = new ObjectInputStream(bis);
    	existingObject = ois.readObject();
    	
    	bis.close();
        ois.close();
    }
    if (existingObject != null) {
    	if (existingObject instanceof List && objToStore instanceof List) {
    	   for (int i = 0; i < ((List)objToStore).size(); i++) {
    		   ((List) existingObject).add(((List)objToStore).get(i));
    	   }
    	}    	
    } else {
    	// A missing file, or one whose stored object is null, simply receives objToStore.
    	existingObject = objToStore;
    }
    // set up the output streams, and filter the object      
    FileOutputStream fos=new FileOutputStream(file);
    BufferedOutputStream bos=new BufferedOutputStream(fos);
    ObjectOutputStream oos=new ObjectOutputStream(bos);
	  

    // write the object
    oos.writeObject(existingObject);
    
    if (timer!=null) {
      timer.stop();
    }
    if (question!=null) {
      question.updateEachProgress(0);   
    }
    oos.flush();
    bos.close();
    oos.close();
  }  
  
  /**
    *
    * Retrieves the Object in the file.
    *
    * @param file				the file to read the object from
    * @return objReturned 	the object recieved from the file
    *
    */
  public Object getFromFile(File file)throws Exception{
    
    // start updating the progress bar
    if (timer!=null) {
  	 timer.start();
    }
    
    // read the object
    BufferedInputStream bis=new BufferedInputStream(new FileInputStream(file));
    ObjectInputStream ois=new ObjectInputStream(bis);
    // The class of the returned object is whatever was stored; callers must cast it.
    Object objReturned=ois.readObject();
    bis.close();
    ois.close();
    
    if (timer!=null) {
		 timer.stop();
	 }
	 if (question!=null) {
	   question.updateEachProgress(0);	
	 }

    return objReturned;
  }
  
}
