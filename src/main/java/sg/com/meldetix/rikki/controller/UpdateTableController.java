/*
 * Keeps local encrypted SQLite tables in step with server data and records, in UpdateTable rows,
 * when each named table was last refreshed. The two getUpdateDateTimeList overloads turn those
 * rows into JSON request bodies. The second also includes every local row's id and
 * update_datetime. handleServerDataJson takes the server's reply, cuts it into one chunk per table
 * and upserts each record inside one transaction per table, matching rows on a key column chosen
 * by table name. saveUpdateTables and saveUpdateTable stamp UpdateTable rows: a new table gets a
 * fixed start time and an existing one gets the current time.
 */
package sg.com.meldetix.rikki.controller;

import android.app.ActivityManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.sqlcipher.database.SQLiteDatabase;

import sg.com.meldetix.framework.util.CLog;
import sg.com.meldetix.framework.util.JsonUtil;
import sg.com.meldetix.rikki.R;
import sg.com.meldetix.rikki.base.ApplicationConstants;
import sg.com.meldetix.rikki.base.BaseController;
import sg.com.meldetix.rikki.base.PreferenceUtil;
import sg.com.meldetix.rikki.database.model.UpdateTable;
import sg.com.meldetix.rikki.util.BroadcastUtil;

public class UpdateTableController extends BaseController {
	/**
	 * DAO for UpdateTable rows, fetched once at construction and used by saveUpdateTable; the
	 * other methods fetch the DAO again from the helper.
	 */
	RuntimeExceptionDao<UpdateTable, Integer> updateTableDao;

	public UpdateTableController(ControllerHelper controllerHelper) 
	{
		super(controllerHelper);
		updateTableDao = getDatabaseHelper().getUpdateTableDao();
	}

	/**
	 * True only when the table exists and holds at least one row; queryForAll loads every row just
	 * to count them.
	 */
	public boolean hasInitialized()
	{
		return getDatabaseHelper().getUpdateTableDao().isTableExists() && getDatabaseHelper().getUpdateTableDao().queryForAll().size() != 0;
	}

	/**
	 * Serialises every UpdateTable row with JsonUtil's shared Gson and wraps the tree with
	 * JsonUtil.packageJson before returning it as a string.
	 */
	public String getUpdateTableJsonString()
	{
		List<UpdateTable> updateTableList = getDatabaseHelper().getUpdateTableDao().queryForAll();
		return JsonUtil.packageJson(context, JsonUtil.getGson().toJsonTree(updateTableList)).toString();
	}

	/**
	 * Builds {"updateTables":[{"table_name","update_datetime"}...],"language":"EN"}, wrapped by
	 * packageJson. Only tables named in selectedTable that already have an UpdateTable row appear.
	 * An empty selectedTable, or an SQLException while querying, gives an empty array.
	 */
	public String getUpdateDateTimeList(List<String> selectedTable)
	{
		getDatabaseHelper().getReadableDatabase(ApplicationConstants.getCrypticSiren());
        Gson gson = new GsonBuilder().setDateFormat("dd/MM/yyyy HH:mm").excludeFieldsWithoutExposeAnnotation().serializeNulls().create();
		JsonArray jaUpdateTables = new JsonArray();
        JsonObject jUpdateTables = new JsonObject();

		if(selectedTable.size()>0)
		{
			try {
				RuntimeExceptionDao<UpdateTable, Integer> updateTableDao = getDatabaseHelper().getUpdateTableDao();
				QueryBuilder<UpdateTable, Integer> queryBuilder = updateTableDao.queryBuilder();
				PreparedQuery<UpdateTable> values = queryBuilder.where().in("table_name", selectedTable).prepare();
				List<UpdateTable> updateTables = getDatabaseHelper().getUpdateTableDao().query(values);

				for(UpdateTable updateTable: updateTables)
				{
					String tableName = updateTable.getTableName();

					JsonObject jUpdateTable = new JsonObject();
					jUpdateTable.addProperty("table_name",tableName);

					// Only the calendar day is sent, formatted with the device's default locale;
					// the time of day is dropped.
					String updated = new SimpleDateFormat("yyyy-MM-dd").format(updateTable.getUpdateDatetime().getTime());
					jUpdateTable.addProperty("update_datetime",updated);

					jaUpdateTables.add(jUpdateTable);
				}

			} catch (SQLException e) {
			}
		}

        jUpdateTables.add("updateTables", jaUpdateTables);

		jUpdateTables.addProperty("language", "EN");

		// The Gson built above only controls how the packaged tree is written out; the dates in it
		// are already plain strings.
		return gson.toJson(JsonUtil.packageJson(context, jUpdateTables));
	}

