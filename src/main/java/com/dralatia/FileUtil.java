/*
 * Lists the names of the plain files directly inside a directory, skipping subdirectories without
 * descending into them. A path that is missing or is not a directory raises ReadFileException.
 */
package com.dralatia;

import cn.dralatia.common.log.LogUtil;

import com.dralatia.exception.ReadFileException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileUtil {
    static List<String> getAllFileName(String path) throws ReadFileException {
        File file = new File(path);
        if (file.exists() && file.isDirectory()){
            List<String>res = new ArrayList<String>();
            File[] files = file.listFiles();
            // listFiles can return null on an I/O error even for an existing directory, so that
            // case is reported separately.
            if (null == files) {
                LogUtil.error("读取目录失败: "+path);
                throw new ReadFileException("读取目录失败: "+path);
            }
            for (File f : files)
                if (f.isFile()) res.add(f.getName());
            return res;
        }else{
            LogUtil.error("目录结构错误: "+path+" 必须是一个目录");
            throw new ReadFileException("目录结构错误: "+path+" 必须是一个目录");
        }
    }
}
