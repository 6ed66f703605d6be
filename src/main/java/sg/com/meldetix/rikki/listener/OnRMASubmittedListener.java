package sg.com.meldetix.rikki.listener;

/**
 * @file: OnRMASubmittedListener.java
 * @description: Listener for rma submitted.
 */
public interface OnRMASubmittedListener {
    /**
     * @description: Listener for rma submitted.
     * @param response: Response TRUE when submit success otherwise FALSE
     */
    void onRMASubmittedListener(boolean response);
}
