/*
 * Stores, finds and deletes appointment records by RMA number, using one ORMLite DAO from the
 * shared database helper. Saving runs an insert-or-update inside a transaction on the writable
 * SQLCipher database and returns whether it committed. Deletion reuses the lookup, so it removes
 * only the first record whose rmaNumber matches.
 */
package sg.com.meldetix.rikki.controller;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;

import java.sql.SQLException;

import net.sqlcipher.database.SQLiteDatabase;

import sg.com.meldetix.rikki.base.ApplicationConstants;
import sg.com.meldetix.rikki.base.BaseController;
import sg.com.meldetix.rikki.database.model.AppointmentInformation;

public class AppointmentInformationController extends BaseController{

    /**
     * This initializer runs after the BaseController constructor returns, so getDatabaseHelper()
     * must already work by then; every method here shares this DAO.
     */
    RuntimeExceptionDao<AppointmentInformation, Integer> dao = getDatabaseHelper().getAppointmentInformationDao();


    public AppointmentInformationController(ControllerHelper controllerHelper) {
        super(controllerHelper);
    }


    public boolean saveAppointmentInformation(AppointmentInformation appointmentInformation) {

        if (appointmentInformation == null) {
            return false;
        }

        SQLiteDatabase db = getDatabaseHelper().getWritableDatabase(ApplicationConstants.getCrypticSiren());

        boolean status = false;

        // RuntimeExceptionDao wraps SQLException in a runtime exception, hence the catch of
        // Exception; a throw skips setTransactionSuccessful, so endTransaction rolls back and
        // false is returned.
        db.beginTransaction();
        try {
            dao.createOrUpdate(appointmentInformation);
            db.setTransactionSuccessful();
            status = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
        return status;
    }

    public AppointmentInformation getAppointmentInformationByRmaNumber(String rmaNumber) {
        AppointmentInformation appointmentInformation = null;
        try {
            QueryBuilder<AppointmentInformation, Integer> queryBuilder = dao.queryBuilder();
            // SelectArg sends rmaNumber as a bound parameter; the result is the first matching
            // row, or null when none matches or the query throws SQLException.
            queryBuilder.where().eq("rmaNumber", new SelectArg(rmaNumber));
            PreparedQuery<AppointmentInformation> preparedQuery = queryBuilder.prepare();
            appointmentInformation = dao.queryForFirst(preparedQuery);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return appointmentInformation;
    }

    public void deleteByRMANumber(String rmaNumber) {
        AppointmentInformation appointmentInformation = getAppointmentInformationByRmaNumber(rmaNumber);

        if (appointmentInformation != null)
            dao.delete(appointmentInformation);
    }
}
