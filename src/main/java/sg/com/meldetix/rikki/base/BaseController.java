package sg.com.meldetix.rikki.base;

import android.content.Context;

import sg.com.meldetix.rikki.controller.ControllerHelper;
import sg.com.meldetix.rikki.database.DatabaseHelper;

/**
 * Base class that determines the default behavior for all data controller classes.
 */
public abstract class BaseController {

    /**
     * The context.
     */
    protected Context context;

    /**
     * The database helper object.
     */
    private DatabaseHelper databaseHelper;

    /**
     * The controller helper object.
     */
    private ControllerHelper controllerHelper;

    /**
     * Constructor.
     *
     * @param controllerHelper the controller helper object
     */
    public BaseController(ControllerHelper controllerHelper) {
        // The controller helper must not be null; the database helper and context are taken from
        // it once, so later changes to the helper are not seen here.
        this.controllerHelper = controllerHelper;
        this.databaseHelper = controllerHelper.getDatabaseHelper();
        this.context = controllerHelper.getContext();
    }

    /**
     * Gets the database helper.
     *
     * @return the database helper
     */
    public DatabaseHelper getDatabaseHelper() {
        return databaseHelper;
    }

    /**
     * Gets the controller helper object.
     *
     * @return the controller helper object
     */
    public ControllerHelper getControllerHelper() {
        return controllerHelper;
    }

}
