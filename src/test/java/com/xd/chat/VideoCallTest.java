/*
 * Robolectric tests of the video-call tab and the calling screen, with Host.Peer objects acting as
 * the other users on the socket. A peer that has sent "initialize_" shows up in the suggested
 * list. Tapping that peer, or creating a room, ends in the plan sheet, and the sheet's prices are
 * checked down to the strike-through on an old price. The incoming_call helper has a peer emit
 * create_call, takes the intent of the calling activity that follows and builds it, and the last
 * test ends one call from this side and one from the peer.
 */
package com.xd.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.xd.chat.ui.chat.calling;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class VideoCallTest {

    @Before
    public void server() throws Exception {
        Host.start_server();
    }

    /**
     * Launches MainActivity as the given user and opens the video-call tab through its button.
     */
    private static MainActivity video_tab(String username) throws Exception {
        MainActivity main = Host.launch(username).get();
        main.findViewById(R.id.BTN_tab_video_call).performClick();
        return main;
    }

    @Test
    public void video_tab_lists_the_online_users_and_a_tap_asks_to_call_one() throws Exception {
        Host.Peer bea = new Host.Peer("bea", "initialize_");
        bea.emit("initialize_", new JSONObject());
        // Waiting for bea's own initialize_ reply means she has joined before carl opens the tab,
        // so she can appear in his list.
        bea.await("initialize_");
        MainActivity main = video_tab("carl");
        RecyclerView list = main.findViewById(R.id.VideoCallListSuggested);
        // Rows may arrive later, so this waits until a row showing "bea" is found.
        View row = Host.wait_for(() -> Host.row(list, "bea"));
        assertNotNull(row.findViewById(R.id.ThumbnailVideoCall));
        row.performClick();
        Host.wait_for(() -> ShadowDialog.getLatestDialog() != null);
        // The tap opens the plan sheet, with its plan 1 price row, and not a call.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.plan_1_holder_price));
    }

    @Test
    public void create_room_waits_then_the_licence_refusal_opens_the_plans() throws Exception {
        MainActivity main = video_tab("dana");
        Button button = main.findViewById(R.id.BTN_find_video_call);
        button.performClick();
        // While the room is pending, the button reads "cancel". When the licence refusal's dialog
        // arrives, the button goes back to "Create VideoCall Room".
        assertEquals("cancel", button.getText().toString());
        Host.wait_for(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("Create VideoCall Room", button.getText().toString());

        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The sheet gives the reason for being shown in its extra text.
        assertEquals("you need a licence to start a video call", Host.text(sheet, R.id.extra_text));
        ViewGroup plan_1 = sheet.findViewById(R.id.plan_1_holder_price);
        // Plan 1's price row holds the current price "7 $" first and the old price "10 $" second,
        // and the old price is drawn struck through.
        assertEquals("7 $", ((TextView) plan_1.getChildAt(0)).getText().toString());
        assertEquals("10 $", ((TextView) plan_1.getChildAt(1)).getText().toString());
        assertTrue((((TextView) plan_1.getChildAt(1)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        ViewGroup plan_3 = sheet.findViewById(R.id.plan_3_holder_price);
        assertEquals("30 $", ((TextView) plan_3.getChildAt(0)).getText().toString());
        // Plan 3 has no old price, so its second child is GONE.
        assertEquals(View.GONE, plan_3.getChildAt(1).getVisibility());
    }

    private static ActivityController<calling> incoming_call(Host.Peer caller, String username) throws Exception {
        // The caller asks for a video call with the given user as username_target.
        caller.emit("call_", new JSONObject().put("action", "create_call").put("username_target", username).put("call_type", "video_call"));
        // Skips the permission request that an earlier calling screen started.
        Intent intent = Host.wait_for(() -> {
            Intent started = Host.next_started();
            return started != null && started.hasExtra("data") ? started : null;
        });
        // Robolectric does not run started activities, so the calling screen is built and set up
        // here from the intent it was given.
        return Robolectric.buildActivity(calling.class, intent).setup();
    }

    @Test
    public void a_call_opens_the_calling_screen_and_either_side_ends_it() throws Exception {
        Host.launch("ella");
        Host.Peer finn = new Host.Peer("finn", "call_");
        ActivityController<calling> screen = incoming_call(finn, "ella");
        calling calling = screen.get();
        assertEquals("finn", ((TextView) calling.findViewById(R.id.name_target)).getText().toString());
        // The first permission the calling screen requests is CAMERA.
        String[] asked = shadowOf(calling).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.CAMERA, asked[0]);
        // The result denies the first permission, camera, and grants the second. After this,
        // is_never_ask reports CAMERA as denied for good.
        calling.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        assertTrue(calling.xd.is_never_ask(Manifest.permission.CAMERA));

        // The red button ends the call. The peer receives end_call naming ella as username_target,
        // and the screen finishes.
        calling.findViewById(R.id.btn_call_red).performClick();
        JSONObject end = finn.await("call_");
        assertEquals("end_call", end.getString("action"));
        assertEquals("ella", end.getString("username_target"));
        assertTrue(calling.isFinishing());
        // The first screen is taken through pause, stop and destroy so it is gone before the
        // second call arrives.
        screen.pause().stop().destroy();

        calling second = incoming_call(finn, "ella").get();
        // The green button accepts. The peer receives accept_call, and the call layout
        // constraint_call becomes visible.
        second.findViewById(R.id.btn_call_green).performClick();
        assertEquals("accept_call", finn.await("call_").getString("action"));
        assertEquals(View.VISIBLE, second.findViewById(R.id.constraint_call).getVisibility());
        // An end_call from the peer closes the accepted screen.
        finn.emit("call_", new JSONObject().put("action", "end_call").put("username_target", "ella"));
        Host.wait_for(second::isFinishing);
    }
}
