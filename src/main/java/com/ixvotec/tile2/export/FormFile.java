package com.ixvotec.tile2.export;

import java.io.File;

/**
 * A file part of a multipart form: the file and the form field it is sent under.
 */
public class FormFile {
    private File mFile;
    private String mFormName;

    public File getFile() {
        return mFile;
    }

    public void setFile(File file) {
        mFile = file;
    }

    public String getFormName() {
        return mFormName;
    }

    public void setFormName(String formName) {
        mFormName = formName;
    }
}
