/*
 * Holds the event names the HelpBot SDK passes to listeners, as string constants in a class that
 * cannot be instantiated. Every constant's value matches its own field name, so an incoming event
 * name can be compared against these fields with equals.
 */
package com.example.HelpBot.core;

/**
 * Defines the event names used by the HelpBot SDK.
 * <p>
 * <b>Note:</b> This class cannot be instantiated.
 * </p>
 */
public final class HelpBotEvent {

  /**
   * These are compile-time constant strings, so code that uses them copies the values in when
   * compiled; changing a value means recompiling every caller.
   */
  public static final String AGENT_MESSAGE_RECEIVED = "AGENT_MESSAGE_RECEIVED";

  public static final String CONVERSATION_END = "CONVERSATION_END";

  public static final String CONVERSATION_REJECTED = "CONVERSATION_REJECTED";

  public static final String CONVERSATION_REOPENED = "CONVERSATION_REOPENED";

  public static final String CONVERSATION_RESOLVED = "CONVERSATION_RESOLVED";

  public static final String CONVERSATION_START = "CONVERSATION_START";

  public static final String CONVERSATION_STATUS = "CONVERSATION_STATUS";

  public static final String HAVE_UNREAD_MESSAGES = "HAVE_UNREAD_MESSAGES";

  public static final String MESSAGE_ADD = "MESSAGE_ADD";

  public static final String SDK_ERROR = "SDK_ERROR";

  public static final String SDK_READY = "SDK_READY";

  public static final String USER_MESSAGE_SEND = "USER_MESSAGE_SEND";

  public static final String WIDGET_TOGGLE = "WIDGET_TOGGLE";

  // Prevent instantiation
  private HelpBotEvent() {}
}
