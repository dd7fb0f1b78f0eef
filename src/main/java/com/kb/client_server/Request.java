/*
 * Serializable record of one request made by a user: its id, user id, type, payload and a
 * changeable state string. It is stamped with the clock reading taken when the object is built.
 * Equality and hashing use only the id, so two requests with the same id count as the same entry
 * in sets and maps, even if everything else differs.
 */
package com.kb.client_server;

import java.io.Serializable;

public class Request implements Serializable{
  private  final int id;
  private final long time;
  private  final String userid;
  private  final String requestType;
  private  final Object request;
  /**
   * The only mutable field, changed through setCurrentState.
   */
  String currentState;
  
  public boolean equals(Object o) {
    if (o instanceof Request)
      return((Request)o).id == id;
    else return false;
  }
  
  public int hashCode() {
    return id;
  }
  
  public Request(int i, String u, String r, Object o, String state) {
    id = i;
    userid = u;
    requestType = r;
    request = o;
    currentState = state;
    time = System.currentTimeMillis();
  }

  public long getTime() { return time; }
  public String getUserid() { return userid; }
  public String getType() { return requestType; }
  public Object getRequest() { return request; }
  public String getCurrentState() { return currentState;}
  public String toString() {
    String representation = new String();
    representation = representation + time;
    representation = representation + "USERID:";
    representation = representation + userid;
    representation = representation + "  Type:";
    representation = representation + requestType;
    representation = representation + ":";
    representation = representation + request.toString();
    representation = representation + " State:";
    representation = representation + currentState;
    return representation;
  }
  
  public void setCurrentState(String state) { currentState =state; }
 }
