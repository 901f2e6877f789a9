/* The engine stand-in's side of LogoutHandler's native relogin: see Engine and stubs/README.md. */
package host;

import com.zenranex.sdk.LogoutHandler;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(LogoutHandler.class)
public class EngineLogout {
    @Implementation
    protected static void logoutAndReloginGame() {
        Engine.record("logoutAndReloginGame");
    }
}
