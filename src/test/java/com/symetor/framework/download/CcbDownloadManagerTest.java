/*
 * Tests the download manager against BankServer, a shared stub server from the test sources. A
 * served file must arrive on disk with start, progress and success callbacks in that order, a path
 * the server lacks must end in failure, and an empty URL must return null at once. A second test
 * loads a bundled image resource into an ImageView. Both poll with short sleeps and main-looper
 * idles, so results that finish elsewhere and are posted to the main thread get delivered.
 */
package com.symetor.framework.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.symetor.cloudauthentication.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stub.server.BankServer;

@RunWith(RobolectricTestRunner.class)
public class CcbDownloadManagerTest {

    /**
     * Records each callback as a string in arrival order; the file and error fields end the wait
     * in waitFor.
     */
    private static class Recorder implements ICcbFileDownloadListener {
        final List<String> events = new ArrayList<>();
        File file;
        Exception error;

        @Override
        public void onStart() {
            events.add("start");
        }

        @Override
        public void onProgress(long current, long total) {
            events.add("progress " + current + "/" + total);
        }

        @Override
        public void onSuccess(File file) {
            this.file = file;
            events.add("success");
        }

        @Override
        public void onFailure(Exception e) {
            error = e;
            events.add("failure");
        }
    }

    private static void waitFor(Recorder recorder) throws InterruptedException {
        // Up to 500 rounds of 10 ms, about five seconds, ending early once success or failure has
        // been seen.
        for (int i = 0; i < 500 && recorder.file == null && recorder.error == null; i++) {
            Thread.sleep(10);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void downloadSavesTheServedFileAndReportsProgress() throws Exception {
        BankServer server = BankServer.shared();
        server.putFile("/files/notice.txt", "版本说明");
        File target = new File(RuntimeEnvironment.getApplication().getFilesDir(), "dl/notice.txt");

        Recorder ok = new Recorder();
        CcbDownloadManager.getInstance().download(server.url("/files/notice.txt"), target.getPath(), true, ok);
        waitFor(ok);
        assertEquals("start", ok.events.get(0));
        assertEquals("success", ok.events.get(ok.events.size() - 1));
        // The four-character text is 12 bytes in UTF-8, three bytes each, so the final progress
        // reports 12 of 12.
        assertTrue(ok.events.contains("progress 12/12"));
        assertEquals("版本说明", new String(Files.readAllBytes(ok.file.toPath()), StandardCharsets.UTF_8));

        Recorder missing = new Recorder();
        // A path the server does not hold must make onFailure the last event.
        CcbDownloadManager.getInstance().download(server.url("/files/none.txt"), new File(target.getParent(), "none.txt").getPath(), true, missing);
        waitFor(missing);
        assertEquals("failure", missing.events.get(missing.events.size() - 1));

        // An empty URL is rejected with a null return, and no download starts.
        assertNull(CcbDownloadManager.getInstance().download("", target.getPath(), true, new Recorder()));
    }

    @Test
    public void imageIsLoadedIntoTheView() throws Exception {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        // Takes a resource ID instead of a URL, and the drawable appears asynchronously, hence the
        // polling loop.
        CcbDownloadManager.getInstance().loadImageWithImageView(R.mipmap.home, view);
        for (int i = 0; i < 500 && view.getDrawable() == null; i++) {
            Thread.sleep(10);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(view.getDrawable() instanceof BitmapDrawable);
        // The decoded bitmap is expected to be 24 pixels wide under this test configuration.
        assertEquals(24, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
    }
}
