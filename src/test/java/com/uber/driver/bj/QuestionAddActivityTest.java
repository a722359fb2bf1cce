/*
 * Tests asking a question from the main screen's web view. Following the ask link opens the
 * question form. The form's photo grid ends in an add button that starts an image picker and takes
 * a temp file as the result, and each photo's delete button asks through a confirm dialog. The
 * cases follow a question with photos through to the refusal of a second one before any reply.
 * They also cover a link cut off by switching pages, the four-item grid limit, cancel and empty
 * text, and the confirm and progress dialogs on their own.
 */
package com.uber.driver.bj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.uber.driver.bj.activity.QuestionAddActivity;
import com.uber.driver.bj.activity.slidemenu.LeftDrawerActvity;
import com.uber.driver.bj.adapter.PhotoGridViewAdapter;
import com.uber.driver.bj.fragment.ConfirmFragmentDialog;
import com.uber.driver.bj.fragment.ParsecProgressDialog;
import com.uber.driver.bj.model.Photo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class QuestionAddActivityTest {
    static final String ASK = "http://localhost:8080/questionAdd.html";

    static QuestionAddActivity askFrom(LeftDrawerActvity main) {
        // followLink must report that the web view took over the ask link, and the form must then
        // be the next started activity.
        assertTrue(LeftDrawerActvityTest.followLink(main, ASK));
        return App.next(main, QuestionAddActivity.class);
    }

    static GridView grid(QuestionAddActivity form) {
        return (GridView) form.findViewById(R.id.photo_grid);
    }

    static Photo photo(QuestionAddActivity form, int position) {
        return (Photo) grid(form).getAdapter().getItem(position);
    }

    static void pickPhoto(QuestionAddActivity form) throws Exception {
        // While there is room, the last grid item carries the add-photo button. Its click must
        // start a GET_CONTENT request for images.
        photo(form, grid(form).getAdapter().getCount() - 1).getAddPhotoBtnView().performClick();
        Intent pick = shadowOf(form).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        // A small temp file is written and handed back to the form as the picked image, through
        // its file Uri in the result data.
        File image = File.createTempFile("picked", ".jpg");
        Files.write(image.toPath(), new byte[]{1, 2, 3});
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        App.idle();
    }

    /** Taps a photo's delete button and answers the dialog with the given button. */
    static void deletePhoto(QuestionAddActivity form, int position, int answer) {
        grid(form).getChildAt(position).findViewById(R.id.delPhotoButton).performClick();
        App.idle();
        // The dialog is found by the adapter's TAG, so it is the one the delete button opened. The
        // answer parameter is the id of the button tapped in it.
        View dialog = form.getSupportFragmentManager().findFragmentByTag(PhotoGridViewAdapter.TAG).getView();
        assertEquals("确认删除选中照片？", ((TextView) dialog.findViewById(R.id.content_textview)).getText().toString());
        dialog.findViewById(answer).performClick();
        App.idle();
    }

    @Test
    public void asksWithPhotosThenIsRefusedUntilTheReply() throws Exception {
        LeftDrawerActvity main = LeftDrawerActvityTest.mainScreen(App.USER);
        QuestionAddActivity form = askFrom(main);
        pickPhoto(form);
        pickPhoto(form);
        // After two picks the grid holds three items: two photos and the add button. Deleting the
        // first photo with the confirm button must remove its file from disk and leave two items.
        String deleted = photo(form, 0).getPhotoPath();
        assertTrue(new File(deleted).exists());
        deletePhoto(form, 0, R.id.submit_button);
        assertFalse(new File(deleted).exists());
        assertEquals(2, grid(form).getAdapter().getCount());

        ((EditText) form.findViewById(R.id.question_content)).setText("这周的奖励怎么还没到账？");
        form.findViewById(R.id.question_submit).performClick();
        // The state label is read before the looper runs, so it must show the upload in progress.
        // After idle, the upload and the submission complete, the form finishes and the
        // application is flagged to refresh its home page.
        assertEquals("上传中...", photo(form, 0).getUploadStateTextView().getText().toString());
        App.idle();
        assertTrue(form.isFinishing());
        assertTrue(((UberApplication) form.getApplication()).isRefreshMyHome());

        // The stored question has no reply yet, so the permission check refuses. The link is still
        // taken, but only a toast appears and nothing opens.
        assertTrue(LeftDrawerActvityTest.followLink(main, ASK));
        assertEquals("您的上一个问题还未回复，请等待回复后再提问", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void leavingTheHomePageBeforeTheAnswerOpensNothing() {
        LeftDrawerActvity main = LeftDrawerActvityTest.mainScreen(App.USER);
        WebView webView = App.webView(main);
        // The ask link reaches the web view client, but the looper does not run before the switch
        // to the menu item tagged "2". The answer that arrives afterwards must therefore open
        // nothing.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, ASK);
        main.findViewById(R.id.menu_button).performClick();
        main.findViewById(R.id.left_menu).findViewWithTag("2").performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        App.idle();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void aFourthPhotoTakesTheAddButtonAndDeletingItBringsItBack() throws Exception {
        QuestionAddActivity form = askFrom(LeftDrawerActvityTest.mainScreen(App.USER));
        // The grid holds at most four items, so the fourth photo takes the add button's place and
        // returns null for getAddPhotoBtnView.
        for (int i = 0; i < 4; i++) {
            pickPhoto(form);
        }
        assertEquals(4, grid(form).getAdapter().getCount());
        assertNull(photo(form, 3).getAddPhotoBtnView());
        // Deleting that fourth photo leaves three photos and brings the add button back at
        // position 3, recognised by its tag.
        deletePhoto(form, 3, R.id.submit_button);
        assertEquals(4, grid(form).getAdapter().getCount());
        assertEquals("ADD_PHOTO_BUTTON", photo(form, 3).getAddPhotoBtnView().getTag());
    }

    @Test
    public void cancelKeepsThePhotoAndEmptyTextIsNotSent() throws Exception {
        QuestionAddActivity form = askFrom(LeftDrawerActvityTest.mainScreen(App.USER));
        pickPhoto(form);
        // Cancel must keep both items, the photo and the add button, and leave the photo's file on
        // disk.
        deletePhoto(form, 0, R.id.cancel_button);
        assertEquals(2, grid(form).getAdapter().getCount());
        assertTrue(new File(photo(form, 0).getPhotoPath()).exists());
        // No text was typed, so submit must only show a toast and keep the form open.
        form.findViewById(R.id.question_submit).performClick();
        App.idle();
        assertEquals("请输入问题内容", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
    }

    @Test
    public void theConfirmDialogShowsItsContentAndCallsItsListener() {
        // Started with no intent and no sign-in, the form here only hosts the dialogs under test.
        QuestionAddActivity host = App.start(QuestionAddActivity.class, null);
        ConfirmFragmentDialog dialog = new ConfirmFragmentDialog();
        boolean[] submitted = {false};
        dialog.setContent("确认提交？");
        // A one-element array lets the lambda record the call, since a local it captures must be
        // effectively final.
        dialog.setOnTipsConfirm(() -> submitted[0] = true);
        dialog.show(host.getSupportFragmentManager(), ConfirmFragmentDialog.TAG);
        App.idle();
        assertEquals("确认提交？", ((TextView) dialog.getView().findViewById(R.id.content_textview)).getText().toString());
        // Here the cancel button must be hidden. Tapping submit must call the listener and dismiss
        // the dialog, which removes it from the fragment manager.
        assertEquals(View.GONE, dialog.getView().findViewById(R.id.cancel_button).getVisibility());
        dialog.getView().findViewById(R.id.submit_button).performClick();
        App.idle();
        assertTrue(submitted[0]);
        assertNull(host.getSupportFragmentManager().findFragmentByTag(ConfirmFragmentDialog.TAG));
    }

    @Test
    public void theProgressDialogShowsItsLabelOnlyWhenAskedAndDoesNotDim() {
        QuestionAddActivity host = App.start(QuestionAddActivity.class, null);
        ParsecProgressDialog plain = new ParsecProgressDialog(host);
        plain.show();
        assertEquals(View.INVISIBLE, plain.findViewById(R.id.progress_textview).getVisibility());
        // A dim amount of 0 means the window behind is not darkened. The one-argument constructor
        // hides the label, while passing true shows it.
        assertEquals(0f, plain.getWindow().getAttributes().dimAmount, 0f);
        ParsecProgressDialog labelled = new ParsecProgressDialog(host, true);
        labelled.show();
        assertEquals(View.VISIBLE, labelled.findViewById(R.id.progress_textview).getVisibility());
    }
}
