/* Stand-in for the platform SDK's callback type (the real SDK is not to be had): see stubs/README.md. */
package com.dorrevik;

public interface CallbackListener<T> {
    void callback(int statusCode, T data);
}
