/*
 * Persists and looks up machine records by serial number, using one DAO from the shared database
 * helper. Saving wraps createOrUpdate in a transaction on the writable SQLCipher database and
 * returns true only when it committed. The lookup returns the first row whose serialNumber
 * matches, or null when none matches or the query throws SQLException.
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
import sg.com.meldetix.rikki.database.model.Machine;

public class MachineController extends BaseController{

    RuntimeExceptionDao<Machine, Integer> machineDao = getDatabaseHelper().getMachineDao();

    public MachineController(ControllerHelper controllerHelper) {
        super(controllerHelper);
    }

    public boolean saveMachine(Machine machine) {

        if (machine == null) {
            return false;
        }

        SQLiteDatabase db = getDatabaseHelper().getWritableDatabase(ApplicationConstants.getCrypticSiren());

        boolean status = false;

        // Any exception from createOrUpdate leaves the transaction unmarked, so endTransaction
        // rolls back and false is returned.
        db.beginTransaction();
        try {
            machineDao.createOrUpdate(machine);
            db.setTransactionSuccessful();
            status = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
        return status;
    }

    public Machine getMachineBySerialNumber(String serialNumber){
        Machine machine = null;
        try{
            QueryBuilder<Machine, Integer> queryBuilder = machineDao.queryBuilder();
            queryBuilder.where().eq("serialNumber", new SelectArg(serialNumber));
            PreparedQuery<Machine> preparedQuery = queryBuilder.prepare();
            machine = machineDao.queryForFirst(preparedQuery);
        } catch (SQLException e){
            e.printStackTrace();
        }
        return machine;
    }

    public void delete(Machine machine) {
        // The object goes straight to the DAO, with no null check and no transaction.
        machineDao.delete(machine);
    }
}
