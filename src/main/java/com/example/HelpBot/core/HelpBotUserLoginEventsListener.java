package com.example.HelpBot.core;

import java.util.Map;

/**
 * Listener interface for receiving user login event callbacks.
 * <p>
 * Implement this interface to handle success or failure results when authenticating a user with the HelpBot SDK.
 * </p>
 */
public interface HelpBotUserLoginEventsListener {

  /**
   * Called when a user successfully logs in to HelpBot.
   */
  void onLoginSuccess();

  /**
   * Called when login fails.
   *
   * @param message a general error message
   * @param errors  a map of error messages
   */
  void onLoginFailure(String message, Map<String, String> errors);
}
