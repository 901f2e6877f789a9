/*
 * The two causes a refused authentication can carry: a rejected token or a network failure.
 */
package com.example.HelpBot.core;

/**
 * Why the help-desk server refused the user's authentication.
 */
public enum HelpBotAuthenticationFailureReason {
    INVALID_TOKEN,
    NETWORK_ERROR
}
