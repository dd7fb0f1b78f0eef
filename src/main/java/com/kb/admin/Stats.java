package com.kb.admin;

public class Stats {
  public static void main(String[] args) {
    try {
      Admin admin = new RemoteAdmin();
      long prev = admin.numQueriesAsked();
      // print the number of queries asked during each second
      while (true) {
      	// Each interval is a one-second sleep plus one request round trip, so the counts cover
      	// slightly more than a second.
      	Thread.sleep(1000);
      	long next = admin.numQueriesAsked();
      	// The loop never ends on its own; it stops only when an exception reaches the catch below.
      	System.out.println(next - prev);
      	prev = next;
      }
    }catch (Exception e) {
      e.printStackTrace();
    }
  }
}
