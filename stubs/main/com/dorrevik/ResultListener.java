/* Stand-in for the platform SDK's result listener: see stubs/README.md. */
package com.dorrevik;

public interface ResultListener {
    void onResult(Object resultObj);
}
