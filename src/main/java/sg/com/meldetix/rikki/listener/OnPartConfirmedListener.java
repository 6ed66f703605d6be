package sg.com.meldetix.rikki.listener;

/**
 * @file: OnPartConfirmedListener.java
 * @description: Listener for part confirmed.
 */
public interface OnPartConfirmedListener {
    /**
     * @description: Listener for part confirmed.
     */
    void onPartConfirmedListener();
}
