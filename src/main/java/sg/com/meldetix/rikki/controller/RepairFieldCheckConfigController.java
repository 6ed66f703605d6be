/*
 * Fetches the field-check configuration for one material number, returning null when no row
 * matches or the query fails.
 */
package sg.com.meldetix.rikki.controller;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;

import java.sql.SQLException;

import sg.com.meldetix.rikki.base.BaseController;
import sg.com.meldetix.rikki.database.model.RepairFieldCheckConfig;

public class RepairFieldCheckConfigController extends BaseController {

    RuntimeExceptionDao<RepairFieldCheckConfig, String> repairFieldCheckConfigDao;

    public RepairFieldCheckConfigController(ControllerHelper controllerHelper) {
        super(controllerHelper);

        repairFieldCheckConfigDao = getDatabaseHelper().getRepairFieldCheckConfigDao();
    }


    public RepairFieldCheckConfig getRepairFieldCheckConfigByMaterialNumber(String materialNumber) {
        RepairFieldCheckConfig repairFieldCheckConfig = null;

        try {
            QueryBuilder<RepairFieldCheckConfig, String> queryBuilder = repairFieldCheckConfigDao.queryBuilder();
            // SelectArg passes the material number as a bound parameter instead of writing it into
            // the SQL text, so quotes in it need no escaping.
            queryBuilder.where().eq("materialNumber", new SelectArg(materialNumber));
            PreparedQuery<RepairFieldCheckConfig> preparedQuery = queryBuilder.prepare();
            // The query is prepared and run with queryForFirst, so if several rows share the
            // number only the first is returned.
            repairFieldCheckConfig = repairFieldCheckConfigDao.queryForFirst(preparedQuery);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return repairFieldCheckConfig;
    }
}
