package com.xd.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void server() throws Exception {
        Host.start_server();
    }

    @Test
    public void splash_reaches_the_friends_list_with_last_messages() throws Exception {
        MainActivity main = Host.launch("alice").get();
        RecyclerView list = main.findViewById(R.id.RecyclerView_friends);
        View support = Host.wait_for(() -> Host.row(list, "Support"));
        assertEquals("welcome to the chat", Host.text(support, R.id.last_message_text));
        assertNotNull(Host.row(list, "Bob"));
    }

    @Test
    public void splash_without_server_asks_to_try_again() throws Exception {
        Host.stop_server();
        try {
            // Only the launcher is started; Host.launch would wait for a main screen that never
            // comes.
            Host.start_launcher(Host.device("alice"));
            Host.wait_for(() -> "Please Try Again".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            Host.start_server();
        }
    }
}
