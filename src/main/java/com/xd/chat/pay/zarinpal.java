/*
 * Sends the user to a web payment page by opening the store_api URL through MainActivity, with
 * plan, version and username as query parameters. Because onResume also runs right after onCreate,
 * this activity finishes as soon as the view intent is started.
 */
package com.xd.chat.pay;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.xd.chat.MainActivity;
import com.xd.chat.R;
import com.xd.chat.XD;

public class zarinpal extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);

        String plan = getIntent().getExtras().getString("plan");
        MainActivity.getInstance().startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse(MainActivity.getInstance().getString(R.string.store_api) + "?plan=" + plan + "&version=" + XD.VERSION_CODE + "&username=" + MainActivity.getInstance().xd.get_username())));
    }

    @Override
    protected void onResume() {
        super.onResume();
        finish();
    }
}
