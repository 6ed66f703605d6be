package sg.com.meldetix.rikki.base;

import android.content.Context;

import sg.com.meldetix.rikki.controller.ControllerHelper;

/**
 * Holds the one ControllerHelper (and so the one DatabaseHelper) of the application, shared by
 * activities, fragments, tasks and services on any thread.
 */
public class Session {

    private static final Session instance = new Session();

    private ControllerHelper controllerHelper;

    private Session() {
    }

    public static Session getInstance() {
        return instance;
    }

    /**
     * The helper is built on first use from the application context, so it never holds on to an
     * activity or service. It is built again only when a different application is running.
     */
    public synchronized ControllerHelper getControllerHelper(Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (controllerHelper == null || controllerHelper.getContext() != appContext) {
            if (controllerHelper != null) {
                controllerHelper.getDatabaseHelper().close();
            }
            controllerHelper = new ControllerHelper(appContext);
        }
        return controllerHelper;
    }
}
