/*
 * Stores repair activities for an RMA together with their parts, and rebuilds each activity's
 * linked data on read. saveRepairActivity writes an activity and replaces its stored parts in one
 * transaction. getRepairActivitiesByRMANumber loads activities and attaches the action taken, the
 * matching fault description and the parts keyed by rmaNumber and repairItemNumber. delete removes
 * only the parts an activity holds in memory, so deleteByRMANumber loads activities through the
 * reader first to have their parts filled in.
 */
package sg.com.meldetix.rikki.controller;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

import sg.com.meldetix.rikki.base.ApplicationConstants;
import sg.com.meldetix.rikki.base.BaseController;
import sg.com.meldetix.rikki.database.model.RepairActionTaken;
import sg.com.meldetix.rikki.database.model.RepairActivity;
import sg.com.meldetix.rikki.database.model.RepairActivityPart;
import sg.com.meldetix.rikki.database.model.RepairFaultAnalysis;
import sg.com.meldetix.rikki.model.RepairDecriptionDto;
import sg.com.meldetix.rikki.model.RepairFaultAnalysisDto;

public class RepairActivityController extends BaseController {

    RuntimeExceptionDao<RepairActivity, Integer> repairActivityDao;
    RuntimeExceptionDao<RepairActivityPart, Integer> repairActivityPartDao;
    RuntimeExceptionDao<RepairActionTaken, Integer> repairActionTakenDao;
    RuntimeExceptionDao<RepairFaultAnalysis, Integer> repairFaultAnalysisDao;

    public RepairActivityController(ControllerHelper controllerHelper) {
        super(controllerHelper);

        repairActivityDao = getDatabaseHelper().getRepairActivityDao();
        repairActivityPartDao = getDatabaseHelper().getRepairActivityPartDao();
        repairActionTakenDao = getDatabaseHelper().getRepairActionTakenDao();
        repairFaultAnalysisDao = getDatabaseHelper().getRepairFaultAnalysisDao();
    }

    public boolean saveRepairActivity(RepairActivity repairActivity) {
        // A null activity is refused before any transaction starts.
        if (repairActivity == null) return false;

        SQLiteDatabase db = getDatabaseHelper().getWritableDatabase(
                ApplicationConstants.getCrypticSiren());
        db.beginTransaction();
        try {
            repairActivityDao.createOrUpdate(repairActivity);
            // The parts stored for this activity give way to the ones it holds now, so parts
            // dropped while editing it do not stay.
            DeleteBuilder<RepairActivityPart, Integer> storedParts = repairActivityPartDao.deleteBuilder();
            storedParts.where().eq("rmaNumber", repairActivity.getRmaNumber()).and().eq("repairItemNumber", repairActivity.getRepairItemNumber());
            storedParts.delete();
            if (repairActivity.getRmaRepairActivityParts() != null
                    && repairActivity.getRmaRepairActivityParts().size() > 0) {
                for (int i = 0; i < repairActivity.getRmaRepairActivityParts().size(); i++) {
                    RepairActivityPart repairActivityPart = repairActivity.getRmaRepairActivityParts().get(i);
                    // Parts are written as given; a later save clears a part only if the part's
                    // own rmaNumber and repairItemNumber match the activity's.
                    repairActivityPartDao.createOrUpdate(repairActivityPart);
                }
            }

            // Reached only when the activity write, the delete and every part write succeeded;
            // otherwise the whole save rolls back and false is returned.
            db.setTransactionSuccessful();
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        } finally {
            db.endTransaction();
        }
    }

    public List<RepairActivity> getRepairActivitiesByRMANumber(String rmaNumber) {
        List<RepairActivity> repairActivities = new ArrayList<>();

        try {
            repairActivities = repairActivityDao.queryBuilder().where().eq("rmaNumber", rmaNumber).query();

            if (repairActivities != null) {
                for (int i = 0; i < repairActivities.size(); i++) {
                    RepairActivity ra = repairActivities.get(i);
                    // Attaches the first action whose remedyCode matches, or null if none does.
                    ra.setActionTaken(repairActionTakenDao.queryBuilder().where().eq("remedyCode", ra.getRemedyCode()).queryForFirst());

                    List<RepairFaultAnalysis> repairFaultAnalyses = repairFaultAnalysisDao.queryBuilder().where().eq("faultAnalysisCode",
                            ra.getFaultAnalysisCode()).query();
                    if (repairFaultAnalyses.size() > 0) {
                        // Only the first transformed analysis is searched for the activity's
                        // description code, and the first matching description is attached; when
                        // no analysis matches, the description is left unset.
                        List<RepairFaultAnalysisDto> repairFaultAnalysisDtos = RepairFaultAnalysisDto.transform(repairFaultAnalyses);
                        List<RepairDecriptionDto> descriptionDtos = repairFaultAnalysisDtos.get(0).getDescriptionDtos();

                        for (int j = 0; j < descriptionDtos.size(); j++) {
                            RepairDecriptionDto descriptionDto = descriptionDtos.get(j);
                            if (ra.getDescriptionCode().equals(descriptionDto.getDescriptionCode())) {
                                ra.setDescriptionDTO(descriptionDto);
                                break;
                            }
                        }
                    }
                    // Parts are looked up per activity by RMA and repair item number, the same
                    // keys the save replaces.
                    ra.setRmaRepairActivityParts(repairActivityPartDao.queryBuilder().where().eq("rmaNumber", rmaNumber).and().eq("repairItemNumber",
                            ra.getRepairItemNumber()).query());
                }
            }
        } catch (SQLException e) {
            // A failed query discards everything loaded so far: with two activities, an error on
            // the second gives an empty list, not one activity.
            repairActivities = new ArrayList<>();
        }

        return repairActivities;
    }

    public void delete(RepairActivity repairActivity) {
        // Only the parts in the activity's in-memory list are deleted, so an activity built
        // without its parts leaves its stored parts behind.
        repairActivityDao.delete(repairActivity);
        if (repairActivity.getRmaRepairActivityParts() != null) {
            for (int i = 0; i < repairActivity.getRmaRepairActivityParts().size(); i++) {
                RepairActivityPart repairActivityPart = repairActivity.getRmaRepairActivityParts().get(i);
                repairActivityPartDao.delete(repairActivityPart);
            }
        }
    }

    public void deleteByRMANumber(String rmaNumber) {
        // Loading through the reader fills in each activity's parts, so delete can remove them
        // too.
        List<RepairActivity> repairActivities = getRepairActivitiesByRMANumber(rmaNumber);
        for (RepairActivity repairActivity : repairActivities) {
            delete(repairActivity);
        }
    }

    public List<RepairActivityPart> getRepairActivityPartByLineNumber(String rmaNumber, long lineNumber) {
        List<RepairActivityPart> repairActivityParts = new ArrayList<>();

        try {
            // Matches on rmaLineNumber, a different column from the repairItemNumber used for
            // activities; errors give an empty list.
            repairActivityParts = repairActivityPartDao.queryBuilder().where().eq("rmaNumber", rmaNumber).and().eq("rmaLineNumber", lineNumber).query();
        } catch (SQLException e) {
            repairActivityParts = new ArrayList<>();
        }

        return repairActivityParts;
    }

}
