/*
 * Shows a grid of Photo items backed by the caller's list, which it changes in place. A photo that
 * carries an add-photo button view tagged ADD_PHOTO_TAG is shown as that view; each other photo
 * gets a newly inflated cell with an upload-state label, a thumbnail decoded at 75dp square and a
 * delete button. Pressing delete opens a confirmation dialog on the host activity's fragment
 * manager, and confirming deletes the file, removes the entry and refreshes the grid.
 */
package com.uber.driver.bj.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.uber.driver.bj.R;
import com.uber.driver.bj.activity.QuestionAddActivity;
import com.uber.driver.bj.fragment.TipsFragmentDialog;
import com.uber.driver.bj.model.Photo;
import com.uber.driver.bj.util.ViewUtility;

import java.io.File;
import java.util.List;

public class PhotoGridViewAdapter extends BaseAdapter {
    public static final String TAG = "PhotoGridViewAdapter";
    public static final String ADD_PHOTO_TAG = "ADD_PHOTO_BUTTON";
    private FragmentActivity mContext;
    /**
     * Assigned from the constructor argument, so removals made here are seen by whoever passed the
     * list in.
     */
    private List<Photo> photoArrayList;

    public PhotoGridViewAdapter(FragmentActivity context, List<Photo> photos) {
        mContext = context;
        photoArrayList = photos;
    }

    public int getCount() {
        return photoArrayList.size();
    }

    public Object getItem(int position) {
        Object object = null;
        // Positions at or past the end return null instead of throwing.
        if (position < photoArrayList.size()) {
            object = photoArrayList.get(position);
        }
        return object;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        Photo photo = photoArrayList.get(position);
        // The delete button keeps the position it was bound with. After a removal,
        // notifyDataSetChanged rebinds the rows, so the positions match the shifted list again.

        View view;
        // The tag check picks out the add button; convertView is never reused, so every other cell
        // is inflated again on each call.
        if (photo.getAddPhotoBtnView() != null
                && photo.getAddPhotoBtnView().getTag()
                .equals(ADD_PHOTO_TAG)) {
            view = photo.getAddPhotoBtnView();
        } else {
            view = LayoutInflater.from(mContext).inflate(
                    R.layout.ic_image_view, null);
            /* 上传状态 */
            TextView uploadStateTextView = (TextView) view
                    .findViewById(R.id.uploadStateTextView);
            // The Photo keeps a reference to this label, so code holding the Photo can update this
            // cell's upload state.
            photo.setUploadStateTextView(uploadStateTextView);
            /* 删除按钮 */
            FrameLayout delPhotoButton = (FrameLayout) view
                    .findViewById(R.id.delPhotoButton);
            delPhotoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    delPhotoSureDialog(position);
                }
            });
            /* 图片 */
            ImageView picImageView = (ImageView) view
                    .findViewById(R.id.photoImageView);
            picImageView.setLongClickable(true);
            // Both bounds are 75dp in pixels: at density 2.0 that is (int)(150 + 0.5) = 150. A
            // null bitmap leaves the image view empty.
            Bitmap image = ViewUtility.decodeBitmapFromFile(
                    photo.getPhotoPath(), dip2px(mContext, 75),
                    dip2px(mContext, 75));
            if (image != null) {
                picImageView.setImageBitmap(image);
            }
        }

        return view;
    }

    /**
     * 删除照片确认对话框
     */
    public void delPhotoSureDialog(final int photoIndex) {
        // Only onSubmit leads to deletion; onCancel just closes the dialog.
        final TipsFragmentDialog dialog = new TipsFragmentDialog(true);
        dialog.setContent("确认删除选中照片？");
        dialog.setOnTipsConfirm(new TipsFragmentDialog.OnTipsConfirm() {

            @Override
            public void onSubmit() {
                dialog.dismiss();
                /* 删除照片 */
                delPhoto(photoIndex);
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.show(mContext.getSupportFragmentManager(), TAG);
    }

    /**
     * 删除照片
     */
    private void delPhoto(int photoIndex) {
        // The file on disk is removed first, then the list entry; if the removal throws, the
        // exception is printed and the grid is still refreshed.
        File file = new File(photoArrayList.get(photoIndex).getPhotoPath());
        if (file.exists()) {
            file.delete();
        }
        try {
            photoArrayList.remove(photoIndex);

            // When the removed index is 3, the host is cast to QuestionAddActivity and asked to
            // put back the add-photo button.
            if (photoIndex == 3) {
                ((QuestionAddActivity) mContext).putAddPhotoBtn();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        notifyDataSetChanged();
    }

    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 75dp at density 1.5 gives
        // 112.5 + 0.5 = 113.
        return (int) (dpValue * scale + 0.5f);
    }
}
