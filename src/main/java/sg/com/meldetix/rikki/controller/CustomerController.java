/*
 * Saves, finds and deletes customer rows, looked up by customer number, by RMA number, or by both.
 * Saving runs createOrUpdate inside a transaction on the writable SQLCipher database and returns
 * whether it committed. Single lookups return the first match or null, and the RMA lookup returns
 * every match. Deleting by RMA number lists the matching rows and removes them in one DAO call.
 */
package sg.com.meldetix.rikki.controller;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;

import java.sql.SQLException;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

import sg.com.meldetix.rikki.base.ApplicationConstants;
import sg.com.meldetix.rikki.base.BaseController;
import sg.com.meldetix.rikki.database.model.Customer;

public class CustomerController extends BaseController {

    /**
     * Set after the BaseController constructor returns; all methods share it.
     */
    RuntimeExceptionDao<Customer, Integer> customerDao = getDatabaseHelper().getCustomerDao();

    public CustomerController(ControllerHelper controllerHelper) {
        super(controllerHelper);
    }


    public boolean saveCustomer(Customer customer) {

        if (customer == null) {
            return false;
        }

        SQLiteDatabase db = getDatabaseHelper().getWritableDatabase(ApplicationConstants.getCrypticSiren());

        boolean status = false;

        // A throw from createOrUpdate skips setTransactionSuccessful, so endTransaction rolls the
        // work back and status stays false; the finally block ends the transaction on both paths.
        db.beginTransaction();
        try {
            customerDao.createOrUpdate(customer);
            db.setTransactionSuccessful();
            status = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
        return status;
    }

    public Customer getCustomerByCustomerNumber(String customerNumber) {
        Customer customer = null;
        try {
            QueryBuilder<Customer, Integer> queryBuilder = customerDao.queryBuilder();
            // When several rows share a customer number, queryForFirst returns just one of them,
            // and no ordering is applied.
            queryBuilder.where().eq("customerNumber", new SelectArg(customerNumber));
            PreparedQuery<Customer> preparedQuery = queryBuilder.prepare();
            customer = customerDao.queryForFirst(preparedQuery);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return customer;
    }

    public Customer getCustomerByCustomerNumberAndRmaNumber(String customerNumber, String rmaNumber) {
        Customer customer = null;
        try {
            QueryBuilder<Customer, Integer> queryBuilder = customerDao.queryBuilder();
            // Both columns must match, which narrows the lookup to a customer within one RMA.
            queryBuilder.where()
                    .eq("customerNumber", new SelectArg(customerNumber))
                    .and()
                    .eq("rmaNumber", new SelectArg(rmaNumber));
            PreparedQuery<Customer> preparedQuery = queryBuilder.prepare();
            customer = customerDao.queryForFirst(preparedQuery);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return customer;
    }


    public List<Customer> getCustomersByRmaNumber(String rmaNumber) {
        // Stays null, not an empty list, when the query throws SQLException, so callers must check
        // for null.
        List<Customer> customers = null;
        try {
            QueryBuilder<Customer, Integer> queryBuilder = customerDao.queryBuilder();
            queryBuilder.where()
                    .eq("rmaNumber", new SelectArg(rmaNumber));
            PreparedQuery<Customer> preparedQuery = queryBuilder.prepare();
            customers = customerDao.query(preparedQuery);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return customers;
    }

    public void deleteByRMANumber(String rmaNumber) {
        List<Customer> customers = getCustomersByRmaNumber(rmaNumber);
        // Every row of that RMA is removed in a single delete call over the list.
        customerDao.delete(customers);
    }

    public void delete(Customer customer) {
        customerDao.delete(customer);
    }
}
