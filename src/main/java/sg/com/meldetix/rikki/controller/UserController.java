/*
 * Handles user sign-in. login checks a typed password against the encrypted copy stored locally.
 * handleServerResponseJsonString takes a server login reply, saves the user with the password
 * encrypted, stores the purge day and rebuilds the global list of OpenRma entries. The logged-in
 * user is kept in PreferenceUtil as an organization id, which login, doLogin and the server
 * handler set and logout resets. checkAccountLocked reads the lock flag from a server reply.
 */
package sg.com.meldetix.rikki.controller;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sqlcipher.database.SQLiteDatabase;

import sg.com.meldetix.framework.util.CEncryptionUtil;
import sg.com.meldetix.rikki.R;
import sg.com.meldetix.rikki.base.ApplicationConstants;
import sg.com.meldetix.rikki.base.BaseController;
import sg.com.meldetix.rikki.base.PreferenceUtil;
import sg.com.meldetix.rikki.database.model.RmaTransaction;
import sg.com.meldetix.rikki.database.model.User;
import sg.com.meldetix.rikki.model.GlobalVariable;
import sg.com.meldetix.rikki.model.OpenRma;
import sg.com.meldetix.rikki.util.ToastUtil;

public class UserController extends BaseController {
	/**
	 * DAO fetched once at construction and used by saveUser; other methods fetch it again from the
	 * helper.
	 */
	RuntimeExceptionDao<User, Integer> userDao;

	public UserController(ControllerHelper controllerHelper) {
		super(controllerHelper);
		userDao = getDatabaseHelper().getUserDao();
	}

	/**
	 * Looks the user up by primary key, which here is the organization id; returns null when no
	 * such row exists.
	 */
	public User getUser(Integer organizationId) {
		User user = getDatabaseHelper().getUserDao().queryForId(organizationId);
		return user;
	}

	/**
	 * Finds users whose userName equals the argument exactly and compares the encrypted password
	 * with the first match's stored value; users saved from a server reply have lowercased names.
	 * On a match it records the organization id as logged in and returns the user; otherwise it
	 * returns null.
	 */
	public User login(String userName, String password) {
		RuntimeExceptionDao<User, Integer> userDao = getDatabaseHelper().getUserDao();
		Map<String, Object> fields = new HashMap<String, Object>();
		fields.put("userName", userName);

		List<User> result = userDao.queryForFieldValuesArgs(fields);
		userDao.queryForAll();
		if (result.size() == 0) {
			return null;
		}
		if (CEncryptionUtil.encryptString(password).equals(result.get(0).getPassword())) {
			User loggedInUser = result.get(0);
			PreferenceUtil.getInstance(context).setLoggedInUserId(loggedInUser.getOrganizationId());

			return loggedInUser;
		}

		return null;
	}

	public void doLogin(User user)
	{
		PreferenceUtil pref = PreferenceUtil.getInstance(context);
		pref.setLoggedInUserId(user.getOrganizationId());
	}

	/**
	 * -1 marks that no user or role is logged in.
	 */
	public void logout()
	{
		PreferenceUtil pref = PreferenceUtil.getInstance(context);
		pref.setLoggedInUserId(-1);

		pref.setLoggedInRoleId(-1);
	}

