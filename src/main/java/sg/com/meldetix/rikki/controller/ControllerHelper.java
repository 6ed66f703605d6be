/*
 * The single place controllers are obtained from. It keeps the Android context and builds one
 * DatabaseHelper when constructed. Each controller is created on its first request, stored in a
 * field, and the same instance is returned on later calls. Every controller receives this helper,
 * which is how the controllers reach the shared DatabaseHelper and each other; PartInfoController,
 * for example, calls back through it for its RepairActivityController. Controllers obtained from
 * two different helpers are separate instances, each with its own DatabaseHelper behind it.
 */
package sg.com.meldetix.rikki.controller;

import android.content.Context;

import sg.com.meldetix.rikki.database.DatabaseHelper;

public class ControllerHelper {
    /**
     * Held as passed to the constructor and returned unchanged by getContext().
     */
    private Context context;
    /**
     * Created once in the constructor, so it already exists before any controller getter can run.
     */
    private DatabaseHelper databaseHelper;
    /**
     * Each controller field starts null, is filled on the first call of its getter, and is reused
     * afterwards.
     */
    private UserController userController;
    private RmaController rmaController;
    private MachineController machineController;
    private CustomerController customerController;
    private PartInfoController partInfoController;
    private SpareInfoController spareInfoController;
    private RepairActivityController repairActivityController;
    private RepairActionTakenController repairActionTakenController;
    private RepairFaultAnalysisController repairFaultAnalysisController;
    private RmaPhotoController rmaPhotoController;
    private ProductInfoController productInfoController;
    private RepairFieldCheckConfigController repairFieldCheckConfigController;
    private PageCountCheckConfigController pageCountCheckConfigController;
    private UpdateTableController updateTableController;
    private AppointmentInformationController appointmentInformationController;
    private PartReceiveController partReceiveController;
    private BillingSkuController billingSkuController;
    private RmaFileController rmaFileController;

    public ControllerHelper(Context context) {
        this.context = context;
        databaseHelper = new DatabaseHelper(context);
    }

    public Context getContext() {
        return context;
    }

    public DatabaseHelper getDatabaseHelper() {
        return databaseHelper;
    }




    public UpdateTableController getUpdateTableController() {
        // Same lazy pattern as every getter here: on the first call, create the controller with
        // this helper as argument, then always return the cached object.
        if(updateTableController ==null){
            updateTableController =new UpdateTableController(this);
        }
        return updateTableController;
    }

    public UserController getUserController() {
        if (userController == null) {
            userController = new UserController(this);
        }
        return userController;
    }

    public RmaController getRmaController(){
        if(rmaController == null){
            rmaController = new RmaController(this);
        }
        return rmaController;
    }

    public MachineController getMachineController(){
        if(machineController == null){
            machineController = new MachineController(this);
        }
        return machineController;
    }

    public CustomerController getCustomerController(){
        if(customerController == null){
            customerController = new CustomerController(this);
        }
        return customerController;
    }

    public PartInfoController getPartInfoController(){
        if(partInfoController == null){
            partInfoController = new PartInfoController(this);
        }
        return partInfoController;
    }

    public SpareInfoController getSpareInfoController(){
        if(spareInfoController==null){
            spareInfoController = new SpareInfoController(this);
        }
        return spareInfoController;
    }

    /**
     * PartInfoController reaches the repair-activity controller through this getter, so both work
     * with the one cached instance.
     */
    public RepairActivityController getRepairActivityController(){
        if(repairActivityController==null){
            repairActivityController = new RepairActivityController(this);
        }
        return repairActivityController;
    }

    public RepairActionTakenController getRepairActionTakenController(){
        if(repairActionTakenController==null){
            repairActionTakenController = new RepairActionTakenController(this);
        }
        return repairActionTakenController;
    }

    public RepairFaultAnalysisController getRepairFaultAnalysisController(){
        if(repairFaultAnalysisController==null){
            repairFaultAnalysisController = new RepairFaultAnalysisController(this);
        }
        return repairFaultAnalysisController;
    }

    public RmaPhotoController getRmaPhotoController(){
        if(rmaPhotoController==null){
            rmaPhotoController = new RmaPhotoController(this);
        }
        return rmaPhotoController;
    }

    public ProductInfoController getProductInfoController(){
        if(productInfoController==null){
            productInfoController = new ProductInfoController(this);
        }
        return productInfoController;
    }

    public PageCountCheckConfigController getPageCountCheckConfigController(){
        if(pageCountCheckConfigController==null){
            pageCountCheckConfigController = new PageCountCheckConfigController(this);
        }
        return pageCountCheckConfigController;
    }

    public RepairFieldCheckConfigController getRepairFieldCheckConfigController(){
        if(repairFieldCheckConfigController==null){
            repairFieldCheckConfigController = new RepairFieldCheckConfigController(this);
        }
        return repairFieldCheckConfigController;
    }

    public AppointmentInformationController getAppointmentInformationController() {
        if(appointmentInformationController == null){
            // Constructing AppointmentInformationController also resolves its DAO through
            // getDatabaseHelper(), so that lookup happens on the first call here.
            appointmentInformationController = new AppointmentInformationController(this);
        }
        return appointmentInformationController;
    }

    public PartReceiveController getPartReceiveController() {
        if(partReceiveController == null){
            partReceiveController  = new PartReceiveController(this);
        }
        return partReceiveController;
    }

    public BillingSkuController getBillingSkuController() {
        if(billingSkuController == null){
            // Once built, this BillingSkuController and its DAO serve every later caller of this
            // helper.
            billingSkuController = new BillingSkuController(this);
        }
        return billingSkuController;
    }

    public RmaFileController getRmaFileController(){
        if(rmaFileController == null){
            rmaFileController = new RmaFileController(this);
        }
        return rmaFileController;
    }
}
