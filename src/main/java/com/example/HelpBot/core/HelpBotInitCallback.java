package com.example.HelpBot.core;

/**
 * Callback interface for receiving initialization status updates from the HelpBot SDK.
 * <p>
 * This can be used to track the progress of the initialization process and handle success or failure cases.
 * </p>
 */
public interface HelpBotInitCallback {

  /**
   * Called when the initialization process starts.
   */
  void onInitStart();

  /**
   * Called with a progress update.
   *
   * @param progress an integer indicating the progress
   * @param message  a human-readable message describing the current step
   */
  void onInitProgress(int progress, String message);

  /**
   * Called when the initialization has completed successfully.
   */
  void onInitSuccess();

  /**
   * Called if the initialization process fails.
   *
   * @param errorType  a {@link HelpBotErrorCode} representing the failure reason
   * @param errorReason a descriptive error message
   */
  void onInitFailure(HelpBotErrorCode errorType, String errorReason);
}
