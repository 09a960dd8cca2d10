/*
 * Holds one gallery item as a Serializable bean. It records whether the item is an image or came
 * from the camera, its ID, its source and thumbnail locations, display sizes, title and link data,
 * and upload and click flags. The original URI and the path fill each other in when one is empty.
 * The size check reads the original URI's file from disk.
 */
package asia.qxpress.smartship.gallery.data;

import android.text.TextUtils;

import java.io.File;
import java.io.Serializable;

/**
 * Every field is a primitive or a String, so default Java serialization covers the whole object.
 */
public class GalleryDataInfo implements Serializable {
    private boolean isImage;
    private long galleryID = 0;
    private String orgUri; //원본
    private String thumbnailImageUri;   //스틸컷 이미지 주소
    private String uriPath;
    private boolean isCamera = false;

    /**
     * Compared against File.length(), so the unit is bytes and the limit is decimal: 15,000,000
     * bytes is about 14.3 MiB.
     */
    public static final int MAX_FILE_SIZE = 15000000; //15MB

    public void setIsImage(boolean isImage) {
        this.isImage = isImage;
    }

    public boolean getIsImage(){
        return isImage;
    }

    public long getGalleryID(){
        return galleryID;
    }
    public void setGalleryID(long galleryID){
        this.galleryID = galleryID;
    }

    public String getOrgUri(){
        // Copies uriPath into orgUri only when orgUri is null or empty and uriPath has text.
        // getUriPath then returns at once because uriPath is non-empty, so the two getters never
        // recurse into each other. The copy is stored, so a later setUriPath no longer changes
        // this result.
        if(TextUtils.isEmpty(orgUri) && !TextUtils.isEmpty(uriPath)){
            orgUri = getUriPath();
        }
        return orgUri;
    }
    public void setOrgUri(String orgImage){
        this.orgUri = orgImage;
    }

    public String getThumbnailImageUri() {
        return thumbnailImageUri;
    }

    public void setThumbnailImageUri(String thumbnailImage) {
        this.thumbnailImageUri = thumbnailImage;
    }

    public String getUriPath() {
        // Mirror of getOrgUri: an empty path is filled from orgUri and kept. If both are empty,
        // each getter returns whatever empty value is stored, either null or an empty string.
        if(TextUtils.isEmpty(uriPath) && !TextUtils.isEmpty(orgUri)){
            uriPath = getOrgUri();
        }
        return uriPath;
    }
    public void setUriPath(String uriPath) {
        this.uriPath = uriPath;
    }

    public boolean isCamera() {
        return isCamera;
    }

    public void setCamera(boolean camera) {
        isCamera = camera;
    }

    /**
     * True when the file is at most MAX_FILE_SIZE bytes. A file:// URI is read as its path.
     * File.length() returns 0 for a missing path, so that passes. If both URIs are null, this
     * throws.
     */
    public boolean isBitmapWeightCheck() {
        File file = new File(getOrgUri().replace("file://", ""));
        return file.length() <= MAX_FILE_SIZE;
    }

    /**
     * Plain stored dimensions; nothing in this class derives them from the file.
     */
    private float imageWidth;
    private float imageHeigh;
    private String title;
    private String linkType;
    private long duration;

    /**
     * Set separately and not read by isBitmapWeightCheck, which measures the file on disk instead.
     */
    private long size;
    private String webLink;
    private String playMode ="D";
    private String startDt;
    private String likeCnt;
    private String watchCnt;
    private String vc_no;
    private String onair_no;

    private boolean isUploadFileMake;
    /**
     * Starts true, while the other boolean flags start false.
     */
    private boolean sendClick = true;

    public float getImageWidth() {
        return imageWidth;
    }

    public void setImageWidth(float imageWidth) {
        this.imageWidth = imageWidth;
    }

    public float getImageHeigh() {
        return imageHeigh;
    }

    public void setImageHeigh(float imageHeigh) {
        this.imageHeigh = imageHeigh;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLinkType() {
        return linkType;
    }

    public void setLinkType(String linkType) {
        this.linkType = linkType;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getWebLink() {
        return webLink;
    }

    public void setWebLink(String webLink) {
        this.webLink = webLink;
    }

    public String getPlayMode() {
        return playMode;
    }

    public void setPlayMode(String playMode) {
        this.playMode = playMode;
    }

    public String getStartDt() {
        return startDt;
    }

    public void setStartDt(String startDt) {
        this.startDt = startDt;
    }

    public String getLikeCnt() {
        return likeCnt;
    }

    public void setLikeCnt(String likeCnt) {
        this.likeCnt = likeCnt;
    }

    public String getWatchCnt() {
        return watchCnt;
    }

    public void setWatchCnt(String watchCnt) {
        this.watchCnt = watchCnt;
    }

    public String getVc_no() {
        return vc_no;
    }

    public void setVc_no(String vc_no) {
        this.vc_no = vc_no;
    }

    public String getOnair_no() {
        return onair_no;
    }

    public void setOnair_no(String onair_no) {
        this.onair_no = onair_no;
    }

    public void setUploadFileMake(boolean uploadFileMake){
        isUploadFileMake = uploadFileMake;
    }
    /**
     * Reads the flag written by setUploadFileMake.
     */
    public boolean isUploadFileMaked(){
        return isUploadFileMake;
    }

    public boolean isSendClick() {
        return sendClick;
    }

    public void setSendClick(boolean sendClick) {
        this.sendClick = sendClick;
    }
}
