/*
 * Looks up the page-count check configuration for a material number, through a DAO whose id type
 * is String. A null material number skips the query and yields null, as does a missing row or an
 * SQLException; otherwise the first row with an equal materialNumber is returned.
 */
package sg.com.meldetix.rikki.controller;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;

import java.sql.SQLException;

import sg.com.meldetix.rikki.base.BaseController;
import sg.com.meldetix.rikki.database.model.PageCountCheckConfig;

public class PageCountCheckConfigController extends BaseController {
    /**
     * Initialized after the BaseController constructor runs; the id type String differs from the
     * Integer ids of most DAOs here.
     */
    RuntimeExceptionDao<PageCountCheckConfig, String> pageCountCheckConfigDao = getDatabaseHelper().getPageCountCheckConfigDao();

    public PageCountCheckConfigController(ControllerHelper controllerHelper) {
        super(controllerHelper);
    }

    public PageCountCheckConfig getPageCountCheckConfigByMaterialNumber(String materialNumber) {
        PageCountCheckConfig pageCountCheckConfig = null;
        try {
            if (materialNumber != null) {
                QueryBuilder<PageCountCheckConfig, String> queryBuilder = pageCountCheckConfigDao.queryBuilder();
                queryBuilder.where().eq("materialNumber", new SelectArg(materialNumber));
                PreparedQuery<PageCountCheckConfig> preparedQuery = queryBuilder.prepare();
                pageCountCheckConfig = pageCountCheckConfigDao.queryForFirst(preparedQuery);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return pageCountCheckConfig;
    }
}
