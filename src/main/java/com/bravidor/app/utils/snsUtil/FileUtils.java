/*
 * Serialises an object with Java serialization into memory, then writes the bytes to a named file
 * in a directory derived from the app's files directory, returning whether every step succeeded.
 */
package com.bravidor.app.utils.snsUtil;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;

public class FileUtils {
    /**
     * 将对象序列化后存为文件
     * @param context
     * @param fileName
     * @param object
     * @return 是否保存成功
     */
    public static boolean saveObject(Context context, String fileName, Object object) {
        try {
            // Serialising into memory first means a serialization failure, such as a
            // NotSerializableException, happens before any directory or file is touched.
            ByteArrayOutputStream byOut = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(byOut);
            out.writeObject(object);
            out.close();

            String objDirPath = context.getFilesDir().getAbsolutePath() + "obj";
            File objDir = new File(objDirPath);
            if(!objDir.exists()){
                objDir.mkdirs();
            }
            // FileOutputStream truncates an existing file, so saving under the same name replaces
            // the earlier object.
            File file = new File(objDir.getAbsolutePath() + File.separator + fileName);
            FileOutputStream fout = new FileOutputStream(file);
            fout.write(byOut.toByteArray());

            byOut.close();
            fout.close();
            return true;
        }catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
