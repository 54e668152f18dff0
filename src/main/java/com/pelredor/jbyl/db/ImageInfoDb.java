/*
 * Holder for one image_info row: the image name and its download flag, which DBManager stores as 1
 * or 0.
 */
package com.pelredor.jbyl.db;

public class ImageInfoDb {
    private String imgName;
    private boolean download_status;

    public String getImgName() {
        return imgName;
    }

    public void setImgName(String imgName) {
        this.imgName = imgName;
    }

    public boolean isDownload_status() {
        return download_status;
    }

    public void setDownload_status(boolean download_status) {
        this.download_status = download_status;
    }
}
