/*
 * Keeps the billing SKU rows of an RMA. It saves rows with insert-or-update and lists an RMA's
 * rows, optionally narrowed by a substring search. It finds the row matching a part change's
 * requested item, and deletes an RMA's rows by listing them first. Query failures give an empty
 * list or null instead of an exception.
 */
package sg.com.meldetix.rikki.controller;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import sg.com.meldetix.rikki.base.BaseController;
import sg.com.meldetix.rikki.database.model.BillingSku;
import sg.com.meldetix.rikki.database.model.PartChangeInformation;

public class BillingSkuController extends BaseController {
    RuntimeExceptionDao<BillingSku, Integer> dao = getDatabaseHelper().getBillingSkuDao();

    public BillingSkuController(ControllerHelper controllerHelper) {
        super(controllerHelper);
    }


    public void save(BillingSku billingSku) {

        if (billingSku == null) {
            return;
        }
        // The write goes straight through the DAO with no transaction opened around it.
        dao.createOrUpdate(billingSku);

    }

    public void deleteByRMANumber(String rmaNumber) {
        List<BillingSku> billingSkuList = getBillingSkusByRMANumber(rmaNumber);

        // The whole list goes to one DAO delete call.
        dao.delete(billingSkuList);
    }

    public List<BillingSku> getBillingSkusByRMANumber(String rmaNumber) {
        return getBillingSkusByRMANumber(rmaNumber, null);
    }

    public List<BillingSku> getBillingSkusByRMANumber(String rmaNumber, String search) {

        try {
            Where<BillingSku, Integer> queryBuilder = dao.queryBuilder().where(); // for SQL conditional statements

            if (search != null && search.length() > 0) {
                // A search of "toner" becomes "%toner%", so LIKE matches it anywhere in the field;
                // the combined condition is rmaNumber = ? AND (billingSku LIKE ? OR description
                // LIKE ?).
                search = "%" + search + "%";
                queryBuilder.and(
                        queryBuilder.eq("rmaNumber", rmaNumber),
                        queryBuilder.or(
                                queryBuilder.like("billingSku", search),
                                queryBuilder.like("description", search)
                        )
                );
            } else {
                // A null or empty search matches on the RMA number alone.
                queryBuilder.eq("rmaNumber", rmaNumber);
            }

            return queryBuilder.query();
        } catch (SQLException e) {
            return new ArrayList<>();
        }
    }

    public BillingSku getBillingSkuFromPartChange(PartChangeInformation partChangeInformation) {

        try {
            // partChangeInformation must not be null; its itemRequested is compared with the
            // billingSku column, and the first row or null is returned.
            return dao.queryBuilder().where()
                    .eq("rmaNumber", partChangeInformation.getRmaNumber())
                    .and().eq("billingSku", partChangeInformation.getItemRequested())
                    .queryForFirst();
        } catch (SQLException e) {
            return null;
        }
    }
}
