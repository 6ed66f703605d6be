/*
 * Manages RMA photo rows whose photoDir holds the image path, and packs an RMA's photos and
 * attached files into one Base64 string. getPhotoZipBase64 gathers the photo paths, adds the
 * RmaFile paths from RmaFileController and zips them all into the app file directory. It then
 * reads the zip back and encodes it.
 */
package sg.com.meldetix.rikki.controller;

import android.util.Base64;

import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import sg.com.meldetix.framework.util.CFileUtil;
import sg.com.meldetix.rikki.base.BaseController;
import sg.com.meldetix.rikki.database.model.RMAPhoto;
import sg.com.meldetix.rikki.database.model.RmaFile;
import sg.com.meldetix.rikki.helper.ZipHelper;

public class RmaPhotoController extends BaseController {

    RuntimeExceptionDao<RMAPhoto, String> dao;

    public RmaPhotoController(ControllerHelper controllerHelper) {
        super(controllerHelper);

        dao = getDatabaseHelper().getRmaPhotoDao();
    }

    public void save(RMAPhoto rmaPhoto) {
        if (rmaPhoto == null) {
            return;
        }

        dao.createOrUpdate(rmaPhoto);
    }

    public void deleteByRMANumber(String rmaNumber) {
        List<RMAPhoto> photos = getPhotoByRMANumber(rmaNumber);
        for (RMAPhoto rmaPhoto :
                photos) {
            delete(rmaPhoto);
        }
    }

    public void delete(RMAPhoto rmaPhoto) {
        // photoDir is used as the path of the photo file itself; only an existing regular file is
        // removed before the row.
        File file = new File(rmaPhoto.getPhotoDir());
        if (file.exists() && file.isFile()) {
            file.delete();
        }

        dao.delete(rmaPhoto);
    }

    public List<RMAPhoto> getPhotoByRMANumber(String rmaNumber) {
        List<RMAPhoto> result = new ArrayList<>();

        try {
            result = dao.queryBuilder().where().eq("rmaNumber", rmaNumber).query();
        } catch (SQLException e) {
        }

        return result;
    }

    public String getPhotoZipBase64(String rmaNumber){
        List<RMAPhoto> rmaPhotos = getPhotoByRMANumber(rmaNumber);
        List<String> dirs = new ArrayList<>();
        for(RMAPhoto rmaPhoto :
                rmaPhotos){
            dirs.add(rmaPhoto.getPhotoDir());
        }

        RmaFileController rmaFileController = getControllerHelper().getRmaFileController();
        List<RmaFile> rmaFiles = rmaFileController.getFileByRmaNumber(rmaNumber);
        for (RmaFile rmaFile :
                rmaFiles){
            // getFilePath also creates the RMA folder if it is missing.
            dirs.add(rmaFileController.getFilePath(rmaFile.getRmaNumber(), rmaFile.getFileName()));
        }

        String baseDir = CFileUtil.getFileDir(context) + File.separator;
        // The current time in the name keeps repeated zips for the same RMA from sharing a path;
        // the zip stays on disk after encoding.
        String zipFilePath = baseDir + rmaNumber + "_" + new Date().toString() + ".zip";
        ZipHelper.zip(dirs.toArray(new String[0]), zipFilePath);
        File file = new File(zipFilePath);
        // The whole zip is read into one in-memory array sized from the file length.
        int size = (int) file.length();
        byte[] bytes = new byte[size];
        try {
            FileInputStream buf = new FileInputStream(file);
            buf.read(bytes);
            buf.close();
            // URL_SAFE swaps + and / for - and _, and without NO_WRAP Android's encoder also
            // breaks the output into lines.
            String result = Base64.encodeToString(bytes, Base64.URL_SAFE);
            return result;
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Null is returned when reading the zip fails.
        return null;
    }
}
