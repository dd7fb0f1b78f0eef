/*
 * Callback interface; PasswordDialog calls login() after a successful log-on.
 */
package com.kb.resourceManager;

import java.util.EventListener;

public interface LoginListener extends EventListener {
       public void login();
}
