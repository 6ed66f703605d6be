/*
 * Keeps the local table of part-receive records in step with the server and with the app's own
 * submissions. handleServerResponsePartsArray clears the logged-in user's rows and parses each
 * server entry. It saves each entry under that user with its array position as serverIndexId, then
 * drops that user's rows whose index was not in the batch. handleSubmitResponseJsonString marks
 * rows named by submit responses as submitted, and purgeOldPartReceiveRecord removes submitted
 * rows older than the configured purge window. Every write through save runs in its own
 * transaction on the encrypted database.
 */
package sg.com.meldetix.rikki.controller;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

import sg.com.meldetix.framework.util.CDateUtil;
import sg.com.meldetix.rikki.base.ApplicationConstants;
import sg.com.meldetix.rikki.base.BaseController;
import sg.com.meldetix.rikki.base.PreferenceUtil;
import sg.com.meldetix.rikki.database.model.BaseForm;
import sg.com.meldetix.rikki.database.model.PartReceiveInformation;
import sg.com.meldetix.rikki.model.PartReceiveDTO;

public class PartReceiveController extends BaseController {

    /**
     * Shared by every method here; its delete and createOrUpdate throw unchecked exceptions, so
     * only the query-builder calls need SQLException handling.
     */
    RuntimeExceptionDao<PartReceiveInformation, Integer> dao;

    public PartReceiveController(ControllerHelper controllerHelper) {
        super(controllerHelper);

        dao = getDatabaseHelper().getPartReceiveInformationDao();
    }

    /**
     * Inserts or updates by id inside a transaction. Any exception is printed, rolls the work back
     * and yields false. endTransaction in finally commits only when setTransactionSuccessful was
     * reached.
     */
    public boolean save(PartReceiveInformation partReceive) {
        SQLiteDatabase db = getDatabaseHelper().getWritableDatabase(
                ApplicationConstants.getCrypticSiren());
        db.beginTransaction();
        try {
            dao.createOrUpdate(partReceive);
            db.setTransactionSuccessful();
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        } finally {
            db.endTransaction();
        }
    }

