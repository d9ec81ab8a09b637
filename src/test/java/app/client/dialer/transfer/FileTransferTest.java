package app.client.dialer.transfer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.config.ServerConfig;

import com.elvalio.api.fileApi.ApiConfig;
import com.elvalio.api.fileApi.FileApi;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import standin.OperatorServer;

/** A chat attachment goes up to the stand-in file server and comes down again unchanged. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileTransferTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void server() throws Exception {
        OperatorServer.startDefault();
    }

    private static void signIn(String user, String password) {
        FileApi.configureWith(ApiConfig.newBuilder().withUrl(ServerConfig.serverUrl).withUserName(user).withPassword(password).build());
    }

    @Test
    public void uploadedFileDownloadsTheSame() throws Exception {
        signIn("8801711000001", "1234");
        byte[] content = new byte[70000];
        for (int i = 0; i < content.length; i++) content[i] = (byte) (i * 31);
        File source = folder.newFile("photo.jpg");
        Files.write(source.toPath(), content);

        CountDownLatch uploaded = new CountDownLatch(1);
        AtomicReference<String> serverName = new AtomicReference<>();
        FileTransfer.upload("8801711000002", "", source.getPath(), "caption", "m1", 0, null,
                (number, info, callId, success, fileInfo, fileName, e2e, extra, groupId) -> {
                    if (success) serverName.set(fileName);
                    uploaded.countDown();
                }, null);
        assertTrue(uploaded.await(20, TimeUnit.SECONDS));
        assertNotNull(serverName.get());

        signIn("8801711000002", "5678");
        File target = new File(folder.getRoot(), "received.jpg");
        CountDownLatch downloaded = new CountDownLatch(1);
        AtomicBoolean ok = new AtomicBoolean();
        FileTransfer.download(serverName.get(), target, "m1", false, (id, success, thumbnail) -> {
            ok.set(success);
            downloaded.countDown();
        }, null, false, 1);
        assertTrue(downloaded.await(20, TimeUnit.SECONDS));
        assertTrue(ok.get());
        assertArrayEquals(content, Files.readAllBytes(target.toPath()));
    }

    @Test
    public void wrongPasswordUploadsNothing() throws Exception {
        signIn("8801711000001", "wrong");
        File source = folder.newFile("note.txt");
        Files.write(source.toPath(), new byte[]{1, 2, 3});
        CountDownLatch done = new CountDownLatch(1);
        AtomicBoolean ok = new AtomicBoolean(true);
        FileTransfer.upload("8801711000002", "", source.getPath(), "", "m2", 0, null,
                (number, info, callId, success, fileInfo, fileName, e2e, extra, groupId) -> {
                    ok.set(success);
                    done.countDown();
                }, null);
        assertTrue(done.await(20, TimeUnit.SECONDS));
        assertFalse(ok.get());
    }
}
