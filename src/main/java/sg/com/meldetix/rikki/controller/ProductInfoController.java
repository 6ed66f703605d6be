/*
 * Gives read-only access to four reference tables: three are returned whole, and part-call entries
 * are filtered by transaction type, module and organization together.
 */
package sg.com.meldetix.rikki.controller;

import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import sg.com.meldetix.rikki.base.BaseController;
import sg.com.meldetix.rikki.database.model.CheckInk;
import sg.com.meldetix.rikki.database.model.ICType;
import sg.com.meldetix.rikki.database.model.PartCallMobile;
import sg.com.meldetix.rikki.database.model.PurchaseInk;

public class ProductInfoController extends BaseController {

    RuntimeExceptionDao<PartCallMobile, String> partCallMobileDao;
    RuntimeExceptionDao<ICType, String> icTypeDao;
    RuntimeExceptionDao<CheckInk, String> checkInkDao;
    RuntimeExceptionDao<PurchaseInk, String> purchaseInkDao;

    public ProductInfoController(ControllerHelper controllerHelper) {
        super(controllerHelper);

        partCallMobileDao = getDatabaseHelper().getPartCallMobileDao();
        icTypeDao = getDatabaseHelper().getIcTypeDao();
        checkInkDao = getDatabaseHelper().getCheckInkDao();
        purchaseInkDao = getDatabaseHelper().getPurchaseInkDao();
    }

    public List<ICType> getICTypes() {
        // queryForAll on a RuntimeExceptionDao rethrows database errors unchecked rather than
        // returning an empty list.
        return icTypeDao.queryForAll();
    }

    public List<CheckInk> getCheckInks() {
        return checkInkDao.queryForAll();
    }

    public List<PurchaseInk> getPurchaseInks() {
        return purchaseInkDao.queryForAll();
    }

    public List<PartCallMobile> getPartCallMobiles(int transactionTypeID, int moduleID, int organizationID) {
        List<PartCallMobile> partCallMobiles = new ArrayList<>();

        try {
            // All three ids must match. A SQLException is swallowed and leaves the empty list, so
            // an error looks the same as no matches.
            partCallMobiles = partCallMobileDao.queryBuilder().where()
                    .eq("transactionTypeID", transactionTypeID).and().eq("moduleID", moduleID).and()
                    .eq("organizationID", organizationID).query();
        } catch (SQLException e) {
        }

        return partCallMobiles;
    }
}