	/**
	 * Builds, for each table, a map from every local row's id to its update_datetime so the server
	 * can compare them. minID and maxID are copied into each entry unchanged and do not filter
	 * rows. Returns the packaged array as a string.
	 */
	public String getUpdateDateTimeList(List<String> selectedTable, int minID, int maxID)
	{

		SQLiteDatabase db = getDatabaseHelper().getReadableDatabase(ApplicationConstants.getCrypticSiren());
		JsonArray jaUpdateTables = new JsonArray();

		if(selectedTable.size()>0)
		{
			try {
				RuntimeExceptionDao<UpdateTable, Integer> updateTableDao = getDatabaseHelper().getUpdateTableDao();
				QueryBuilder<UpdateTable, Integer> queryBuilder = updateTableDao.queryBuilder();
				PreparedQuery<UpdateTable> values = queryBuilder.where().in("table_name", selectedTable).prepare();
				List<UpdateTable> updateTables = getDatabaseHelper().getUpdateTableDao().query(values);

				// No entry in the update table yet: send an empty date list for each table
				if(updateTables.size()==0)
				{
					// Tables without an UpdateTable row are listed only in this branch; once any
					// requested table has a row, requested tables without one are left out of the
					// result.
					for(String tableName:selectedTable)
					{
						JsonObject jUpdateTable = new JsonObject();
						jUpdateTable.addProperty("tableName",tableName);

						JsonObject jDateList = new JsonObject();
						jUpdateTable.add("updateDatetimeList", jDateList);
						jUpdateTable.addProperty("minID",minID);
						jUpdateTable.addProperty("maxID",maxID);
						jaUpdateTables.add(jUpdateTable);
					}
				}
				else
				{
					for(UpdateTable updateTable: updateTables)
					{
						String tableName = updateTable.getTableName();

						JsonObject jUpdateTable = new JsonObject();
						jUpdateTable.addProperty("tableName",tableName);

						JsonObject jDateList = new JsonObject();
						// The id column is derived from the table name, e.g. table "parts" is read
						// through column "parts_id", so each listed table must follow that naming.
						String column_id = tableName+"_id";

						CLog.write("Table name: "+tableName);
						// No selection or limit, so the map covers the whole table.
						Cursor cursor = db.query(
								tableName,
								new String[]{column_id, "update_datetime"},
								null,
								null,
								null,
								null,
								null
						);
						int id_index=cursor.getColumnIndex(column_id);
						int date_index=cursor.getColumnIndex("update_datetime");
						if(cursor.moveToFirst())
						{
							do{
								int id=cursor.getInt(id_index);
								String date=cursor.getString(date_index);
								// Keys are ids as strings, e.g. id 7 gives key "7"; a repeated id
								// replaces the earlier date.
								jDateList.addProperty(Integer.toString(id), date);
							}while(cursor.moveToNext());
						}
						cursor.close();

						jUpdateTable.add("updateDatetimeList", jDateList);
						jUpdateTable.addProperty("minID",minID);
						jUpdateTable.addProperty("maxID",maxID);
						jaUpdateTables.add(jUpdateTable);
					}
				}

			} catch (SQLException e) {
			}
		}

		return JsonUtil.packageJson(context, jaUpdateTables).toString();
	}

