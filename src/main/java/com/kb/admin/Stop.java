/*
 * Asks the server to stop through a RemoteAdmin. The optional args are database, username and
 * password, which default to null, an empty string and an empty string. Any failure prints a stack
 * trace.
 */
package com.kb.admin;

import com.kb.client.Database;

public class Stop {
  public static void main(String[] args) {
    try {
      String username = "";
      String password = "";
      String database = null;
      if (args.length > 0) database = args[0];
      if (args.length > 1) username = args[1];
      if (args.length > 2) password = args[2];
      Admin admin = new RemoteAdmin(new Database(database),
        username,password);
      admin.stop();
    }catch (Exception e) {
      e.printStackTrace();
    }
  }
}
