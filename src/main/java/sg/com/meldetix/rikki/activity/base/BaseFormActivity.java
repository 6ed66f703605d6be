/*
 * Provides the shared menu and back handling for form screens, with each subclass supplying the
 * form model, the copy between views and model, validation and submission. onCreateOptionsMenu
 * inflates the form menu and keeps its submit and back items, and onPrepareOptionsMenu then
 * attaches their click handlers. Leaving through the back item or the system back key first copies
 * the views into the model for forms still in an editable status. Submitting copies the views into
 * the model and shows any soft warnings, which the user may accept. It then runs validateForm,
 * shows any errors, and calls submitForm only after a final yes.
 */
package sg.com.meldetix.rikki.activity.base;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import java.util.List;

import sg.com.meldetix.framework.location.CCurrentLocation;
import sg.com.meldetix.framework.util.CDialogUtil;
import sg.com.meldetix.rikki.R;
import sg.com.meldetix.rikki.base.PreferenceUtil;
import sg.com.meldetix.rikki.database.model.BaseForm;
import sg.com.meldetix.rikki.listener.OnSignatureSavedListener;
import sg.com.meldetix.rikki.util.ToastUtil;

public abstract class BaseFormActivity extends BaseActivity {

    public static final String EXTRA_FORM_EDITING_MODE = "EXTRA_FORM_EDITING_MODE";
    public static final String FORM_EDITING_POSITION = "EXTRA_FORM_EDITING_POSITION";
    public static final String EXTRA_PK = "EXTRA_PK";
    public static final String FORM_IS_EDITING = "EXTRA_FORM_IS_EDITING";
    public static final String EXTRA_STRING = "EXTRA_STRING";

    /**
     * Both are set only in onCreateOptionsMenu; onPrepareOptionsMenu dereferences them, so it
     * relies on the framework creating the menu before preparing it.
     */
    protected MenuItem miSubmit;
    protected MenuItem miBack;
    private PreferenceUtil preferenceUtil;
    protected CCurrentLocation currentLocation;

    private OnSignatureSavedListener listener = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A new location helper is made for each activity instance, so subclasses can use it from
        // onCreate onward.
        currentLocation = new CCurrentLocation();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_form, menu);
        miSubmit = menu.findItem(R.id.miSubmit);
        miBack = menu.findItem(R.id.miBack);
        // The submit item is hidden only for a form whose status is submitted; with no form, it
        // stays visible.
        if (getForm() != null && getForm().getFormStatus() == BaseForm.FORM_STATUS_SUBMITTED) {
            miSubmit.setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The listeners are attached again each time the menu is prepared, replacing the previous
        // ones.
        miBack.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // For new or saved forms, view input is copied into the model before finishing;
                // any other status finishes without copying.
                if (getForm() != null) {
                    Integer status = getForm().getFormStatus();
                    if (status == BaseForm.FORM_STATUS_NEW || status == BaseForm.FORM_STATUS_SAVED) {
                        setModelFromView();
                    }
                }
                finish();
                return true;
            }
        });
        miSubmit.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The model is updated first, so both validation passes see what is currently on
                // screen.
                setModelFromView();
                String message;
                List<String> softMessages = softValidateForm();
                // A null or empty list goes straight to hard validation. For example, warnings "A"
                // and "B" become "A<br>B<br>" plus the proceed prompt; Yes continues to
                // validation, and No has no listener, so the form stays open.
                if (softMessages != null && softMessages.size() > 0) {
                    message = TextUtils.join("<br>", softMessages);
                    message = message + "<br>" + getString(R.string.msg_are_you_sure_you_want_to_proceed);
                    getDialogUtil().showYesNoDialog(getString(R.string.lb_warning),
                            message,
                            getString(R.string.yes),
                            new CDialogUtil.RDialogOnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog) {
                                    validateFormAndSubmit();
                                }
                            },
                            getString(R.string.no), null);
                } else {
                    validateFormAndSubmit();
                }
                return true;
            }
        });
        return true;
    }

    /**
     * validateForm must return a list, not null, because its size is read directly. Any errors are
     * joined with <br> into one error dialog and submission stops. An empty list asks for
     * confirmation and calls submitForm only on Yes.
     */
    protected void validateFormAndSubmit() {
        List<String> messages = validateForm();
        if (messages.size() > 0) {
            String message;
            message = TextUtils.join("<br>", messages);
            getDialogUtil().showErrorDialog(message);
        } else {
            getDialogUtil().showYesNoDialog(null,
                    getString(R.string.msg_are_you_sure_you_want_to_submit_this_form),
                    getString(R.string.lb_yes),
                    new CDialogUtil.RDialogOnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog) {
                            submitForm();
                        }
                    },
                    getString(R.string.lb_cancel), null).show();
        }
    }

    @Override
    public void onBackPressed() {
        if (getForm() != null) {
            Integer status = getForm().getFormStatus();
            // Unlike the toolbar back item, the system back key also keeps input for forms whose
            // status is server return error.
            if (status == BaseForm.FORM_STATUS_NEW || status == BaseForm.FORM_STATUS_SAVED || status == BaseForm.FORM_STATUS_SERVER_RETURN_ERROR) {
                setModelFromView();
            }
        }
        super.onBackPressed();
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
    }

    protected abstract void saveFormSignature(Bitmap bitmap, String sourceSignature);

    protected abstract void setModelFromView();

    protected abstract void setViewFromModel();

    protected abstract BaseForm getForm();

    /**
     * By default there are no soft warnings; subclasses override this to return warnings the user
     * may accept before hard validation.
     */
    protected List<String> softValidateForm() {
        return null;
    }

    protected abstract List<String> validateForm();

    protected abstract void submitForm();

    @Override
    public PreferenceUtil getPreferenceUtil() {
        // A PreferenceUtil instance is fetched for this context on each call.
        return PreferenceUtil.getInstance(this);
    }

    /**
     * Subclasses call this once a submission has been handed off: it shows a long toast and then
     * finishes.
     */
    protected void endActivity() {
        ToastUtil.showLongInfoToast(this, getString(R.string.msg_submitting_form_to_server));
        finish();
    }
}
