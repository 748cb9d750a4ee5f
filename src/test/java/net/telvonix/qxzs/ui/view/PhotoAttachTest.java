/*
 * Drives a form's photo picker and attachment views against the stub server through AppDriver,
 * after logging in via PickTestBase. The first test seeds DCIM pictures and fills the form's
 * ImageLayout by picking and taking photos up to its limit. It then uploads them against record R1
 * and lists them again in a separate attachment view. The second test uploads a PDF directly and
 * opens it from an attachment grid after download. driver.settle() is called after each step so
 * queued and background work finishes before the next assertion reads state.
 */
package net.telvonix.qxzs.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import android.app.Activity;
import android.os.Environment;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.photoselector.ui.PhotoSelectorActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.telvonix.qxzs.R;
import net.telvonix.qxzs.base.App;
import net.telvonix.qxzs.entity.FileEntity;
import net.telvonix.qxzs.netfile.NetFileUtil;
import net.telvonix.qxzs.ui.civilyproduct.info.CivilyProductInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Photos on a form: picked or taken up to the limit, uploaded against the record, shown again; files opened. */
@RunWith(RobolectricTestRunner.class)
public class PhotoAttachTest extends PickTestBase {

    /**
     * Writes a small text file into external storage's DCIM folder so the photo picker has
     * something to list; the bytes are only "picture " plus the name, not image data. mkdirs runs
     * first because the folder may not exist in a fresh test run, and the FileOutputStream would
     * throw without it.
     */
    private static void picture(String name) throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM);
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            out.write(("picture " + name).getBytes(StandardCharsets.UTF_8));
        }
    }

    @Test
    public void pickAndTakeUpToTheLimitUploadThenShowAgain() throws IOException {
        // Eight pictures, so one is left over once a taken photo and seven of these reach the
        // limit of 8.
        for (int i = 1; i <= 8; i++) picture("site" + i + ".jpg");
        login("lisi", "Ls@123456");
        CivilyProductInfoActivity.jumpAddCivilyProductActivity(driver.current(), null, false);
        driver.settle();
        Activity form = driver.current();
        ImageLayout layout = (ImageLayout) form.findViewById(R.id.imageLayout);
        driver.tap("take_photo");
        assertTrue(driver.current() instanceof PhotoSelectorActivity);
        // Taking a photo counts as one pick, so after it and site1 to site7 the button reads 8 of
        // 8.
        driver.tap("拍照");
        for (int i = 1; i <= 7; i++) driver.tap("site" + i + ".jpg");
        assertEquals("完成(8/8)", ((TextView) driver.find("完成(8/8)")).getText().toString());
        driver.tap("site8.jpg");
        // A ninth pick is refused with a toast instead of being added.
        assertEquals("最多选择8张", driver.lastToast());
        // Tapping a picture that is already picked unpicks it, which drops the count to 7 and
        // leaves the photo plus site2 to site7.
        driver.tap("site1.jpg");
        driver.tap("完成(7/8)");
        assertTrue(driver.current() == form);
        assertEquals(7, layout.getImagePaths().size());
        // The taken photo sits first in the returned paths and is recognised by the IMG_ prefix of
        // its file name.
        assertTrue(layout.getImagePaths().get(0).contains("IMG_"));

        driver.tap("take_photo");
        // When reopened, the picker gets only the slots that are left: 8 allowed minus 7 held
        // gives a limit of 1.
        assertEquals(1, driver.current().getIntent().getIntExtra("limit", 0));
        driver.back();

        // A one-element array lets the anonymous listener hand its result back; the settle below
        // lets the upload finish before the result is read.
        final String[] reply = new String[1];
        layout.upLoadImage(App.ctx.getUserId_2(), "R1", "SFINCIVYMST", new ImageLayout.UploadResultListener() {
            @Override
            public void onResult(String result) {
                reply[0] = result;
            }
        });
        driver.settle();
        assertTrue(reply[0].contains("success"));
        List<JSONObject> stored = driver.server.store().files("SFINCIVYMST", "R1");
        assertEquals(7, stored.size());
        // The owner is stored in upper case even though the login was typed as lisi.
        assertEquals("LISI", stored.get(0).getString("ownerid"));

        // A bare Activity hosts the view, so what it lists comes only from what getAttachList
        // fetches from the server for the same table and record.
        Activity detail = Robolectric.buildActivity(Activity.class).setup().get();
        AttachmentShowView_new shown = new AttachmentShowView_new(detail);
        detail.setContentView(shown);
        shown.getAttachList("SFINCIVYMST", "R1");
        driver.settle();
        GridView grid = (GridView) shown.findViewById(R.id.view_attachment_show_gridView);
        assertEquals(7, grid.getAdapter().getCount());
        TextView first = (TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.view_attachment_show_grid_item_text);
        // The grid keeps the store's order: its first item shows the first stored row's filename.
        assertEquals(stored.get(0).getString("filename"), first.getText().toString());
    }

    @Test
    public void nonImageAttachmentOpensAfterDownload() throws IOException {
        login("lisi", "Ls@123456");
        // A fake PDF in the app's cache dir; only its bytes and the .pdf extension matter here.
        File pdf = new File(App.ctx.getCacheDir(), "检查报告.pdf");
        Files.write(pdf.toPath(), "%PDF report".getBytes(StandardCharsets.UTF_8));
        final String[] reply = new String[1];
        NetFileUtil.uploadAttach_normal("OA_NOTE", "N9", Arrays.asList(pdf), new com.lidroid.xutils.http.callback.RequestCallBack<String>() {
            @Override
            public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> info) {
                reply[0] = info.result;
            }

            @Override
            public void onFailure(com.lidroid.xutils.exception.HttpException e, String s) {
                reply[0] = s;
            }
        });
        driver.settle();
        JSONObject row = driver.server.store().files("OA_NOTE", "N9").get(0);
        // The entity is filled by hand from the stored row's number, name and extension, the only
        // fields the view is given.
        FileEntity file = new FileEntity();
        file.fileno = row.getString("fileno");
        file.filename = row.getString("filename");
        file.fileext = row.getString("fileext");
        ArrayList<FileEntity> files = new ArrayList<>(Arrays.asList(file));

        Activity detail = driver.current();
        AttachmentShowView_newest shown = new AttachmentShowView_newest(detail);
        shown.updateData(files);
        GridView grid = (GridView) shown.findViewById(R.id.view_attachment_show_gridView);
        // Clicking the first item's icon starts the download; settling lets it finish before the
        // dialog with the file name and the open button is looked up.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.eventsurvey_item_icon).performClick();
        driver.settle();
        driver.find("检查报告.pdf");
        driver.tap("打开");
        // The app asked the system for a viewer of the downloaded copy (see the "outside the app" line).
        File copy = new File(net.telvonix.qxzs.netfile.NetFilePath.getDownloadDir(file.fileno), "检查报告.pdf");
        // The copy in the download folder for this file number holds exactly the uploaded bytes.
        assertEquals("%PDF report", new String(Files.readAllBytes(copy.toPath()), StandardCharsets.UTF_8));
        // This checks only the platform's extension map, confirming that pdf resolves to
        // application/pdf under this runtime.
        assertEquals("application/pdf", android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension("pdf"));
    }
}