	/**
	 * Returns true only when at least one table was written and none failed. Tables missing
	 * locally, or whose columns cannot be read, are skipped without counting as failures; if every
	 * table is skipped the result is false.
	 */
	public boolean handleServerDataJson(String jsonData, boolean showMessage)
	{
		boolean updated = false;
		boolean failed = false;

		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		int memClass = am.getMemoryClass();
		int largeMemClass = am.getLargeMemoryClass();
		Log.d("onCreate"  ,"memoryClass:" + Integer.toString(memClass));
		Log.d("onCreate"  ,"largeMemClass:" + Integer.toString(largeMemClass));

		// The reply is expected as
		// [{"tableName":"a","data":[...]},{"tableName":"b","data":[...]}]. Dropping the outer
		// brackets and splitting on },{"tableName": gives chunk 0 {"tableName":"a","data":[...]
		// and chunk 1 "b","data":[...]}, so the first chunk's name is cut out differently from the
		// rest.
		JsonParser parser=new JsonParser();
		// Split the raw response into one chunk per table
		String[] tables=jsonData.length()<=2?new String[0]:jsonData.substring(1, jsonData.length()-1).split("\\},\\{\"tableName\"\\:") ;

		// An empty body or an empty table list ("[]" or "{}") has no chunks: nothing changed.
		if(tables.length==0)
		{
			if(showMessage)
				BroadcastUtil.broadcastToastMessage(context, R.drawable.ic_sentiment_satisfied_white_24dp, R.string.msg_data_up_to_date);
			return false;
		}

		SQLiteDatabase db=getDatabaseHelper().getWritableDatabase(ApplicationConstants.getCrypticSiren());

		PreferenceUtil pref = PreferenceUtil.getInstance(context);

		for(int i=0;i<tables.length;i++) {
			// A collection is requested before each chunk. Once its data is copied, tables[i] is
			// blanked so the array no longer keeps the raw chunk alive.
			System.gc();
			// For chunk 0 the name starts two characters after "tableName" (skipping :") and ends
			// two before "data" (skipping ",). Later chunks begin with the name's opening quote,
			// so the name runs from index 1 to the last "data" minus 2; "b","data":[...]} yields
			// b.
			String tableName=i==0?tables[i].substring(tables[i].indexOf("\"tableName\"")+"\"tableName\"".length()+2,tables[i].indexOf("\"data\"")-2):tables[i].substring(1,tables[i].lastIndexOf("\"data\"")-2);

			CLog.write(String.format("Begin updating table %s .", tableName));

			// Skips "data": to start at the array's [ and stops after the last ] in the chunk,
			// which excludes the chunk's trailing }.
			String dataJSON=tables[i].substring(tables[i].indexOf("\"data\"")+"\"data\"".length()+1,tables[i].lastIndexOf("]")+1);
			tables[i]="";
			// Key column used to match existing rows
			String key="materialNumber";

			// The key stays materialNumber only for pageCountCheckConfig and
			// repairFieldCheckConfig. The tables listed below get their own key, and any other
			// table name gets an empty string.
			if(tableName.equals("repairActionTaken"))
			{
				key="remedyCode";
			}
			else if(tableName.equals("repairFaultAnalysis"))
			{
				key="entryId";
			}else if(tableName.equals("checkInk")||tableName.equals("purchaseInk")||tableName.equals("icType"))
			{
				key="code";
			}else if(tableName.equals("partCallMobile"))
			{
				key="id";
			}
			else if(!tableName.equals("pageCountCheckConfig")&&!tableName.equals("repairFieldCheckConfig"))
			{
				key="";
			}


			// Server tables with no local counterpart are skipped rather than created.
			if(!doesTableExists(tableName,db))
			{
				Log.d("RIKI", "Table not found");

				continue;
			}

			// These names drive fillInContentValues, which drops any JSON field that is not a
			// column here.
			String[] allColumns=getColumnNames(tableName, db);
			if(allColumns==null)
			{
				continue;
			}

			// One transaction per table: an exception inside rolls back only this table's rows
			// because setTransactionSuccessful is not reached, while tables written earlier stay
			// committed.
			db.beginTransaction();
			try
			{
				// JsonReader streams the array so each record is parsed on its own instead of
				// building the whole array as one tree.
				ByteArrayInputStream is=new ByteArrayInputStream(dataJSON.getBytes());
				JsonReader reader = new JsonReader(new InputStreamReader(is, "UTF-8"));
				reader.beginArray();
				while (reader.hasNext()) {
					JsonObject record=parser.parse(reader).getAsJsonObject();
					// For partCallMobile the match value is partCall, organizationID,
					// transactionTypeID and moduleID joined together, e.g. P1, 10, 2 and 5 give
					// P11025, which is compared with the id column. Other tables use the record's
					// own value of key. A missing key field throws and fails the whole table.
					String main_key=tableName.equals("partCallMobile")?record.get("partCall").getAsString()+record.get("organizationID").getAsString()+record.get("transactionTypeID").getAsString()+record.get("moduleID").getAsString():record.get(key).getAsString();
					// A row counts as existing if any row has that key value; the update below
					// then rewrites every row that matches it.
					Cursor cur=db.query(tableName, new String[]{key}, key+" = ?" , new String[]{main_key}, null, null, null);
					boolean exist = cur.getCount()>0?true:false;
					if(!cur.isClosed())
						cur.close();

					// The same values serve insert and update, so a field absent from the record
					// leaves that column unchanged on update and at its default on insert.
					ContentValues cv=fillInContentValues(record, allColumns);

					if(exist)
					{
						db.update(tableName, cv,key+"=?", new String[]{main_key});
					}		
					else
					{
						db.insert(tableName, null, cv);
					}
				}

				reader.endArray();

				reader.close();

				CLog.write(String.format("Table %s has been updated.", tableName));

				db.setTransactionSuccessful();
			}
			
			catch(Exception ex)
			{
				ex.printStackTrace();
				
				CLog.write(String.format("Table %s failed to update. [%s]", tableName, ex.getMessage()));
				
				// A failed table makes the whole result false, even if a later table succeeds.
				updated=false;
				failed=true;
				// continue skips updated=true, but the finally block still ends the transaction,
				// which rolls this table back.
				continue;
			}
			finally
			{
				db.endTransaction();
			}
			updated=true;
			
		}

		// Recorded after the loop whether or not any table failed or was skipped, as is the
		// success toast below.
		pref.setLastSuccessfulUpdateTime(new Date().getTime());

		if(showMessage)
			BroadcastUtil.broadcastToastMessage(context, R.drawable.ic_sentiment_very_satisfied_white_24dp, R.string.msg_data_updated);

		return updated && !failed;
	}

