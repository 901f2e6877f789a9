package com.example.HelpBot.core;

import java.util.Map;

/**
 * Listener interface for receiving events dispatched by the HelpBot SDK.
 */
public interface HelpBotEventsListener {

  /**
   * Called when a specific HelpBot event occurs.
   *
   * @param eventName the name of the event (e.g. {@code HelpBotEvent.SDK_ERROR}, {@code HelpBotEvent.CONVERSATION_START}, etc.)
   * @param eventData a map containing additional context for the event
   */
  void onEventOccurred(String eventName, Map<String, Object> eventData);

  /**
   * Called when user authentication fails.
   *
   * @param errorType the reason of the authentication failure
   * @param message   a description of the error
   */
  void onUserAuthenticationFailure(HelpBotAuthenticationFailureReason errorType, String message);
}
