/*
 * Collects a question's text and picked photos and sends them to the mobile_addQuestion cloud
 * function. The photos list is shared with PhotoGridViewAdapter and holds the real photos followed
 * by one sentinel entry, addPhotoButton, whose view opens the image picker. onActivityResult
 * copies each picked image into app storage and inserts it before the sentinel. submit sends every
 * entry except the sentinel, and on success it sets the application's refresh flag and closes.
 */
package com.uber.driver.bj.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Toast;

import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FunctionCallback;
import com.uber.driver.bj.R;
import com.uber.driver.bj.UberApplication;
import com.uber.driver.bj.adapter.PhotoGridViewAdapter;
import com.uber.driver.bj.model.Photo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Asks a question with up to four photos. Started with the page's url or the item's type.
 */
public class QuestionAddActivity extends FragmentActivity {
    private static final int PICK_PHOTO = 1;
    /**
     * Cap on real photos; once it is reached, the sentinel leaves the list, so no further pick can
     * be started.
     */
    private static final int MAX_PHOTOS = 4;
    private final List<Photo> photos = new ArrayList<Photo>();
    /**
     * Sentinel entry, told apart by identity rather than content; it carries the add button view
     * instead of a path.
     */
    private final Photo addPhotoButton = new Photo();
    private PhotoGridViewAdapter adapter;
    private EditText contentEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_add);
        contentEditText = (EditText) findViewById(R.id.question_content);

        Button button = new Button(this);
        button.setText("添加照片");
        button.setTag(PhotoGridViewAdapter.ADD_PHOTO_TAG);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_GET_CONTENT with an image type lets a picker return one image's content
                // URI, which comes back to onActivityResult under PICK_PHOTO.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, PICK_PHOTO);
            }
        });
        addPhotoButton.setAddPhotoBtnView(button);
        // The list starts as just the sentinel, so the grid first shows only the add button.
        putAddPhotoBtn();
        adapter = new PhotoGridViewAdapter(this, photos);
        ((GridView) findViewById(R.id.photo_grid)).setAdapter(adapter);

        findViewById(R.id.question_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    public void putAddPhotoBtn() {
        photos.add(addPhotoButton);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, a different request, or an empty result leaves the list untouched.
        if (requestCode != PICK_PHOTO || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        try (InputStream in = getContentResolver().openInputStream(data.getData())) {
            // The picked content's bytes are copied into a new file under the app's files
            // directory, and only that local path is kept.
            File file = File.createTempFile("photo", ".jpg", getFilesDir());
            // REPLACE_EXISTING is needed because createTempFile has already made the empty file;
            // without it, the copy fails with FileAlreadyExistsException.
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            Photo photo = new Photo();
            photo.setPhotoPath(file.getPath());
            // Inserting at the sentinel's index keeps the sentinel last and the photos in pick
            // order. Example: with three photos plus the sentinel, the fourth photo goes to index
            // 3 and the size becomes 5. That is above MAX_PHOTOS, so the sentinel is dropped,
            // leaving exactly four photos.
            photos.add(photos.indexOf(addPhotoButton), photo);
            if (photos.size() > MAX_PHOTOS) {
                photos.remove(addPhotoButton);
            }
            adapter.notifyDataSetChanged();
        } catch (IOException e) {
            // Any read or copy failure shows a toast and adds nothing; try-with-resources closes
            // the input stream either way.
            Toast.makeText(this, "无法读取照片", Toast.LENGTH_SHORT).show();
        }
    }

    private void submit() {
        // Text that is blank after trimming stops the submit before any photo label changes.
        String content = contentEditText.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(this, "请输入问题内容", Toast.LENGTH_SHORT).show();
            return;
        }
        ArrayList<String> photoPaths = new ArrayList<String>();
        for (Photo photo : photos) {
            // Compared by identity, so only the sentinel instance is skipped; every other entry is
            // expected to carry its upload label view.
            if (photo != addPhotoButton) {
                photoPaths.add(photo.getPhotoPath());
                photo.getUploadStateTextView().setText("上传中...");
                photo.getUploadStateTextView().setVisibility(View.VISIBLE);
            }
        }
        // The page url, present when the screen was started from a web page, takes precedence over
        // the type extra as the question's type.
        String url = getIntent().getStringExtra("url");
        Map<String, Object> params = new HashMap<String, Object>();
        // Needs a signed-in user, since getCurrentUser is dereferenced here.
        params.put("username", AVUser.getCurrentUser().getUsername());
        params.put("type", url != null ? url : getIntent().getStringExtra("type"));
        params.put("content", content);
        params.put("photos", photoPaths);
        AVCloud.callFunctionInBackground("mobile_addQuestion", params, new FunctionCallback<HashMap<String, Object>>() {
            @Override
            public void done(HashMap<String, Object> result, AVException e) {
                if (e == null) {
                    ((UberApplication) getApplication()).setRefreshMyHome(true);
                    finish();
                } else {
                    // On failure the screen stays open with its text and photos kept, so the user
                    // can send again.
                    Toast.makeText(QuestionAddActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