	/**
	 * Looks the name up in sqlite_master with a bound argument; a null cursor is treated as the
	 * table not existing.
	 */
	public boolean doesTableExists(String tableName, SQLiteDatabase db)
	{
		boolean exist=false;
		String table_list_sql="SELECT DISTINCT tbl_name FROM sqlite_master WHERE tbl_name=?";
		Cursor table_list_cursor=db.rawQuery(table_list_sql,new String[]{tableName});
		if (table_list_cursor!=null)
		{
			exist=table_list_cursor.getCount() > 0 ? true : false;
			table_list_cursor.close();
		}
		return exist;
	}

	/**
	 * Returns the table's column names, or null if reading them throws. The name is concatenated
	 * into the SQL, and WHERE 0 matches no rows while the cursor still carries the column list.
	 */
	public String[] getColumnNames(String tableName, SQLiteDatabase db)
	{
		//Read the column names to a string array
		String column_sql="SELECT * FROM "+tableName+" WHERE 0";
		Cursor c = null;
		String[] allColumns=null;
		c= db.rawQuery(column_sql,null);
		if (c!=null) {
			try {
				// Extract the column names
				allColumns = c.getColumnNames();
			}catch(Exception ex)
			{
				// No need to handle

			}finally{
				c.close();
			}
		}
		return allColumns;
	}

	
	/**
	 * Copies only fields whose names exactly match a column (case-sensitive). JSON null becomes
	 * SQL NULL and every other value becomes its string form, e.g. 12 becomes "12" and true
	 * becomes "true". A nested object has no string form and throws, which fails the table being
	 * written.
	 */
	private ContentValues fillInContentValues(JsonObject record, String[] allColumns)
	{
		ContentValues cv=new ContentValues();
		
		for (Map.Entry<String, JsonElement> fieldValue : record.entrySet()) {
			String fieldName = fieldValue.getKey();
			
			// Throw away fields that are not in database
			boolean valid_field = false;
			
			// Linear scan for each field, so the cost grows with fields times columns.
			for(int i = 0; i < allColumns.length; i++)
			{
				if(allColumns[i].equals(fieldName))
				{
					valid_field = true;
					break;
				}
			}
			if(!valid_field)
			{
				continue;
			}
			JsonElement value=fieldValue.getValue();


			if(value.isJsonNull())
			{
				cv.putNull(fieldName);
			}
			else {
				cv.put(fieldName, value.getAsString());
			}
		}
		return cv;
	}

