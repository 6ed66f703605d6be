/*
 * Tracks files attached to an RMA. A database row holds the RMA number and file name, and the file
 * itself lives in the documents directory under a folder named by the RMA number. Deleting removes
 * the file from disk before the row, and deleting by RMA repeats that for each row found.
 */
package sg.com.meldetix.rikki.controller;

import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import sg.com.meldetix.framework.util.CFileUtil;
import sg.com.meldetix.rikki.base.BaseController;
import sg.com.meldetix.rikki.database.model.RmaFile;

public class RmaFileController extends BaseController {

    RuntimeExceptionDao<RmaFile, Integer> dao;

    public RmaFileController(ControllerHelper controllerHelper) {
        super(controllerHelper);

        dao = getDatabaseHelper().getRmaFileDao();
    }

    public void save(RmaFile rmaFile) {
        if (rmaFile == null) {
            return;
        } else {
            dao.createOrUpdate(rmaFile);
        }
    }

    public void deleteByRmaNumber(String rmaNumber) {
        List<RmaFile> rmaFiles = getFileByRmaNumber(rmaNumber);
        for (RmaFile rmaFile :
                rmaFiles) {
            delete(rmaFile);
        }
    }

    public void delete(RmaFile rmaFile) {
        String path = getFilePath(rmaFile.getRmaNumber(), rmaFile.getFileName());
        File file = new File(path);
        // A missing file, or a directory at that path, is skipped, and the row is still deleted.
        if (file.exists() && file.isFile()) {
            file.delete();
        }
        dao.delete(rmaFile);
    }

    public List<RmaFile> getFileByRmaNumber(String rmaNumber) {
        List<RmaFile> result = new ArrayList<>();

        try {
            // Errors are swallowed and give the empty list.
            result = dao.queryBuilder().where().eq("rmaNumber", rmaNumber).query();
        } catch (SQLException e) {
        }

        return result;
    }

    public String getFilePath(String rmaNumber, String fileName) {
        return getRmaFileDir(rmaNumber) + File.separator + fileName;
    }

    /**
     * Creates the folders as a side effect, even when only a path is wanted; mkdir makes one level
     * at a time, so the documents directory's parent must already exist.
     */
    public String getRmaFileDir(String rmaNumber) {
        File docDir = CFileUtil.getDocumentsDir(context);
        if (!docDir.exists()) {
            docDir.mkdir();
        }

        String photoDir = docDir + File.separator + rmaNumber;
        File photoDirFile = new File(photoDir);
        if (!photoDirFile.exists()) {
            photoDirFile.mkdir();
        }

        return photoDir;
    }
}
