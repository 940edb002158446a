/*
 * Robolectric tests of the plan-purchase path. Each test calls Host.start_server first, launches
 * MainActivity as a named user, and checks which screen, dialog or started intent follows. The
 * "lang" value in the "MyPref" preferences decides which store a picked plan goes to: "en" leads
 * to playstore, which stays open unpaid, and "fa" leads to zarinpal, which hands off to a browser
 * and finishes. A connected VPN network, and a licence refusal after "AppendLicence_" is emitted
 * on the app's socket, are both expected to end in a dialog and not a started activity.
 */
package com.xd.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.xd.chat.pay.playstore;
import com.xd.chat.pay.zarinpal;
import com.xd.chat.socket.IOSocket;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {

    @Before
    public void server() throws Exception {
        Host.start_server();
    }

    /**
     * Picks plan 1 or 2 in the plan sheet as `username`, whose language is `lang`.
     */
    private static MainActivity pick_plan(String username, String lang, int plan) throws Exception {
        // commit writes synchronously, unlike apply, so the language is already stored when the
        // activity is launched on the next line.
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", 0).edit().putString("lang", lang).commit();
        MainActivity main = Host.launch(username).get();
        main.xd.ShowDialog_plan_list(false, "");
        // A plan of 1 clicks the first plan row, and any other value clicks the second.
        Host.click_in_dialog(plan == 1 ? R.id.linearLayout_plan_1 : R.id.linearLayout_plan_2);
        return main;
    }

    @Test
    public void a_plan_in_english_goes_to_play_billing_which_ends_unpaid() throws Exception {
        pick_plan("hugo", "en", 1);
        Intent intent = Host.wait_for(Host::next_started);
        assertEquals(playstore.class.getName(), intent.getComponent().getClassName());
        // Robolectric only records startActivity calls, so the store activity is built here from
        // the captured intent.
        playstore store = Robolectric.buildActivity(playstore.class, intent).setup().get();
        // The toast shows that plan 1 became the product id plan_01.
        assertEquals("plan_01", ShadowToast.getTextOfLatestToast());
        // The sleep gives background work time, and idling then runs whatever it posted to the
        // main looper, so the asserts below see the settled state: nothing else started and the
        // store still open.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(Host.next_started());
        assertFalse(store.isFinishing());
    }

    @Test
    public void a_plan_in_persian_goes_to_zarinpal_which_opens_the_store_page() throws Exception {
        pick_plan("ines", "fa", 2);
        Intent intent = Host.wait_for(Host::next_started);
        assertEquals(zarinpal.class.getName(), intent.getComponent().getClassName());
        zarinpal store = Robolectric.buildActivity(zarinpal.class, intent).setup().get();
        Intent browser = Host.next_started();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // With plan 2 and user ines, the browser URL is the store_api string followed by
        // "?plan=plan_02&version=1&username=ines".
        assertEquals(store.getString(R.string.store_api) + "?plan=plan_02&version=1&username=ines", browser.getDataString());
        // zarinpal finishes itself once the browser intent is out.
        assertTrue(store.isFinishing());
    }

    @Test
    public void a_vpn_shows_its_notice_and_sends_nothing() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The shadow builds a connected, available network of type TYPE_VPN.
        NetworkInfo vpn = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_VPN, 0, true, NetworkInfo.State.CONNECTED);
        // newInstance takes no type name, so the name "VPN" is set by reflection.
        ReflectionHelpers.setField(vpn, "mTypeName", "VPN");
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_VPN, vpn);
        pick_plan("jana", "en", 1);
        // The plan click shows the VPN notice in the latest dialog.
        assertTrue(Host.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "please turn off your VPN"));
        // After the sleep and idle, no activity has been started, so the plan went nowhere while
        // the VPN was up.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(Host.next_started());
    }

    @Test
    public void the_server_refusing_a_licence_shows_its_error() throws Exception {
        Host.launch("kurt");
        // The licence request is emitted straight on the socket for user kurt, plan_01 through
        // playstore, and the test then waits for a dialog titled "purchase not verified".
        IOSocket.getInstance().getIoSocket().emit("AppendLicence_", new JSONObject().put("username", "kurt").put("type", "playstore").put("plan", "plan_01"));
        Host.wait_for(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("purchase not verified", Host.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.title_text));
    }
}
