/*
 * Wraps an existing PNG or JPG file as an OkHttp multipart part named "file" for uploads. Missing
 * files and other types give null, so callers must check the result.
 */
package cn.taltatra.mycar.util;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class ImagePartUtil {

    public static MultipartBody.Part createImagePart(File file){
        MultipartBody.Part filePart = null;
        // png else jpg
        if(file.exists() && (ImageTypeUtil.isPng(file.getPath()) || ImageTypeUtil.isJpg(file.getPath()))){
            RequestBody fb;
            if(ImageTypeUtil.isPng(file.getPath())){
                fb=RequestBody.create(MediaType.parse("image/png"),file);
            }else {
                fb=RequestBody.create(MediaType.parse("image/jpg"),file);
            }
            filePart= MultipartBody.Part.createFormData("file", file.getName(),fb);
        }
        return filePart;
    }
}