    public PartReceiveInformation getPartReceiveByServerIndexId(Integer serverIndexId) {
        PartReceiveInformation partReceive = null;

        try {
            // Matches across all users and returns the first hit, or null when nothing matches or
            // the query fails.
            partReceive = dao.queryBuilder().where().eq("serverIndexId", serverIndexId).queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return partReceive;
    }

    public void delete(PartReceiveInformation partReceive) {
        dao.delete(partReceive);
    }

    public List<PartReceiveInformation> getPartReceiveListByUserId(int userId) {
        List<PartReceiveInformation> partReceiveInformations = new ArrayList<>();

        try {
            // Sorted by rmaNumber, then itemLineNumber, both ascending; a failed query leaves the
            // empty list, so callers never get null.
            partReceiveInformations = dao.queryBuilder().orderBy("rmaNumber", true).orderBy("itemLineNumber", true).where().eq("userId", userId).query();
        } catch (SQLException e) {
        }

        return partReceiveInformations;
    }

    /**
     * Looks up by RMA number and item line number.
     */
    public PartReceiveInformation getPartReceiveByRmaNumberAndItemLineNumber(String rmaNumber, Long itemLineNumber) {
        PartReceiveInformation partReceive = null;

        try {
            partReceive = dao.queryBuilder().where().eq("rmaNumber", rmaNumber).and().eq("itemLineNumber", itemLineNumber).
                    queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return partReceive;
    }

    public void purgeOldPartReceiveRecord() {
        Calendar pastCal = Calendar.getInstance();
        // Negated so that add moves the calendar back: a purge-day setting of 30 gives the date 30
        // days before now.
        int days = 0 - PreferenceUtil.getInstance(context).getPurgeDay();
        pastCal.add(Calendar.DAY_OF_YEAR, days);
        String mysqlDate = CDateUtil.calendarToMySqlDateString(pastCal);
        try {
            // Only rows with a submit time earlier than the cutoff and a submitted status are
            // removed; rows never submitted stay whatever their age.
            List<PartReceiveInformation> partReceiveInformations = dao.queryBuilder().where()
                    .isNotNull("submitDateTime").and()
                    .lt("submitDateTime", mysqlDate).and().eq("form_status", BaseForm.FORM_STATUS_SUBMITTED).query();
            for (PartReceiveInformation partReceiveInformation : partReceiveInformations) {
                dao.delete(partReceiveInformation);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public boolean handleServerResponsePartsArray(JsonArray jsonArray) {
        // The logged-in user's records are wiped first, so the lookup that follows normally finds
        // nothing of theirs. Their locally submitted status is lost on each refresh; other users'
        // records stay.
        dao.delete(getPartReceiveListByUserId(PreferenceUtil.getInstance(context).getLoggedInUserId()));
        List<Integer> indexIds = new ArrayList<>();
        boolean noError = true;
        Gson gson = new GsonBuilder()
                .setDateFormat("dd/MM/yyyy HH:mm")
                .excludeFieldsWithoutExposeAnnotation()
                .serializeNulls().create();
        for (int i = 0; i < jsonArray.size(); i++) {
            JsonObject partJson = jsonArray.get(i).getAsJsonObject();
            // Only @Expose fields are read, and dates in the entry must follow dd/MM/yyyy HH:mm or
            // parsing throws out of this method.
            PartReceiveInformation partReceiveInformation = gson.fromJson(partJson, PartReceiveInformation.class);
            PartReceiveInformation partReceiveRecord = getPartReceiveByRmaNumberAndItemLineNumber(partReceiveInformation.getRmaNumber(),
                    partReceiveInformation.getItemLineNumber());
            // Reusing the local id of a row with the same RMA and line number makes createOrUpdate
            // update that row instead of inserting a second one.
            if (partReceiveRecord != null) {
                partReceiveInformation.setPartReceiveInformationId(partReceiveRecord.getPartReceiveInformationId());
            }
            // The array position becomes serverIndexId: a batch of three entries gives ids 0, 1
            // and 2, the only ones the final cleanup keeps for this user.
            partReceiveInformation.setServerIndexId(i);
            partReceiveInformation.setFormStatus(2);
            partReceiveInformation.setUserId(PreferenceUtil.getInstance(context).getLoggedInUserId());
            // A failed save is remembered in the result but does not stop the loop, and its index
            // is still recorded as kept.
            if (!save(partReceiveInformation)) {
                noError = false;
            }
            indexIds.add(i);
        }
        // Removes this user's rows whose serverIndexId is outside the indices just written.
        deletePartReceivedNotInServerIndexId(indexIds, PreferenceUtil.getInstance(context).getLoggedInUserId());
        return noError;
    }

    /**
     * Removes every row for every user, one delete per row.
     */
    public void deleteAllPartReceiveRecord() {
        try {
            List<PartReceiveInformation> partReceiveInformations = dao.queryBuilder().query();
            for (PartReceiveInformation partReceiveInformation : partReceiveInformations) {
                dao.delete(partReceiveInformation);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void deletePartReceivedNotInServerIndexId(List<Integer> serverIndexIds, Integer userId) {
        try {
            // notIn spares any row whose index is in the list, and the userId match leaves other
            // users' rows untouched.
            List<PartReceiveInformation> partReceiveInformationList = dao.queryBuilder().where().notIn("serverIndexId", serverIndexIds)
                    .and()
                    .eq("userId", userId).query();
            dao.delete(partReceiveInformationList);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void handleSubmitResponseJsonString(List<PartReceiveDTO> partReceiveDTOs) {
        List<PartReceiveInformation> partReceiveInformationList = new ArrayList<>();
        try {
            List<Integer> ids = new ArrayList<>();
            // Only the local ids are taken from the responses; their other fields are not read
            // here.
            for (PartReceiveDTO dto : partReceiveDTOs) {
                ids.add(dto.getPartReceiveInformationId());
            }
            partReceiveInformationList = dao.queryBuilder().where()
                    .in("partReceiveInformationId", ids)
                    .query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // If the lookup failed the list stays empty and nothing is marked; each row is saved in
        // its own transaction and a failed save is ignored.
        for (PartReceiveInformation partReceiveInformation : partReceiveInformationList) {
            partReceiveInformation.setFormStatus(BaseForm.FORM_STATUS_SUBMITTED);
            save(partReceiveInformation);
        }
    }
}
