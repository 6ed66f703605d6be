/*
 * Gives read access to the full list of repair actions taken, loaded in one query.
 */
package sg.com.meldetix.rikki.controller;

import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.util.List;

import sg.com.meldetix.rikki.base.BaseController;
import sg.com.meldetix.rikki.database.model.RepairActionTaken;

public class RepairActionTakenController extends BaseController {

    RuntimeExceptionDao<RepairActionTaken, Integer> repairActionTakenDao;

    public RepairActionTakenController(ControllerHelper controllerHelper) {
        super(controllerHelper);

        repairActionTakenDao = getDatabaseHelper().getRepairActionTakenDao();
    }

    public List<RepairActionTaken> getAllRepairActions() {
        // Returns every row unfiltered; a database error surfaces as an unchecked exception.
        List<RepairActionTaken> repairActionTakenList = repairActionTakenDao.queryForAll();
        return repairActionTakenList;
    }
}
