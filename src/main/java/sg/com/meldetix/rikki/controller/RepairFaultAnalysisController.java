/*
 * Reads fault-analysis rows, either all of them or those of one genre code. Both readers return an
 * empty list rather than null when the query fails.
 */
package sg.com.meldetix.rikki.controller;

import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import sg.com.meldetix.rikki.base.BaseController;
import sg.com.meldetix.rikki.database.model.RepairFaultAnalysis;

public class RepairFaultAnalysisController extends BaseController {

    RuntimeExceptionDao<RepairFaultAnalysis, Integer> repairFaultAnalysisDao;

    public RepairFaultAnalysisController(ControllerHelper controllerHelper) {
        super(controllerHelper);

        repairFaultAnalysisDao = getDatabaseHelper().getRepairFaultAnalysisDao();
    }

    public List<RepairFaultAnalysis> getAllRepairFaultAnalysisByGenre(String genreCode) {
        List<RepairFaultAnalysis> repairFaultAnalysisList;

        try {
            // Exact match on genreCode, with no ordering applied.
            repairFaultAnalysisList = repairFaultAnalysisDao.queryBuilder().where().eq("genreCode", genreCode)
                    .query();
        } catch (SQLException e) {
            repairFaultAnalysisList = new ArrayList<>();
        }

        return repairFaultAnalysisList;
    }

    public List<RepairFaultAnalysis> getAllRepairFaultAnalysis() {
        List<RepairFaultAnalysis> repairFaultAnalysises = new ArrayList<>();
        try {
            // A failed query leaves the empty list created above.
            repairFaultAnalysises = repairFaultAnalysisDao.queryBuilder().query();
        } catch (SQLException e) {

        }
        return repairFaultAnalysises;
    }
}
