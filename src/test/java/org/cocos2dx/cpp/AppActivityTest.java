package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.NotificationChannel;
import android.app.NotificationManager;

import org.junit.Test;
import org.robolectric.annotation.Config;

public class AppActivityTest extends GameTest {
    @Test
    @Config(qualifiers = "xxhdpi")
    public void launchReadsVersionAndDensityAndCreatesSilentChannel() {
        launch();
        assertEquals("1.0", AppActivity.getAppVersion());
        assertEquals(3.0f, AppActivity.getScaleFactor(), 0);
        NotificationChannel channel = context.getSystemService(NotificationManager.class).getNotificationChannel("default");
        assertNotNull(channel);
        assertNull(channel.getSound());
    }
}
