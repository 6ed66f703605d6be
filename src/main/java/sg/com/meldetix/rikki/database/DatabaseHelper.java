/*
 * Opens the app's encrypted SQLite database through OrmLite and hands out one cached DAO per model
 * class. The constructor gives OrmLiteSqliteOpenHelper the file name, the schema version, the
 * generated table config and a MigrateSQLCipherV4Hook. The helper then calls onCreate for a new
 * database, or onUpgrade when the stored version is below DATABASE_VERSION. onCreate builds all
 * tables at once. onUpgrade replays, inside one transaction, only the schema steps newer than the
 * stored version. Callers reach the DAOs through getters, each of which creates its DAO on first
 * use and returns that same instance afterwards.
 */
package sg.com.meldetix.rikki.database;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

import org.acra.ACRA;

import sg.com.meldetix.rikki.R;
import sg.com.meldetix.rikki.database.model.AppointmentInformation;
import sg.com.meldetix.rikki.database.model.BillingSku;
import sg.com.meldetix.rikki.database.model.CheckInk;
import sg.com.meldetix.rikki.database.model.Customer;
import sg.com.meldetix.rikki.database.model.ICType;
import sg.com.meldetix.rikki.database.model.Machine;
import sg.com.meldetix.rikki.database.model.PageCountCheckConfig;
import sg.com.meldetix.rikki.database.model.PartCallMobile;
import sg.com.meldetix.rikki.database.model.PartChangeInformation;
import sg.com.meldetix.rikki.database.model.PartReceiveInformation;
import sg.com.meldetix.rikki.database.model.PurchaseInk;
import sg.com.meldetix.rikki.database.model.RMAPhoto;
import sg.com.meldetix.rikki.database.model.RepairActionTaken;
import sg.com.meldetix.rikki.database.model.RepairActivity;
import sg.com.meldetix.rikki.database.model.RepairActivityPart;
import sg.com.meldetix.rikki.database.model.RepairFaultAnalysis;
import sg.com.meldetix.rikki.database.model.RepairFieldCheckConfig;
import sg.com.meldetix.rikki.database.model.RmaFile;
import sg.com.meldetix.rikki.database.model.RmaTransaction;
import sg.com.meldetix.rikki.database.model.SpareInformation;
import sg.com.meldetix.rikki.database.model.SpareItemCategory;
import sg.com.meldetix.rikki.database.model.UpdateTable;
import sg.com.meldetix.rikki.database.model.User;
import sg.com.meldetix.rikki.helper.MigrateSQLCipherV4Hook;

