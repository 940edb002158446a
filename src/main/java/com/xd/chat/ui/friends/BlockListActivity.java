package com.xd.chat.ui.friends;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xd.chat.MainActivity;
import com.xd.chat.R;
import com.xd.chat.XD;
import com.xd.chat.adapter.SuggestedAdapter;
import com.xd.chat.model.SuggestedModel;
import com.xd.chat.socket.IOSocket;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The users I blocked; a tap asks to unblock one.
 */
public class BlockListActivity extends AppCompatActivity {
    private static BlockListActivity instance;
    public XD xd;
    private RecyclerView RecyclerView_blocked;

    public static BlockListActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        xd = new XD(this);
        xd.Setup_Language_Data(new JSONObject());
        setContentView(R.layout.activity_block_list);
        RecyclerView_blocked = findViewById(R.id.RecyclerView_blocked);
        RecyclerView_blocked.setLayoutManager(new LinearLayoutManager(this));
        xd.recursiveLoopChildren(findViewById(R.id.parent));
        try {
            IOSocket.getInstance().getIoSocket().emit("BlockList_", xd.get_identity());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A newer screen may already have replaced the static reference, so it is cleared only
        // while it still points here.
        if (instance == this) {
            instance = null;
        }
    }

    public void blocked_list(JSONObject data) throws JSONException {
        // Relies on MainActivity being open, since its instance builds the models from the reply's
        // list array.
        ArrayList<SuggestedModel> list = MainActivity.getInstance().get_suggested_models(data.getJSONArray("list"));
        // The caller may run off the main thread, such as a socket thread, so the adapter is set
        // on the UI thread.
        runOnUiThread(() -> RecyclerView_blocked.setAdapter(new SuggestedAdapter(this, list)));
    }

    public void action_block(String username) {
        xd.action_block(new JSONObject(), username);
    }
}
