package sg.com.meldetix.framework.activity;

import androidx.appcompat.app.AppCompatActivity;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

import sg.com.meldetix.rikki.base.Session;

/**
 * AppCompatActivity counterpart of ORMLite's OrmLiteBaseActivity. The helper is the application's
 * one database helper, the one the Session's ControllerHelper holds, so activities and controllers
 * share one database connection; H must be that helper's class.
 */
public abstract class OrmLiteBaseSupportActivity<H extends OrmLiteSqliteOpenHelper> extends AppCompatActivity {

    @SuppressWarnings("unchecked")
    public H getHelper() {
        return (H) Session.getInstance().getControllerHelper(this).getDatabaseHelper();
    }
}
