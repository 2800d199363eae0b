package org.galvalor.stark.inmobi.adapter;

import static org.junit.Assert.assertThrows;

import android.app.Application;

import java.io.File;
import java.nio.file.Files;

import org.galvalor.stark.openapi.NativeAdLoader;
import org.galvalor.stark.openapi.StarkSdkTest;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InMobiBannerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aNonNumericPlacementIdThrowsOutOfTheLoad() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File policy = folder.newFile("policy.json");
        Files.write(policy.toPath(), "{\"1003\": \"inb:abc\"}".getBytes("UTF-8"));
        StarkSdkTest.startSdk(app, policy, "1.0.0.1", InMobiBanner.class.getName());
        StarkSdkTest.awaitStrategy(app, "1003");

        NativeAdLoader loader = new NativeAdLoader.Builder(app, "position", "1003").build();
        assertThrows(NumberFormatException.class, loader::load);
    }
}