	/**
	 * Returns the first UpdateTable row with this table_name, or null when there is none or the
	 * query throws.
	 */
	private UpdateTable checkUpdateTableExist(String tableName)
	{
		RuntimeExceptionDao<UpdateTable, Integer> updateTableDao = getDatabaseHelper().getUpdateTableDao();
		QueryBuilder<UpdateTable, Integer> queryBuilder = updateTableDao.queryBuilder();
		List<UpdateTable> queryResult = new ArrayList<UpdateTable>();
		UpdateTable updateTableToReturn = null;

		try {
			Where<UpdateTable, Integer> where = queryBuilder.where();
			where.eq("table_name", tableName);
			queryResult = queryBuilder.query();
			if (queryResult.size() > 0)
				{
					updateTableToReturn = queryResult.get(0);
				}
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return updateTableToReturn;
	}

	/**
	 * 
	 * @param table_list Listing of UpdateTable name
	 * @return true if success, false if fail.
	 */
	public boolean saveUpdateTables(List<String> table_list)
	{
		boolean all_saved = true;
		// A failed save does not stop the loop; every name is still attempted, and the result is
		// false if any one failed.
		for(String table_name: table_list)
		{
			UpdateTable queryResult = checkUpdateTableExist(table_name);
			if(queryResult == null)
			{
				// A fresh object has no stored row yet, so saveUpdateTable gives it the fixed
				// start time rather than the current time.
				UpdateTable new_update_table = new UpdateTable();
				new_update_table.setTableName(table_name);
				if(!saveUpdateTable(new_update_table))
					all_saved = false;
			}
			else
			{
				if(!saveUpdateTable(queryResult))
					all_saved = false;
			}

		}
		return all_saved;
	}

	/**
	 * 
	 * @param updateTable The UpdateTable ready for creation / update
	 * @return true if success, false if fail.
	 */
	public boolean saveUpdateTable(UpdateTable updateTable) {
		boolean saved = false;
		
		if (updateTable == null)
			return false;
		
		PreferenceUtil.getInstance(context).getLoggedInUserId();
		
		SQLiteDatabase db = getDatabaseHelper().getWritableDatabase(ApplicationConstants.getCrypticSiren());

		db.beginTransaction();
		
		try {
			// A table that is already recorded gets the current time; a new one gets a fixed start
			// time parsed below.
			if(checkUpdateTableExist(updateTable.getTableName())!=null)
			{
				updateTable.setUpdateDatetime(Calendar.getInstance());
			}
			else
			{
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse("2015-01-01"));
				updateTable.setUpdateDatetime(calendar);
			}
				
			// createOrUpdate inserts a new row or updates an existing one; if it throws, saved
			// stays false and the transaction ends without being marked successful.
			updateTableDao.createOrUpdate(updateTable);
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
	
}
