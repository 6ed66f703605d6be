package sg.com.meldetix.rikki.listener;

/**
 * @file: OnSignatureSavedListener.java
 * @description: Listener for signature saved.
 */
public interface OnSignatureSavedListener {
    /**
     * @description: Listener for signature saved.
     */
    void onSignatureSavedListener();
}