/**
 * Database helper which creates and upgrades the sqlite encrypted database
 * using OrmLite.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    /**
     * The same name goes to the superclass, so renaming it makes the helper open a new, empty file
     * and run onCreate instead of onUpgrade.
     */
    public static final String DATABASE_NAME = "rikki.db";
    // any time you make changes to your database objects, you may have to increase the database version
    private static final int DATABASE_VERSION = 10;
    /**
     * Each DAO field stays null until its getter first runs. The second type argument is the id
     * type the DAO is keyed by: Integer for some models, String for others.
     */
    private RuntimeExceptionDao<User, Integer> userDao;
    private RuntimeExceptionDao<UpdateTable, Integer> updateTableDao;
    private RuntimeExceptionDao<RepairActionTaken, Integer> repairActionTakenDao;
    private RuntimeExceptionDao<RepairFaultAnalysis, Integer> repairFaultAnalysisDao;
    private RuntimeExceptionDao<RmaTransaction, String> rmaTransactionDao;
    private RuntimeExceptionDao<Machine, Integer> machineDao;
    private RuntimeExceptionDao<Customer, Integer> customerDao;
    private RuntimeExceptionDao<PartChangeInformation, String> partsChangeInformationDao;
    private RuntimeExceptionDao<SpareInformation, Integer> spareInformationDao;
    private RuntimeExceptionDao<SpareItemCategory, Integer> spareItemCategoryDao;
    private RuntimeExceptionDao<RepairActivity, Integer> repairActivityDao;
    private RuntimeExceptionDao<RepairActivityPart, Integer> repairActivityPartDao;
    private RuntimeExceptionDao<RMAPhoto, String> rmaPhotoDao;
    private RuntimeExceptionDao<CheckInk, String> checkInkDao;
    private RuntimeExceptionDao<ICType, String> icTypeDao;
    private RuntimeExceptionDao<PurchaseInk, String> purchaseInkDao;
    private RuntimeExceptionDao<PartCallMobile, String> partCallMobileDao;
    private RuntimeExceptionDao<PageCountCheckConfig, String> pageCountCheckConfigDao;
    private RuntimeExceptionDao<RepairFieldCheckConfig, String> repairFieldCheckConfigDao;
    private RuntimeExceptionDao<AppointmentInformation, Integer> appointmentInformationDao;
    private RuntimeExceptionDao<PartReceiveInformation, Integer> partReceiveInformationDao;
    private RuntimeExceptionDao<BillingSku, Integer> billingSkuDao;
    private RuntimeExceptionDao<RmaFile, Integer> rmaFileDao;
    private Context context;

    public DatabaseHelper(Context context) {
        // R.raw.ormlite_config is the table config that DatabaseConfigUtil generates, so OrmLite
        // reads table layouts from that file. It must be regenerated when a model's fields change,
        // or it no longer describes the models.
        super(context, DATABASE_NAME, null, DATABASE_VERSION, R.raw.ormlite_config, new MigrateSQLCipherV4Hook(context));
        this.context = context;
    }

    /**
     * Creates the DAO on the first call and caches it in the field, and every getter below follows
     * the same pattern. getRuntimeExceptionDao wraps OrmLite's checked SQLException in an
     * unchecked exception, so callers need no try/catch.
     */
    public RuntimeExceptionDao<UpdateTable, Integer> getUpdateTableDao() {
        if (null == updateTableDao) {
            updateTableDao = getRuntimeExceptionDao(UpdateTable.class);
        }
        return updateTableDao;
    }

    public RuntimeExceptionDao<User, Integer> getUserDao() {
        if (null == userDao) {
            userDao = getRuntimeExceptionDao(User.class);
        }
        return userDao;
    }

    public RuntimeExceptionDao<RepairActionTaken, Integer> getRepairActionTakenDao() {
        if (null == repairActionTakenDao) {
            repairActionTakenDao = getRuntimeExceptionDao(RepairActionTaken.class);
        }
        return repairActionTakenDao;
    }

    public RuntimeExceptionDao<RepairFaultAnalysis, Integer> getRepairFaultAnalysisDao() {
        if (null == repairFaultAnalysisDao) {
            repairFaultAnalysisDao = getRuntimeExceptionDao(RepairFaultAnalysis.class);
        }
        return repairFaultAnalysisDao;
    }

    /**
     * Keyed by String, so id look-ups on this DAO take a text id, not a number.
     */
    public RuntimeExceptionDao<RmaTransaction, String> getRmaTransactionDao() {
        if (null == rmaTransactionDao) {
            rmaTransactionDao = getRuntimeExceptionDao(RmaTransaction.class);
        }
        return rmaTransactionDao;
    }

    public RuntimeExceptionDao<Machine, Integer> getMachineDao() {
        if (null == machineDao) {
            machineDao = getRuntimeExceptionDao(Machine.class);
        }
        return machineDao;
    }

    public RuntimeExceptionDao<Customer, Integer> getCustomerDao() {
        if (null == customerDao) {
            customerDao = getRuntimeExceptionDao(Customer.class);
        }
        return customerDao;
    }

    public RuntimeExceptionDao<PartChangeInformation, String> getPartsChangeInformationDao() {
        if (null == partsChangeInformationDao) {
            partsChangeInformationDao = getRuntimeExceptionDao(PartChangeInformation.class);
        }
        return partsChangeInformationDao;
    }

    public RuntimeExceptionDao<SpareInformation, Integer> getSpareInformationDao() {
        if (null == spareInformationDao) {
            spareInformationDao = getRuntimeExceptionDao(SpareInformation.class);
        }
        return spareInformationDao;
    }

    public RuntimeExceptionDao<SpareItemCategory, Integer> getSpareItemCategoryDao() {
        if (null == spareItemCategoryDao) {
            spareItemCategoryDao = getRuntimeExceptionDao(SpareItemCategory.class);
        }
        return spareItemCategoryDao;
    }

    public RuntimeExceptionDao<RepairActivity, Integer> getRepairActivityDao() {
        if (null == repairActivityDao) {
            repairActivityDao = getRuntimeExceptionDao(RepairActivity.class);
        }
        return repairActivityDao;
    }

    public RuntimeExceptionDao<RepairActivityPart, Integer> getRepairActivityPartDao() {
        if (null == repairActivityPartDao) {
            repairActivityPartDao = getRuntimeExceptionDao(RepairActivityPart.class);
        }
        return repairActivityPartDao;
    }

    public RuntimeExceptionDao<RMAPhoto, String> getRmaPhotoDao() {
        if (null == rmaPhotoDao) {
            rmaPhotoDao = getRuntimeExceptionDao(RMAPhoto.class);
        }
        return rmaPhotoDao;
    }

    public RuntimeExceptionDao<CheckInk, String> getCheckInkDao() {
        if (null == checkInkDao) {
            checkInkDao = getRuntimeExceptionDao(CheckInk.class);
        }
        return checkInkDao;
    }

    public RuntimeExceptionDao<ICType, String> getIcTypeDao() {
        if (null == icTypeDao) {
            icTypeDao = getRuntimeExceptionDao(ICType.class);
        }
        return icTypeDao;
    }

    public RuntimeExceptionDao<PurchaseInk, String> getPurchaseInkDao() {
        if (null == purchaseInkDao) {
            purchaseInkDao = getRuntimeExceptionDao(PurchaseInk.class);
        }
        return purchaseInkDao;
    }

    public RuntimeExceptionDao<PartCallMobile, String> getPartCallMobileDao() {
        if (null == partCallMobileDao) {
            partCallMobileDao = getRuntimeExceptionDao(PartCallMobile.class);
        }
        return partCallMobileDao;
    }

    public RuntimeExceptionDao<PageCountCheckConfig, String> getPageCountCheckConfigDao() {
        if (null == pageCountCheckConfigDao) {
            pageCountCheckConfigDao = getRuntimeExceptionDao(PageCountCheckConfig.class);
        }
        return pageCountCheckConfigDao;
    }

    public RuntimeExceptionDao<RepairFieldCheckConfig, String> getRepairFieldCheckConfigDao() {
        if (null == repairFieldCheckConfigDao) {
            repairFieldCheckConfigDao = getRuntimeExceptionDao(RepairFieldCheckConfig.class);
        }
        return repairFieldCheckConfigDao;
    }

    public RuntimeExceptionDao<AppointmentInformation, Integer> getAppointmentInformationDao() {
        if (null == appointmentInformationDao) {
            appointmentInformationDao = getRuntimeExceptionDao(AppointmentInformation.class);
        }
        return appointmentInformationDao;
    }

    public RuntimeExceptionDao<PartReceiveInformation, Integer> getPartReceiveInformationDao() {
        if (null == partReceiveInformationDao) {
            partReceiveInformationDao = getRuntimeExceptionDao(PartReceiveInformation.class);
        }
        return partReceiveInformationDao;
    }

    public RuntimeExceptionDao<BillingSku, Integer> getBillingSkuDao() {
        if (null == billingSkuDao) {
            billingSkuDao = getRuntimeExceptionDao(BillingSku.class);
        }
        return billingSkuDao;
    }

    /**
     * The RmaFile table exists from schema version 9 on. onUpgrade creates it for databases stored
     * at 8 or below, so this DAO finds its table on new and upgraded databases alike.
     */
    public RuntimeExceptionDao<RmaFile, Integer> getRmaFileDao() {
        if (null == rmaFileDao) {
            rmaFileDao = getRuntimeExceptionDao(RmaFile.class);
        }
        return rmaFileDao;
    }

    /**
     * Runs only when no database exists yet, so it must build the newest schema in one pass. That
     * includes the tables onUpgrade adds later (PageCountCheckConfig, RepairFieldCheckConfig,
     * RmaFile). It also means the models must already declare every column that onUpgrade adds
     * with ALTER TABLE.
     */
    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
        Log.d(DatabaseHelper.class.getName(), "onCreate");
        try {
            // createTable sends a plain CREATE TABLE, so it fails with SQLException if the table
            // already exists.
            TableUtils.createTable(connectionSource, UpdateTable.class);
            TableUtils.createTable(connectionSource, User.class);
            TableUtils.createTable(connectionSource, RepairActionTaken.class);
            TableUtils.createTable(connectionSource, RepairFaultAnalysis.class);
            TableUtils.createTable(connectionSource, RmaTransaction.class);
            TableUtils.createTable(connectionSource, Machine.class);
            TableUtils.createTable(connectionSource, Customer.class);
            TableUtils.createTable(connectionSource, PartChangeInformation.class);
            TableUtils.createTable(connectionSource, SpareInformation.class);
            TableUtils.createTable(connectionSource, SpareItemCategory.class);
            TableUtils.createTable(connectionSource, RepairActivity.class);
            TableUtils.createTable(connectionSource, RepairActivityPart.class);
            TableUtils.createTable(connectionSource, RMAPhoto.class);
            TableUtils.createTable(connectionSource, CheckInk.class);
            TableUtils.createTable(connectionSource, PurchaseInk.class);
            TableUtils.createTable(connectionSource, ICType.class);
            TableUtils.createTable(connectionSource, PartCallMobile.class);
            TableUtils.createTable(connectionSource, PageCountCheckConfig.class);
            TableUtils.createTable(connectionSource, RepairFieldCheckConfig.class);
            TableUtils.createTable(connectionSource, AppointmentInformation.class);
            TableUtils.createTable(connectionSource, PartReceiveInformation.class);
            TableUtils.createTable(connectionSource, BillingSku.class);
            TableUtils.createTable(connectionSource, RmaFile.class);
        } catch (SQLException e) {
            // Rethrown unchecked because this override cannot declare SQLException. Opening the
            // database then fails instead of going on with tables missing.
            throw new RuntimeException(e);
        }
    }

    /**
     * Each oldVersion < N block holds the change that brought the schema to version N, and the
     * blocks are cumulative. For a database stored at 7, the blocks for 8, 9 and 10 run: they add
     * syncStatus, create the RmaFile table, then add tncRead and fill it from tncChecked.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        Log.d(DatabaseHelper.class.getName(), "onUpgrade");
        // Everything run through db up to endTransaction belongs to one transaction. A failure in
        // a later step therefore also undoes earlier ALTERs, rather than leaving the schema half
        // upgraded.
        db.beginTransaction();
        try {
            // ALTER and UPDATE statements are only collected here and run after every block has
            // been checked, while createTable calls run at once. New tables therefore exist before
            // any collected statement runs.
            List<String> statements = new ArrayList<String>();
            if (oldVersion < 2) {
                TableUtils.createTable(connectionSource, PageCountCheckConfig.class);
                TableUtils.createTable(connectionSource, RepairFieldCheckConfig.class);
                statements.add("ALTER TABLE repairActivity ADD COLUMN currentPrintHeadSerialId TEXT");
                statements.add("ALTER TABLE repairActivity ADD COLUMN newPrintHeadSerialId1 TEXT");
                statements.add("ALTER TABLE repairActivity ADD COLUMN newPrintHeadSerialId2 TEXT");
            }
            if (oldVersion < 3) {
                statements.add("ALTER TABLE machine ADD COLUMN contractType TEXT");
            }
            if (oldVersion < 4) {
                statements.add("ALTER TABLE partChangeInformation ADD COLUMN r3ConfirmedFlag INTEGER");
                statements.add("ALTER TABLE partChangeInformation ADD COLUMN r3ConfirmedErrorDescription TEXT");
            }
            if (oldVersion < 5) {
                statements.add("ALTER TABLE rmaTransaction ADD COLUMN checkInkResult INTEGER");
            }
            if (oldVersion < 6) {
                statements.add("ALTER TABLE partChangeInformation ADD COLUMN materialType TEXT");
            }
            if (oldVersion < 7) {
                statements.add("ALTER TABLE customer ADD COLUMN rmaNumber TEXT");
            }
            if (oldVersion < 8) {
                // The DEFAULT gives rows that existed before the upgrade a value of 0 in
                // syncStatus instead of null.
                statements.add("ALTER TABLE rmaTransaction ADD COLUMN syncStatus TEXT DEFAULT 0");
            }
            if (oldVersion < 9) {
                // Runs at once rather than being queued, so an error here is thrown before any
                // queued ALTER has run.
                TableUtils.createTable(connectionSource, RmaFile.class);
            }
            if (oldVersion < 10) {
                // The UPDATE depends on the ALTER just before it. The list keeps insertion order,
                // so tncRead already exists when each row copies its tncChecked value into it.
                statements.add("ALTER TABLE rmaTransaction ADD COLUMN tncRead INT DEFAULT 0");
                statements.add("UPDATE rmaTransaction SET tncRead = tncChecked");
            }
            // Runs statements in the order they were added, oldest version step first, so later
            // steps can rely on columns that earlier ones added.
            for (String statement : statements) {
                Log.d(DatabaseHelper.class.getName(), statement);
                db.execSQL(statement);
            }
            Log.d(DatabaseHelper.class.getName(), "Update Successful");
            // Marks the transaction for commit; reached only when every createTable call and every
            // statement succeeded.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.d(DatabaseHelper.class.getName(), "An Error Occurred!!!!");
            e.printStackTrace();
            // Sends the exception to ACRA's error reporter before it is rethrown wrapped, so the
            // caller's open fails as well.
            ACRA.getErrorReporter().handleException(e);
            // Rethrown like onCreate does, so the database is not opened with the old schema.
            throw new RuntimeException(e);
        } finally {
            Log.d(DatabaseHelper.class.getName(), "Ending Transaction");
            // Runs whether or not an exception was thrown, so the transaction is never left open.
            // It commits only if setTransactionSuccessful was reached.
            db.endTransaction();
        }
    }

    /**
     * Only delegates to the superclass. The cached DAO fields are kept, so a getter called after
     * close returns the DAO created before it.
     */
    @Override
    public void close() {
        super.close();
    }
}
