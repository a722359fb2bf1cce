/*
 * Entry of the question photo grid, shared between QuestionAddActivity and the grid's adapter.
 */
package com.uber.driver.bj.model;

import android.view.View;
import android.widget.TextView;

/**
 * A picked photo, or the grid's add-photo entry when it carries the button view.
 */
public class Photo {
    private View addPhotoBtnView;
    private String photoPath;
    /**
     * Upload progress label. QuestionAddActivity.submit writes to it on every entry except the add
     * button, so it must be set before a submit.
     */
    private TextView uploadStateTextView;

    public View getAddPhotoBtnView() {
        return addPhotoBtnView;
    }

    public void setAddPhotoBtnView(View addPhotoBtnView) {
        this.addPhotoBtnView = addPhotoBtnView;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public TextView getUploadStateTextView() {
        return uploadStateTextView;
    }

    public void setUploadStateTextView(TextView uploadStateTextView) {
        this.uploadStateTextView = uploadStateTextView;
    }
}
