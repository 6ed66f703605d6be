/*
 * Keeps the device's RMA transactions for engineers and moves them between local storage and
 * server JSON. Reads go through rmaTransactionDao and are then filled in with customer, machine
 * and appointment objects taken from other controllers reached through the ControllerHelper.
 * Server replies are parsed with Gson set to "dd/MM/yyyy HH:mm" dates and to @Expose fields only.
 * New RMAs from a download are stored with all their related records, and replies to a submission
 * are merged with values that only the device holds. Every RMA row is written through
 * saveRmaTransaction, and purging removes an RMA's dependent records through each owning
 * controller before removing the RMA row.
 */
package sg.com.meldetix.rikki.controller;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.misc.TransactionManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import net.sqlcipher.database.SQLiteDatabase;

import sg.com.meldetix.framework.util.CDateUtil;
import sg.com.meldetix.rikki.R;
import sg.com.meldetix.rikki.base.ApplicationConstants;
import sg.com.meldetix.rikki.base.BaseController;
import sg.com.meldetix.rikki.base.PreferenceUtil;
import sg.com.meldetix.rikki.database.model.AppointmentInformation;
import sg.com.meldetix.rikki.database.model.BaseForm;
import sg.com.meldetix.rikki.database.model.BillingSku;
import sg.com.meldetix.rikki.database.model.Customer;
import sg.com.meldetix.rikki.database.model.Machine;
import sg.com.meldetix.rikki.database.model.PartChangeInformation;
import sg.com.meldetix.rikki.database.model.RepairActivity;
import sg.com.meldetix.rikki.database.model.RmaTransaction;
import sg.com.meldetix.rikki.database.model.SpareInformation;
import sg.com.meldetix.rikki.model.MobileRMARecordDTO;
import sg.com.meldetix.rikki.util.ToastUtil;

public class RmaController extends BaseController {

	/**
	 * Keyed by the RMA number string, which is why queryForId and deleteById take the RMA number.
	 * The initializer runs after the BaseController constructor returns, so the database helper is
	 * already available here.
	 */
	RuntimeExceptionDao<RmaTransaction, String> rmaTransactionDao = getDatabaseHelper().getRmaTransactionDao();

	public RmaController(ControllerHelper controllerHelper) {
		super(controllerHelper);
	}

