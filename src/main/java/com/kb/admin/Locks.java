/*
 * Prints the target and mode of each lock the server reports, one lock per line, or "No locks" if
 * there are none. It connects through a default RemoteAdmin with empty credentials, and any
 * failure prints a stack trace.
 */
package com.kb.admin;

import com.kb.client_server.LockInfo;

public class Locks {
  public static void main(String[] args) {
    try {
      Admin admin = new RemoteAdmin();
      LockInfo[] lockinfos = admin.locks();
      if (lockinfos.length == 0) System.out.println("No locks");
      for (int i=0;i<lockinfos.length;i++) {
        System.out.println(lockinfos[i].target+" "+lockinfos[i].mode);
      }
      admin.close();
   } catch (Exception e) {
      e.printStackTrace();
   }
  }
}
