package sg.com.meldetix.framework.activity;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

import sg.com.meldetix.rikki.base.Session;

/**
 * AppCompatActivity counterpart of ORMLite's OrmLiteBaseActivity: holds the OrmLite helper from
 * onCreate until onDestroy. The helper is the application's one database helper, the one the
 * Session's ControllerHelper holds, so activities and controllers share one database connection;
 * H must be that helper's class. Releasing it only drops this activity's reference: the helper
 * stays open for the rest of the application.
 */
public abstract class OrmLiteBaseSupportActivity<H extends OrmLiteSqliteOpenHelper> extends AppCompatActivity {

    private volatile H helper;
    private volatile boolean created = false;
    private volatile boolean destroyed = false;

    /**
     * Valid from onCreate until onDestroy.
     */
    public H getHelper() {
        if (helper == null) {
            if (!created) {
                throw new IllegalStateException("A call has not been made to onCreate() yet so the helper is null");
            } else if (destroyed) {
                throw new IllegalStateException("A call to onDestroy has already been made and the helper cannot be used after that point");
            } else {
                throw new IllegalStateException("Helper is null for some unknown reason");
            }
        }
        return helper;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (helper == null) {
            helper = getHelperInternal(this);
            created = true;
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseHelper(helper);
        destroyed = true;
    }

    @SuppressWarnings("unchecked")
    protected H getHelperInternal(Context context) {
        return (H) Session.getInstance().getControllerHelper(context).getDatabaseHelper();
    }

    protected void releaseHelper(H helper) {
        this.helper = null;
    }
}
