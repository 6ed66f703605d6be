/*
 * Bitmap helpers for rotating, grayscaling, scaling, decoding files, Base64 conversion and JPEG or
 * PNG compression. rotate and resizeToFit recycle their input whenever a new bitmap is produced,
 * so callers must use only the returned bitmap afterwards. decodeWithResize and copyPhoto first
 * read only the image bounds, work out an inSampleSize, then decode again with it, so a large
 * photo is never loaded at full resolution.
 */
package sg.com.meldetix.framework.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class CBitmapUtil {
	
	/**
	 * Limits rotate to quarter turns; degrees is the angle handed to Matrix.setRotate.
	 */
	public enum RotateDegrees {
		ROTATE_90(90),
		ROTATE_180(180),
		ROTATE_270(270);
		private int degrees;
		RotateDegrees(int degrees) {
			this.degrees = degrees;
		}
	}
		
	public static Bitmap rotate(Bitmap bitmap, RotateDegrees degrees) {
		
		if (bitmap != null) {
			Matrix matrix = new Matrix();
	        // Rotates about the centre, and createBitmap sizes the output to the rotated bounds,
	        // so a 400x300 bitmap turned 90 comes back 300x400.
	        matrix.setRotate(degrees.degrees, bitmap.getWidth()/2f, bitmap.getHeight()/2f);
	
	        try {
	            final Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	
	            // createBitmap may return the same instance, which must not be recycled; otherwise
	            // the input is recycled and unusable to the caller.
	            if (bitmap != rotatedBitmap) {
	                bitmap.recycle();
	                bitmap = rotatedBitmap;
	            }
	        } catch (OutOfMemoryError ex) {
	            throw ex;
	        }
		}
		return bitmap;
    }
	
	public static Bitmap grayscale(Bitmap source) {
		// RGB_565 has no alpha channel, so the output loses any transparency of the source.
		Bitmap destBitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.RGB_565);
		Canvas c = new Canvas(destBitmap);  
        Paint paint = new Paint();  
        ColorMatrix cm = new ColorMatrix();  
        // Zero saturation reduces each colour to its gray level.
        cm.setSaturation(0);  
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);  
        paint.setColorFilter(f);  
        c.drawBitmap(source, 0, 0, paint);  
        c.save();
        return destBitmap;
	}
	
	public static Bitmap resizeToFit(Bitmap source, int newWidth, int newHeight){
		int width = source.getWidth();
		int height = source.getHeight();

		// The smaller ratio keeps the aspect ratio and fits both bounds: 800x600 into 400x400
		// gives scale 0.5 and 400x300. Ratios above 1 enlarge the image.
		float scale = Math.min(((float) newWidth / width),((float) newHeight / height));
		int targetWidth = (int)(width * scale);
		int targetHeight = (int)(height * scale);
		
		// Unfiltered scaling; as in rotate, the source is recycled only when a distinct bitmap
		// comes back.
		Bitmap destBitmap = Bitmap.createScaledBitmap(source, targetWidth, targetHeight, false);
		if(source != destBitmap){
			source.recycle();
			source = destBitmap;
		}
		
		return source;
	}

	/**
	 * Stretches to the exact size without keeping aspect and leaves the source unrecycled.
	 */
	public static Bitmap resizeExact(Bitmap source, int newWidth, int newHeight){
		return Bitmap.createScaledBitmap(source, newWidth, newHeight, true);
	}
	
	// Decodes image and scales it to reduce memory consumption
	public static Bitmap decodeWithResize(File f, int newWidth, int newHeight) throws FileNotFoundException {

	    // Decode image size
	    BitmapFactory.Options o = new BitmapFactory.Options();
	    // Bounds-only pass: no pixels are allocated, only outWidth and outHeight are filled.
	    o.inJustDecodeBounds = true;
	    BitmapFactory.decodeStream(new FileInputStream(f), null, o);

	    int width = o.outWidth;
	    int height = o.outHeight;
	    int scale = 1;
		// Halves until both sides fit, giving a power-of-two sample size: 4000x3000 into 1000x1000
		// steps to 2000x1500, then 1000x750, so scale is 4.
		while(width > newWidth || height > newHeight){
			width = width / 2;
			height = height / 2;
			scale = scale * 2;
		}

	    //Decode with inSampleSize
	    BitmapFactory.Options o2 = new BitmapFactory.Options();
	    o2.inSampleSize = scale;
	    return BitmapFactory.decodeStream(new FileInputStream(f), null, o2);

	}
	
	/**
	 * Decodes at full resolution; null if the file is not a decodable image.
	 */
	public static Bitmap decode(File f) throws FileNotFoundException {
	    return BitmapFactory.decodeStream(new FileInputStream(f), null, null);
	}
	
	public static Bitmap decodeBase64(String base64Image) {
		// Flag 0 is Base64.DEFAULT; the result is null when the bytes are not a decodable image.
		byte[] decodedByte = Base64.decode(base64Image, 0);
		return BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.length); 
	}
	
	public static String encodeBase64(String filepath) {
		String encodedImage = null;
        FileInputStream fis = null;
        ByteArrayOutputStream bos = null;
        try{
            fis = new FileInputStream(new File(filepath));
            bos = new ByteArrayOutputStream();

            byte[] buf = new byte[2048];
            // Copies the raw file in 2048-byte chunks until read returns -1.
            for(int readNum; (readNum = fis.read(buf)) != -1;){
                bos.write(buf, 0, readNum);
            }

            bos.flush();

            // Encodes the file bytes unchanged, not a re-compressed bitmap, with line wrapping
            // from the default flags. Any failure, such as a missing file, leaves the result null.
            encodedImage = Base64.encodeToString(bos.toByteArray(), 0);
        }catch(Exception e){
            e.printStackTrace();
        }finally{
            try{
                if(fis != null){
                    fis.close();
                }
                if(bos != null){
                    bos.close();
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
		
		return encodedImage;
	}
	
	public static boolean copyPhoto(String sourcePhotoPath, String targetPhotoPath, int newWidth, int newHeight) {
		boolean wasCopied = false;
		try {
			File file = new File(targetPhotoPath);
			if (!file.exists())
				file.createNewFile();
			FileOutputStream fOut = new FileOutputStream(file);
			
		    BitmapFactory.Options o = new BitmapFactory.Options();
		    o.inJustDecodeBounds = true;
		    BitmapFactory.decodeStream(new FileInputStream(sourcePhotoPath), null, o);

		    int currentWidth = o.outWidth;
		    int currentHeight = o.outHeight;
		    // Ceiling division per side, keeping the larger: 4000x3000 into 1000x1000 gives max(4,
		    // 3) = 4. A zero target size throws ArithmeticException, which is caught, so false is
		    // returned.
		    int scale = Math.max(((currentWidth - 1) / newWidth) + 1, ((currentHeight - 1) / newHeight) + 1);

		    //Decode with inSampleSize
		    BitmapFactory.Options o2 = new BitmapFactory.Options();
		    // Keeps the sample size at least 1.
		    o2.inSampleSize = scale > 0 ? scale : 1;
		    
		    Bitmap capturedPhoto = BitmapFactory.decodeFile(sourcePhotoPath, o2);

			// Always writes JPEG at quality 80; a null decode throws here and is caught, giving
			// false.
			wasCopied = capturedPhoto.compress(Bitmap.CompressFormat.JPEG, 80, fOut);
			fOut.flush();
			capturedPhoto.recycle();
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
		
		return wasCopied;
	}
	
	public static byte[] bitmapToByteArray(Bitmap bm) {
		ByteArrayOutputStream byteas = new ByteArrayOutputStream();
		byte[] bytes = null;
		try {
			// PNG is lossless, so the quality 100 is ignored and every pixel is kept.
			bm.compress(Bitmap.CompressFormat.PNG, 100,  byteas);
			bytes = byteas.toByteArray();
			byteas.flush();
			byteas.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bytes;
	}
	
	public static Bitmap convertImagePathToBitmap(String path, Context context) {
		File file;
		String decodePath;
		
		file = new File(path);
		Uri uri = Uri.fromFile(file);
		if (path.equals(uri.getPath())) {
			decodePath = file.getAbsolutePath();
		} else {
			decodePath = CFileUtil.getRealPathFromURI(context, Uri.parse(path));
			file = new File(decodePath);
		}
		return BitmapFactory.decodeFile(decodePath);
	}
	
	/**
	 * Only the three plain rotations map to degrees; normal, undefined and mirrored orientations
	 * all give 0.
	 */
	public static int exifToDegrees(int exifOrientation) {        
       if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) { 
    	   return 90; 
       }
       else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {  
    	   return 180; 
       }
       else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {  
    	   return 270; 
       }            
       return 0;
    }
	
}
