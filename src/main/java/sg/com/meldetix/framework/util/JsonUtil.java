/*
 * Builds the JSON envelope sent with requests, provides a shared Gson configuration, and copies
 * JSON fields into ContentValues for database writes.
 */
package sg.com.meldetix.framework.util;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

import sg.com.meldetix.rikki.base.PreferenceUtil;

public class JsonUtil extends Activity {
    private static Gson GSON;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Wraps dataJson under "data", next to device and user metadata: installation code, Android ID
     * (under "imei_number"), user id, app version, model and country code from PreferenceUtil.
     */
    public static JsonObject packageJson(Context context, JsonElement dataJson) {

        PreferenceUtil preferenceUtil = PreferenceUtil.getInstance(context);

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("installation_code", Installation.id(context));
        jsonObject.addProperty("imei_number", Installation.deviceId(context));

        // Null build fields become empty strings. For example, a null PRODUCT with MODEL "X" gives
        // " / X".
        String model = (Build.PRODUCT == null ? "" : Build.PRODUCT) + " / " + (Build.MODEL == null ? "" : Build.MODEL);
        String version = "Not Available";
        try {
            // If the package lookup fails, version keeps the value "Not Available".
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
        }

        jsonObject.addProperty("userId", preferenceUtil.getLoggedInUserId());
        jsonObject.addProperty("version", version);
        jsonObject.addProperty("model", model);
        jsonObject.addProperty("country_code", preferenceUtil.getCountryAbbr());

        jsonObject.add("data", dataJson);

        return jsonObject;
    }

    public static Gson getGson() {
        if (GSON == null) {
            GsonBuilder builder = new GsonBuilder();
            builder.excludeFieldsWithoutExposeAnnotation();
            builder.serializeNulls();
            GSON = builder.create();
        }
        return GSON;
    }

    /**
     * Keeps only the keys listed in columns and stores every value as a string or SQL NULL. For
     * example, {"id":5,"name":null,"x":1} with columns id and name gives id="5", name=NULL, and
     * drops x.
     */
    public static ContentValues fillInContentValues(JsonObject obj, String[] columns) {
        ContentValues values = new ContentValues();
        for (Map.Entry<String, JsonElement> f : obj.entrySet()) {
            String key = f.getKey();
            boolean keyExists = false;
            for (int i=0; i<columns.length; i++) {
                if (columns[i].equals(key)) {
                    keyExists = true;
                    break;
                }
            }
            if (keyExists) {
                JsonElement val = f.getValue();
                if (val.isJsonNull()) {
                    values.putNull(key);
                } else {
                    values.put(key, val.getAsString());
                }
            }
        }
        return values;
    }
}
