/*
 * Scales a photo down to a maximum width, keeping its aspect ratio, and writes it to the target
 * file as a JPEG at quality 100. A photo no wider than the limit leaves the file untouched.
 */
package app.android.conquis.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageHelper {
    public static void resizePhoto(File savePhotoFile, String photoFilePath,  int maxRealWidth) {
        //resize and save
        Bitmap photo = BitmapFactory.decodeFile(photoFilePath);

        if (photo.getWidth() > maxRealWidth){

            // The height keeps the ratio: a 4000x3000 photo with a limit of 1000 gives 1000 /
            // (4000 / 3000) = 750.
            Bitmap resizedPhoto = Bitmap.createScaledBitmap(photo, maxRealWidth, Math.round(maxRealWidth / ((float) photo.getWidth() / (float) photo.getHeight())) ,false);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            resizedPhoto.compress(Bitmap.CompressFormat.JPEG, 100 , bos );
            try {
                savePhotoFile.createNewFile();
                FileOutputStream fos = new FileOutputStream(savePhotoFile);
                fos.write(bos.toByteArray());
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }
}
