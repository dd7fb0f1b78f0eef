package com.kb.kbddutil;

// The generic enum class.

public abstract class Enum {
  String name;
  protected Enum(String name) {
    // toString gives this name back, so subclasses use it for display.
    this.name = name;
  }
  public String toString() {
    return name;
  }
}