	/**
	 * Returns false for null or when createOrUpdate throws; the exception is logged, not rethrown.
	 */
	public boolean saveUser(User user) {
		boolean saved = false;

		if (user == null)
			return false;

		SQLiteDatabase db = getDatabaseHelper().getWritableDatabase(ApplicationConstants.getCrypticSiren());

		db.beginTransaction();

		try {
			userDao.createOrUpdate(user);
			db.setTransactionSuccessful();
			saved = true;
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		finally{
			db.endTransaction();
		}
		return saved;
	}

	/**
	 * Returns true only when the reply reports success and the user was saved. Malformed JSON is
	 * logged and gives false, while a reply that parses but is not a JSON object throws
	 * ClassCastException to the caller.
	 */
	public boolean handleServerResponseJsonString(String responseJsonString, String password)
	{
		boolean loginSuccess = false;
		boolean saved = false;

		Gson gson = new GsonBuilder().setDateFormat("dd/MM/yyyy HH:mm").excludeFieldsWithoutExposeAnnotation().serializeNulls().create();

		try
		{
			JsonObject jResponseObject=(JsonObject) new JsonParser().parse(responseJsonString);

			// A reply without success shows a no-response error toast and returns false before any
			// stored data is touched.
			if(!jResponseObject.has("success")) {
				ToastUtil.showLongErrorToast(context, context.getString(R.string.msg_server_no_response));

				return false;
			}

			loginSuccess=jResponseObject.get("success").getAsBoolean();

			if(loginSuccess) {

				// data is mapped onto User with the Gson above, so only @Expose fields are read
				// and dates are parsed as dd/MM/yyyy HH:mm.
				User user = gson.fromJson(jResponseObject.get("data").getAsJsonObject(), User.class);
				// Storing the lowercased name and the encrypted form of the typed password lets
				// login() check the same credentials later without the server.
				user.setUsername(user.getUsername().toLowerCase());
				user.setPassword(CEncryptionUtil.encryptString(password));

				saved = saveUser(user);

				// purge_day is optional; when it is missing or null the stored value is left
				// unchanged.
				if(jResponseObject.has("purge_day")&&!jResponseObject.get("purge_day").isJsonNull())
				{
					PreferenceUtil.getInstance(context).setPurgeDay(jResponseObject.get("purge_day").getAsInt());
				}

					JsonArray jaOpenRmaList = new JsonArray();
					// A missing or JSON null "open_rma_list" leaves the list empty; any other
					// non-array throws ClassCastException.
					if(jResponseObject.has("open_rma_list")&&!jResponseObject.get("open_rma_list").isJsonNull())
						jaOpenRmaList = (JsonArray) jResponseObject.get("open_rma_list");

				// The global list is cleared on every successful reply, so a reply without
				// open_rma_list leaves it empty.
				GlobalVariable.getInstance().clearRmaList();

				PreferenceUtil.getInstance(context).setLoggedInUserId(user.getOrganizationId());
					if(jaOpenRmaList != null)
					{
						for(int i = 0; i < jaOpenRmaList.size(); i++)
						{
							JsonObject j_rma_transaction = jaOpenRmaList.get(i).getAsJsonObject();

							OpenRma new_openrma = new OpenRma();

							// rmaNumber is read without a null check. Every key checked below
							// except warrantyStatus must be present in each entry, because get
							// returns null for a missing key and the isJsonNull call then throws a
							// NullPointerException, which is not caught here.
							new_openrma.setRmaNumber(j_rma_transaction.get("rmaNumber").getAsString());

							if(!j_rma_transaction.get("serialNumber").isJsonNull())
								new_openrma.setSerialNumber(j_rma_transaction.get("serialNumber").getAsString());

							if(!j_rma_transaction.get("rmaConcurrentStatus").isJsonNull())
								new_openrma.setRmaConcurrentStatus(j_rma_transaction.get("rmaConcurrentStatus").getAsString());

							if(!j_rma_transaction.get("rmaHeaderStatus").isJsonNull())
								new_openrma.setRmaHeaderStatus(j_rma_transaction.get("rmaHeaderStatus").getAsString());

							if(!j_rma_transaction.get("primaryCustomerName").isJsonNull())
								new_openrma.setCustomerName(j_rma_transaction.get("primaryCustomerName").getAsString());

							if(!j_rma_transaction.get("customerAddress1").isJsonNull())
								new_openrma.setCustomerAddress1(j_rma_transaction.get("customerAddress1").getAsString());

							if(!j_rma_transaction.get("customerAddress2").isJsonNull())
								new_openrma.setCustomerAddress2(j_rma_transaction.get("customerAddress2").getAsString());

							if(!j_rma_transaction.get("customerAddress3").isJsonNull())
								new_openrma.setCustomerAddress3(j_rma_transaction.get("customerAddress3").getAsString());

							if(!j_rma_transaction.get("customerMobileNumber").isJsonNull())
								new_openrma.setCustomerMobileNumber(j_rma_transaction.get("customerMobileNumber").getAsString());

							if(!j_rma_transaction.get("transactionTypeId").isJsonNull())
								new_openrma.setTransactionTypeId(j_rma_transaction.get("transactionTypeId").getAsInt());

							if(!j_rma_transaction.get("modelDescription").isJsonNull())
								new_openrma.setModelDescription(j_rma_transaction.get("modelDescription").getAsString());

							if(!j_rma_transaction.get("problemDescription").isJsonNull())
								new_openrma.setProblemDescription(j_rma_transaction.get("problemDescription").getAsString());

							if(j_rma_transaction.has("warrantyStatus") && !j_rma_transaction.get("warrantyStatus").isJsonNull())
								new_openrma.setWarrantyStatus(j_rma_transaction.get("warrantyStatus").getAsString());

							if(!j_rma_transaction.get("warrantyStatusName").isJsonNull())
								new_openrma.setWarrantyStatusName(j_rma_transaction.get("warrantyStatusName").getAsString());

							if(!j_rma_transaction.get("engineerId").isJsonNull())
								new_openrma.setEngineerId(j_rma_transaction.get("engineerId").getAsString());

							if(!j_rma_transaction.get("engineerName").isJsonNull())
								new_openrma.setEngineerName(j_rma_transaction.get("engineerName").getAsString());

							if(!j_rma_transaction.get("createdDate").isJsonNull())
								new_openrma.setCreatedDate(j_rma_transaction.get("createdDate").getAsString());

							if(!j_rma_transaction.get("centerName").isJsonNull())
								new_openrma.setCenterName(j_rma_transaction.get("centerName").getAsString());

							// The same entry is also mapped whole onto RmaTransaction through the
							// Expose-only Gson, so the OpenRma holds both the picked fields and
							// the full record.
							RmaTransaction rmaTransaction = gson.fromJson(j_rma_transaction, RmaTransaction.class);

							new_openrma.setRmaTransaction(rmaTransaction);

							GlobalVariable.getInstance().getRmaList().add(new_openrma);
						}
					}
			}
		}catch(JsonSyntaxException ex)
		{
			ex.printStackTrace();
		}

		return loginSuccess && saved;
	}
	
	public boolean checkAccountLocked(String response)
	{
		// Starts as locked, so unparseable JSON or a reply without data or lockFlag counts as
		// locked. Only a lockFlag other than 1 unlocks.
		boolean accountLocked=true;
		
		try
		{
			JsonObject jo=(JsonObject) new JsonParser().parse(response);
			
			JsonObject data=jo.get("data").getAsJsonObject();
			
			// Read as a byte, e.g. 0 or 2 unlock and 1 locks. A root that is not a JSON object
			// throws ClassCastException, which the catch below does not cover.
			byte lockFlag=data.get("lockFlag").getAsByte();
			
			if(lockFlag!=1)
			{
				accountLocked=false;
			}
		}
		catch(JsonSyntaxException | NullPointerException | IllegalStateException ex)
		{
			ex.printStackTrace();
		}
		
		return accountLocked;
	}
}