	public List<RmaTransaction> getOpenRmaTransactions(int engineerId) {
		List<RmaTransaction> list = new ArrayList<>();
		try {
			// rmaHeaderStatus is compared as a string in SQL, so "R0007" is kept here while
			// "R0008" and above go to getCompletedRmaTransactions. A row with a null status
			// matches neither comparison. On SQLException the empty list is passed on and
			// returned.
			list = rmaTransactionDao.queryBuilder().orderBy("rmaNumber", true).where().lt("rmaHeaderStatus", "R0008").and().eq("engineerId", engineerId).query();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return setExtraInfoToRMa(list);
	}

	/**
	 * Selects by form_status, not by header status, so a record can appear here and also in one of
	 * the header-status lists.
	 */
	public List<RmaTransaction> getPendingSubmissionRmaTransactions(int engineerId) {
		return getRmaTransactions(engineerId, Arrays.asList(BaseForm.FORM_STATUS_PENDING_SUBMISSION));
	}

	public List<RmaTransaction> getCompletedRmaTransactions(int engineerId) {
		List<RmaTransaction> list = new ArrayList<>();
		try {
			list = rmaTransactionDao.queryBuilder().orderBy("rmaNumber", true).where().ge("rmaHeaderStatus", "R0008").and().eq("engineerId", engineerId).query();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return setExtraInfoToRMa(list);
	}

	private List<RmaTransaction> getRmaTransactions(int engineerId, List<Integer> statuses) {
		List<RmaTransaction> list = new ArrayList<>();
		try {
			list = rmaTransactionDao.queryBuilder().orderBy("rmaNumber", true).where().in("form_status", statuses).and().eq("engineerId", engineerId).query();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return setExtraInfoToRMa(list);
	}

	/**
	 * Fills the transient customer, machine and appointment fields of each entry in place and
	 * returns the same list.
	 */
	private List<RmaTransaction> setExtraInfoToRMa(List<RmaTransaction> list) {

		for (int i = 0; i < list.size(); i++) {
			// Looks first for the customer copy stored for this RMA number, which the download
			// stamps with the RMA number. It falls back to any customer with the same customer
			// number.
			Customer customer = getControllerHelper().getCustomerController().getCustomerByCustomerNumberAndRmaNumber(list.get(i).getPrimaryCustomer(), list.get(i).getRmaNumber());
			if (customer == null) {
				customer = getControllerHelper().getCustomerController().getCustomerByCustomerNumber(list.get(i).getPrimaryCustomer());
			}

			list.get(i).setCustomer(customer);
			list.get(i).setMachine(getControllerHelper().getMachineController().getMachineBySerialNumber(list.get(i).getSerialNumber()));
			list.get(i).setAppointmentInformation(getControllerHelper().getAppointmentInformationController().getAppointmentInformationByRmaNumber(list.get(i).getRmaNumber()));
		}
		return list;
	}

	/**
	 * Saves the RMAs and their related objects from the server response, within one transaction.
	 */
	public boolean handleServerResponseJsonString(final String serverRmaNoListResponseString) {
		// Stays false when the transaction rolls back or the call returns false.
		boolean result = false;
		try {
			// callInTransaction commits when call() returns and rolls back when it throws. The
			// early return false paths commit nothing because nothing has been written yet.
			result = TransactionManager.callInTransaction(getDatabaseHelper().getConnectionSource(), new Callable<Boolean>() {
				@Override
				public Boolean call() throws Exception {
					try {
						SpareInfoController spareInfoController = getControllerHelper().getSpareInfoController();
						PartInfoController partInfoController = getControllerHelper().getPartInfoController();
						RepairActivityController repairActivityController = getControllerHelper().getRepairActivityController();
						BillingSkuController billingSkuController = getControllerHelper().getBillingSkuController();
						// A top-level value that is not a JSON object fails this cast, and the
						// exception rolls back the call.
						JsonObject jobject = (JsonObject) new JsonParser().parse(serverRmaNoListResponseString);
						// A reply without "success" shows an error toast. A reply with
						// "success":false returns false without a toast.
						if (!jobject.has("success")) {
							ToastUtil.showLongErrorToast(context, context.getString(R.string.msg_server_no_response));
							return false;
						} else {
							boolean success = jobject.get("success").getAsBoolean();
							if (!success) {
								return false;
							}

						}
						// A missing "data" key gives null, so the loop is skipped and true is
						// returned with nothing saved.
						JsonArray resultsArr = (JsonArray) jobject.get("data");
						GsonBuilder gsonb = new GsonBuilder();
						gsonb.setDateFormat("dd/MM/yyyy HH:mm");
						gsonb.excludeFieldsWithoutExposeAnnotation().serializeNulls();
						Gson gson = gsonb.create();
						if (resultsArr != null) {
							for (int i = 0; i < resultsArr.size(); i++) {
								JsonObject object = resultsArr.get(i).getAsJsonObject();
								RmaTransaction rmaTransaction = null;
								rmaTransaction = gson.fromJson(object.get("rmaInformation").getAsJsonObject(), RmaTransaction.class);

								// RMAs already stored on the device are skipped whole, so a
								// download never overwrites local edits or their related records.
								if (getRmaByRmaNumber(rmaTransaction.getRmaNumber()) == null) {
									rmaTransaction.setFormStatus(BaseForm.FORM_STATUS_NEW);
									// The repair time number is seeded from the server's visit
									// count. If that count equals RmaTransaction.FOURTH_TIME,
									// isExceedThirdTime becomes 1; any other count gives 0.
									rmaTransaction.setRepairTimeNumber(rmaTransaction.getNoOfVisit());
									if (rmaTransaction.getRepairTimeNumber().equals(RmaTransaction.FOURTH_TIME)) {
										rmaTransaction.setIsExceedThirdTime((byte) 1);
									} else {
										rmaTransaction.setIsExceedThirdTime((byte) 0);
									}
									// Related records are stored only when the RMA row was saved.
									// A failed save skips them and the loop moves on to the next
									// entry.
									if (saveRmaTransaction(rmaTransaction)) {
										Machine machine = null;
										machine = gson.fromJson(object.get("machineInformation").getAsJsonObject(), Machine.class);

										MachineController machineController = getControllerHelper().getMachineController();
										machineController.saveMachine(machine);

										Customer primaryCustomer = gson.fromJson(object.get("customerInformation").getAsJsonObject(), Customer.class);
										// The RMA number is stamped on the customer so the per-RMA
										// lookups in setExtraInfoToRMa and getRmaByRmaNumber find
										// this copy.
										primaryCustomer.setRmaNumber(rmaTransaction.getRmaNumber());
										getControllerHelper().getCustomerController().saveCustomer(primaryCustomer);
										// When the machine names a non-empty secondary customer,
										// "customerInformationSecondary" must be an object. If it
										// is not, the exception rolls back the whole download.
										if (machine.getSecondaryCustomer() != null && !machine.getSecondaryCustomer().isEmpty()) {
											Customer secondaryCustomer = gson.fromJson(object.get("customerInformationSecondary").getAsJsonObject(), Customer.class);
											secondaryCustomer.setRmaNumber(rmaTransaction.getRmaNumber());
											getControllerHelper().getCustomerController().saveCustomer(secondaryCustomer);
										}

										if (object.has("appointmentInformation")) {
											AppointmentInformation appointmentInformation = gson.fromJson(object.get("appointmentInformation").getAsJsonObject(), AppointmentInformation.class);
											appointmentInformation.setRmaNumber(rmaTransaction.getRmaNumber());
											getControllerHelper().getAppointmentInformationController().saveAppointmentInformation(appointmentInformation);
										}

										// Billing SKUs, spares, parts and repair activities are
										// optional. A missing key yields null and the matching
										// block is skipped.
										if (object.has("billingSkus")) {
											JsonArray billingSkusArr = (JsonArray) object.get("billingSkus");
											if (billingSkusArr != null && billingSkusArr.size() > 0) {
												for (int j = 0; j < billingSkusArr.size(); j++) {
													BillingSku billingSku = gson.fromJson(billingSkusArr.get(j).getAsJsonObject(), BillingSku.class);
													billingSku.setRmaNumber(rmaTransaction.getRmaNumber());
													billingSkuController.save(billingSku);
												}
											}

										}

										JsonArray sparesArr = (JsonArray) object.get("spares");
										if (sparesArr != null) {
											for (int k = 0; k < sparesArr.size(); k++) {
												SpareInformation spareInformation = gson.fromJson(sparesArr.get(k).getAsJsonObject(), SpareInformation.class);
												spareInformation.setRmaNumber(rmaTransaction.getRmaNumber());
												spareInfoController.save(spareInformation);
											}
										}

										JsonArray partsArr = (JsonArray) object.get("parts");
										if (partsArr != null) {
											for (int l = 0; l < partsArr.size(); l++) {
												PartChangeInformation partInfo = gson.fromJson(partsArr.get(l).getAsJsonObject(), PartChangeInformation.class);
												partInfoController.save(partInfo);
											}
										}

										JsonArray repairActivitiesArr = (JsonArray) object.get("repairActivities");
										if (repairActivitiesArr != null && repairActivitiesArr.size() > 0) {
											for (int m = 0; m < repairActivitiesArr.size(); m++) {
												RepairActivity repairActivity = gson.fromJson(repairActivitiesArr.get(m).getAsJsonObject(), RepairActivity.class);
												// Marks each activity as delivered by the server
												// rather than entered on the device.
												repairActivity.setIsFromWeb((byte) 1);
												repairActivityController.saveRepairActivity(repairActivity);
											}
										}
									}
								}
							}
						}

					} catch (Exception e) {
						e.printStackTrace();
						// Rethrowing is what makes TransactionManager roll back. Swallowing the
						// exception here would commit a partial download.
						throw e;
					}
					return true;
				}
			});
		} catch (JsonSyntaxException e1) {
			e1.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Returns true only when the reply has "success":true and updateFromServerResponse merges it
	 * without error. A parse failure or missing key is caught and logged, and the method returns
	 * false.
	 */
	public boolean handleSubmitResponseJsonString(String responseJsonString) {
		boolean result = false;
		try {
			JsonObject jobject = (JsonObject) new JsonParser().parse(responseJsonString);
			if (!jobject.has("success")) {
				ToastUtil.showLongErrorToast(context, context.getString(R.string.msg_server_no_response));
				return false;
			} else {
				result = jobject.get("success").getAsBoolean();
				if (result) {
					result = updateFromServerResponse(jobject);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			Log.d("RIKI", "ERROR: " + e.getMessage());
		}
		return result;
	}

	/**
	 * Returns false when the RMA in the reply is not stored locally, or when a step inside the
	 * transaction throws.
	 */
	private boolean updateFromServerResponse(JsonObject jobject) {
		boolean result = true;
		PartInfoController partInfoController = getControllerHelper().getPartInfoController();
		AppointmentInformationController appointmentInformationController = getControllerHelper().getAppointmentInformationController();
		GsonBuilder gsonb = new GsonBuilder();
		gsonb.setDateFormat("dd/MM/yyyy HH:mm");
		gsonb.excludeFieldsWithoutExposeAnnotation().serializeNulls();
		Gson gson = gsonb.create();
		RmaTransaction rmaTransaction;

		// A reply without "rmaInformation" throws here, outside the local try;
		// handleSubmitResponseJsonString catches it and returns false.
		rmaTransaction = gson.fromJson(jobject.get("rmaInformation").getAsJsonObject(), RmaTransaction.class);

		RmaTransaction storedRmaTransaction = getRmaByRmaNumber(rmaTransaction.getRmaNumber());
		if (storedRmaTransaction != null) {

			// Begins a transaction that is marked successful only after every step below
			// completes. endTransaction in the finally block closes it on both paths.
			SQLiteDatabase db = getDatabaseHelper().getWritableDatabase(ApplicationConstants.getCrypticSiren());
			db.beginTransaction();
			try {

				// The form status is forced to 2 whatever the server sent.
				rmaTransaction.setFormStatus(2);

				// The fourth-visit dates, repair time number, used-part confirmation, T&C flags,
				// signatory and signature are copied from the stored record, so the server copy
				// cannot replace these device-held values.
				rmaTransaction.setArrivalDate4(storedRmaTransaction.getArrivalDate4());
				rmaTransaction.setRepairStartDate4(storedRmaTransaction.getRepairStartDate4());
				rmaTransaction.setRepairEndDate4(storedRmaTransaction.getRepairEndDate4());
				rmaTransaction.setRepairTimeNumber(storedRmaTransaction.getRepairTimeNumber());
				// Applies the same FOURTH_TIME rule as the download, but to the stored repair time
				// number.
				if (rmaTransaction.getRepairTimeNumber().equals(RmaTransaction.FOURTH_TIME)) {
					rmaTransaction.setIsExceedThirdTime((byte) 1);
				} else {
					rmaTransaction.setIsExceedThirdTime((byte) 0);
				}

				rmaTransaction.setMobileConfirmedUsedPart(storedRmaTransaction.isMobileConfirmedUsedPart());

				rmaTransaction.setTncRead(storedRmaTransaction.getTncRead());
				rmaTransaction.setTncChecked(storedRmaTransaction.getTncChecked());
				rmaTransaction.setSignatoryName(storedRmaTransaction.getSignatoryName());
				rmaTransaction.setSignature(storedRmaTransaction.getSignature());

				saveRmaTransaction(rmaTransaction);

				// Either customer may be missing from the reply. When present, each is saved
				// through saveCustomerDataWhileSync so the existing row's id is reused.
				if (jobject.has("customerInformation")) {
					Customer primaryCustomer = gson.fromJson(jobject.get("customerInformation").getAsJsonObject(), Customer.class);
					saveCustomerDataWhileSync(primaryCustomer, rmaTransaction.getRmaNumber());
				}
				if (jobject.has("customerInformationSecondary")) {
					Customer secondaryCustomer = gson.fromJson(jobject.get("customerInformationSecondary").getAsJsonObject(), Customer.class);
					saveCustomerDataWhileSync(secondaryCustomer, rmaTransaction.getRmaNumber());
				}

				if (jobject.has("appointmentInformation")) {
					AppointmentInformation appointmentInformation = gson.fromJson(jobject.get("appointmentInformation").getAsJsonObject(), AppointmentInformation.class);
					appointmentInformation.setRmaNumber(rmaTransaction.getRmaNumber());
					appointmentInformationController.saveAppointmentInformation(appointmentInformation);
				}

				JsonArray partsArr = (JsonArray) jobject.get("parts");
				if (partsArr != null) {
					for (int l = 0; l < partsArr.size(); l++) {
						PartChangeInformation partInfo = gson.fromJson(partsArr.get(l).getAsJsonObject(), PartChangeInformation.class);
						// Quantities the engineer confirmed on the device win over the server's
						// values, but only when they are positive. A local 0 or null keeps the
						// server value, and so does a server line not stored on the device.
						PartChangeInformation partFromMobile = partInfoController.getPartInfoByLineNumber(rmaTransaction.getRmaNumber(), partInfo.getItemLineNumber());
						if (partFromMobile != null && partFromMobile.getConfirmUseQuantity() > 0) {
							partInfo.setConfirmUseQuantity(partFromMobile.getConfirmUseQuantity());
						}
						if (partFromMobile != null && partFromMobile.getConfirmUnusedQuantity() != null && partFromMobile.getConfirmUnusedQuantity() > 0) {
							partInfo.setConfirmUnusedQuantity(partFromMobile.getConfirmUnusedQuantity());
						}
						// Every part saved from the reply is flagged with fromMobile 0, including
						// parts whose quantities came from the device.
						partInfo.setFromMobile(0);
						partInfoController.save(partInfo);
					}
				}

				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
				result = false;
			} finally {
				db.endTransaction();
			}
		} else {
			// Without a stored copy there is nothing to merge, so nothing is written.
			result = false;
		}
		return result;
	}

	/**
	 * Stamps the customer with the RMA number and carries over the customerId of a stored copy for
	 * the same customer number and RMA. A customer with a null customer number is not saved.
	 */
	private void saveCustomerDataWhileSync(Customer customerData, String rmaNumber) {
		CustomerController customerController = getControllerHelper().getCustomerController();
		customerData.setRmaNumber(rmaNumber);
		if (customerData.getCustomerNumber() != null) {
			Customer storedCustomer = customerController.getCustomerByCustomerNumberAndRmaNumber(customerData.getCustomerNumber(), rmaNumber);
			if (storedCustomer != null) {
				customerData.setCustomerId(storedCustomer.getCustomerId());
			}
			getControllerHelper().getCustomerController().saveCustomer(customerData);
		}
	}

	/**
	 * Returns false only when the body cannot be read as an object, or when saving a parsed record
	 * returns false. Exceptions on single records are logged and do not change the result. A body
	 * without a "result" array returns true.
	 */
	public boolean handleCheckNvramStatusServerResponseJsonString(String body) {
		boolean result = true;
		JsonObject jobject = null;
		try {
			jobject = (JsonObject) new JsonParser().parse(body);
			JsonArray arr = (JsonArray) jobject.get("result");
			if (arr != null) {
				for (int i = 0; i < arr.size(); i++) {
					try {
						JsonObject obj = arr.get(i).getAsJsonObject();
						String rmaNumber = obj.get("rmaNumber").getAsString();
						int nvRamCaptured = obj.get("nvRamCaptured").getAsInt();

						RmaTransaction rt = getControllerHelper().getRmaController().getRmaByRmaNumber(rmaNumber);
						rt.setNvRamCaptured(nvRamCaptured);

						// When "rmaHeaderStatus" is present, the three other status keys must be
						// present too. If one is missing, the exception skips the save of this
						// record, including its nvRamCaptured value.
						if (obj.has("rmaHeaderStatus")) {
							String headerStatus = obj.get("rmaHeaderStatus").getAsString();
							String headerStatusName = obj.get("rmaHeaderStatusName").getAsString();
							String concurrentStatus = obj.get("rmaConcurrentStatus").getAsString();
							String concurrentStatusName = obj.get("rmaConcurrentStatusName").getAsString();

							rt.setRmaHeaderStatus(headerStatus);
							rt.setRmaHeaderStatusName(headerStatusName);
							rt.setRmaConcurrentStatus(concurrentStatus);
							rt.setRmaConcurrentStatusName(concurrentStatusName);
						}
						if (!getControllerHelper().getRmaController().saveRmaTransaction(rt)) {
							result = false;
						}
					} catch (Exception e) {
						// An error on one record is only logged; the remaining records are still processed.
						Log.d("RIKI", "ERROR: " + e.getMessage());
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
			Log.d("RIKI", "ERROR: " + e.getMessage());
		}
		return result;
	}

	/**
	 * Get message from server response string
	 */
	public String getMessage(String responseJsonString) {
		// Returns the empty string when the body is not an object or has no "message" key, since
		// the resulting exception is caught.
		JsonParser jparser = new JsonParser();
		String message = "";
		try {
			JsonObject jobject = (JsonObject) jparser.parse(responseJsonString);
			message = jobject.get("message").getAsString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return message;
	}

	/**
	 * Returns false for null, and also when createOrUpdate throws.
	 */
	public boolean saveRmaTransaction(RmaTransaction rmaTransaction) {
		if (rmaTransaction == null)
			return false;

		// Any service type other than P2 has every current and previous meter-reading field
		// cleared before saving, so only P2 RMAs keep meter readings. getServiceType must be
		// non-null.
		if (!rmaTransaction.getServiceType().equals(RmaTransaction.SERVICE_TYPE_P2)) {
			rmaTransaction.setMeterReadingDate(null);
			rmaTransaction.setMeterReadingDateStr(null);
			rmaTransaction.setMeterReadingIsInitialPageCount(null);
			rmaTransaction.setMeterReadingA4MonoCount(null);
			rmaTransaction.setMeterReadingA3MonoCount(null);
			rmaTransaction.setMeterReadingA4ColorCount(null);
			rmaTransaction.setMeterReadingA3ColorCount(null);
			rmaTransaction.setMeterReadingTotalColorCount(null);
			rmaTransaction.setMeterReadingTotalMonoCount(null);
			rmaTransaction.setMeterReadingRemarks(null);
			rmaTransaction.setMeterReadingA4MonoCountIncremental(null);
			rmaTransaction.setMeterReadingA3MonoCountIncremental(null);
			rmaTransaction.setMeterReadingA4ColorCountIncremental(null);
			rmaTransaction.setMeterReadingA3ColorCountIncremental(null);

			rmaTransaction.setMeterReadingPreviousA4MonoCount(null);
			rmaTransaction.setMeterReadingPreviousA3MonoCount(null);
			rmaTransaction.setMeterReadingPreviousA4ColorCount(null);
			rmaTransaction.setMeterReadingPreviousA3ColorCount(null);
			rmaTransaction.setMeterReadingPreviousA4MonoCountIncremental(null);
			rmaTransaction.setMeterReadingPreviousA3MonoCountIncremental(null);
			rmaTransaction.setMeterReadingPreviousA4ColorCountIncremental(null);
			rmaTransaction.setMeterReadingPreviousA3ColorCountIncremental(null);
		}

		boolean result = false;
		SQLiteDatabase db = getDatabaseHelper().getWritableDatabase(ApplicationConstants.getCrypticSiren());
		db.beginTransaction();
		try {
			// createOrUpdate inserts a new RMA number or updates the row with that number.
			rmaTransactionDao.createOrUpdate(rmaTransaction);
			db.setTransactionSuccessful();
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
		return result;
	}

	/**
	 * Returns null for an unknown number. Otherwise both customers are resolved like in
	 * setExtraInfoToRMa, with the per-RMA copy first; the secondary one only when its number is
	 * non-null. Machine and appointment are attached as well.
	 */
	public RmaTransaction getRmaByRmaNumber(String rmaNumber) {
		RmaTransaction rmaTransaction = rmaTransactionDao.queryForId(rmaNumber);
		if (rmaTransaction != null) {
			Customer primaryCustomer = getControllerHelper().getCustomerController().getCustomerByCustomerNumberAndRmaNumber(rmaTransaction.getPrimaryCustomer(), rmaTransaction.getRmaNumber());
			if (primaryCustomer == null) {
				primaryCustomer = getControllerHelper().getCustomerController().getCustomerByCustomerNumber(rmaTransaction.getPrimaryCustomer());
			}

			rmaTransaction.setCustomer(primaryCustomer);

			if (rmaTransaction.getSecondaryCustomer() != null) {
				Customer secondaryCustomer = getControllerHelper().getCustomerController().getCustomerByCustomerNumberAndRmaNumber(rmaTransaction.getSecondaryCustomer(), rmaTransaction.getRmaNumber());
				if (secondaryCustomer == null) {
					secondaryCustomer = getControllerHelper().getCustomerController().getCustomerByCustomerNumber(rmaTransaction.getSecondaryCustomer());
				}
				rmaTransaction.setSecondaryCustomerObj(secondaryCustomer);
			}

			rmaTransaction.setMachine(getControllerHelper().getMachineController().getMachineBySerialNumber(rmaTransaction.getSerialNumber()));
			rmaTransaction.setAppointmentInformation(getControllerHelper().getAppointmentInformationController().getAppointmentInformationByRmaNumber(rmaNumber));
		}
		return rmaTransaction;
	}

	/**
	 * Builds the lighter sync payload: RMA, parts from getPartInfoByRMANumber(rmaNumber, 1),
	 * repair activities and appointment. It carries no photos, NVRAM or signature.
	 */
	public MobileRMARecordDTO prepareRmaDTOForSync(String rmaNumber) {
		MobileRMARecordDTO dto = new MobileRMARecordDTO();
		dto.setUsername(PreferenceUtil.getInstance(context).getLastLoggedInUsername());
		dto.setRmaInformationDto(getRmaByRmaNumber(rmaNumber));

		dto.setMobilePartChangeDTOs(getControllerHelper().getPartInfoController().getPartInfoByRMANumber(rmaNumber, 1));
		dto.setRmaRepairActivityDtos(getControllerHelper().getRepairActivityController().getRepairActivitiesByRMANumber(rmaNumber));

		AppointmentInformation appointmentInformation = getControllerHelper().getAppointmentInformationController().getAppointmentInformationByRmaNumber(rmaNumber);
		if (appointmentInformation != null) {
			dto.setAppointmentInformationDto(appointmentInformation);
		}
		return dto;
	}

	/**
	 * Builds the full submission payload, adding all parts, the photo zip, NVRAM and the signature
	 * to what the sync payload holds. The RMA must be stored locally, since its fields are read
	 * directly.
	 */
	public MobileRMARecordDTO prepareFullRmaDTOToSubmit(String rmaNumber) {
		MobileRMARecordDTO dto = new MobileRMARecordDTO();
		dto.setUsername(PreferenceUtil.getInstance(context).getLastLoggedInUsername());
		RmaTransaction rmaTransaction = getRmaByRmaNumber(rmaNumber);
		dto.setRmaInformationDto(rmaTransaction);
		dto.setMobilePartChangeDTOs(getControllerHelper().getPartInfoController().getPartInfoByRMANumber(rmaNumber));
		dto.setPhotoZipBase64(getControllerHelper().getRmaPhotoController().getPhotoZipBase64(rmaNumber));
		dto.setRmaRepairActivityDtos(getControllerHelper().getRepairActivityController().getRepairActivitiesByRMANumber(rmaNumber));
		dto.setNvRamBase64(rmaTransaction.getNvRam());
		if (rmaTransaction.getSignature() != null && rmaTransaction.getSignature().length > 0) {
			// URL_SAFE replaces '+' and '/' with '-' and '_'. Without NO_WRAP, Android's encoder
			// still adds padding and line breaks.
			dto.setSignatureBase64(Base64.encodeToString(rmaTransaction.getSignature(), Base64.URL_SAFE));
		}

		AppointmentInformation appointmentInformation = getControllerHelper().getAppointmentInformationController().getAppointmentInformationByRmaNumber(rmaNumber);
		if (appointmentInformation != null) {
			dto.setAppointmentInformationDto(appointmentInformation);
		}
		return dto;
	}

	/**
	 * Removes every record tied to the RMA and then the RMA row itself. The RMA must be stored,
	 * since its machine and customer are read from it.
	 */
	public void purgeRmaRecord(String rmaNumber) {
		RmaTransaction rt = getRmaByRmaNumber(rmaNumber);

		getControllerHelper().getPartInfoController().deleteByRMANumber(rmaNumber);
		getControllerHelper().getRmaPhotoController().deleteByRMANumber(rmaNumber);
		if (rt.getMachine() != null) {
			getControllerHelper().getMachineController().delete(rt.getMachine());
		}
		// Deletes the resolved primary customer object. The later deleteByRMANumber also removes
		// the other customer copies stamped with this RMA number.
		getControllerHelper().getCustomerController().delete(rt.getCustomer());
		getControllerHelper().getRepairActivityController().deleteByRMANumber(rmaNumber);
		getControllerHelper().getAppointmentInformationController().deleteByRMANumber(rmaNumber);
		getControllerHelper().getBillingSkuController().deleteByRMANumber(rmaNumber);
		getControllerHelper().getSpareInfoController().deleteByRMANumber(rmaNumber);
		getControllerHelper().getCustomerController().deleteByRMANumber(rmaNumber);
		getControllerHelper().getRmaFileController().deleteByRmaNumber(rmaNumber);
		rmaTransactionDao.deleteById(rmaNumber);
	}

	public void purgeOldRecord(Context context) {
		Calendar pastCal = Calendar.getInstance();
		int purgeDay = PreferenceUtil.getInstance(context).getPurgeDay();
		// Moves the date back by purgeDay days. For example, purgeDay 30 gives a date 30 days
		// before now, and completed-range records modified before it are purged.
		pastCal.add(Calendar.DAY_OF_YEAR, 0 - purgeDay);
		String refDateStr = CDateUtil.calendarToMySqlDateString(pastCal);
		try {
			// Uses the same "R0008" string comparison as getCompletedRmaTransactions, but across
			// all engineers.
			List<RmaTransaction> neededPurgeRMArecords = rmaTransactionDao.queryBuilder().where().ge("rmaHeaderStatus", "R0008").and().lt("modifiedDate", refDateStr).query();
			for (RmaTransaction rt : neededPurgeRMArecords) {
				purgeRmaRecord(rt.getRmaNumber());
			}

		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uses the same filter as getCompletedRmaTransactions but returns only the RMA numbers,
	 * without loading related records.
	 */
	public List<String> getPendingNvramRmaNumbers(int engineerId) {
		List<String> rmaNumbers = new ArrayList<>();
		try {
			List<RmaTransaction> completedRmaRecords = rmaTransactionDao.queryBuilder().orderBy("rmaNumber", true).where().ge("rmaHeaderStatus", "R0008").and().eq("engineerId", engineerId).query();
			for (RmaTransaction rt : completedRmaRecords) {
				rmaNumbers.add(rt.getRmaNumber());
			}

		} catch (SQLException e) {
			e.printStackTrace();
		}
		return rmaNumbers;
	}

	/**
	 * Returns the numbers of RMAs whose syncStatus equals SYNC_STATUS_OUTDATED, or an empty list
	 * on SQLException.
	 */
	public List<String> getOutdatedRecords() {
		List<String> outdatedRecords = new ArrayList<>();
		try {
			List<RmaTransaction> records = rmaTransactionDao.queryBuilder().where().eq("syncStatus", RmaTransaction.SYNC_STATUS_OUTDATED).query();
			for (RmaTransaction rt : records) {
				outdatedRecords.add(rt.getRmaNumber());
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return outdatedRecords;
	}

	/**
	 * Runs the full outdated query and only checks that the result is non-empty.
	 */
	public boolean hasOutdatedRma() {
		return getOutdatedRecords().size() > 0;
	}

}
