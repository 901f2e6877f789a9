/*
 * Plain stand-in for the speech recognition SDK, which no registry serves: see stubs/README.md.
 * It reports itself ready at once; what it "hears" is handed to it by hear(), and goes to the
 * listener as the real recognizer's events would.
 */
package speech;

public class Recognizer {
    public interface Listener {
        void onInit(int code);

        void onBeginOfSpeech();

        void onEndOfSpeech();

        void onResult(String text);

        void onError(int code, String message);
    }

    private static Recognizer current;
    private final Listener listener;

    private Recognizer(Listener listener) {
        this.listener = listener;
    }

    public static Recognizer create(Listener listener) {
        current = new Recognizer(listener);
        listener.onInit(0);
        return current;
    }

    /** The user says something: empty speech is an error, as "nothing heard". */
    public static void hear(String text) {
        current.listener.onBeginOfSpeech();
        current.listener.onEndOfSpeech();
        if (text.isEmpty()) {
            current.listener.onError(10118, "no speech");
        } else {
            current.listener.onResult(text);
        }
    }
}
