/*
 * Runs a live order chat between the current sender and one receiver over a Socket.IO connection
 * opened in onCreate. After a login emit carrying both ids, the order id and both sides' push
 * details, it asks for the peer's status. It registers listeners: get_status recolours the toolbar
 * dot, and msg_output appends incoming messages to the list behind the RecyclerView. send shows
 * the user's own message locally and then emits msg_input. On leaving, the socket is disconnected
 * and its listeners removed, both when the user confirms in the dialog and when the activity is
 * destroyed.
 */
package com.menu.android.app.View;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.nkzawa.emitter.Emitter;
import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Socket;
import com.menu.android.app.Controller.Adapter_msgs;
import com.menu.android.app.Core.Global;
import com.menu.android.app.Model.Model_msgs;
import com.menu.android.app.R;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class Chat extends AppCompatActivity {
    RecyclerView chatRecycler;
    EditText msgData;
    /**
     * status starts at "0", which the status listener paints red, until the server reports
     * otherwise.
     */
    String sender_id, receiver_id, message, id, status = "0",sender,receiver,order,order_id,userPushToken,driverPushToken,userDeviceType,driverDeviceType;
    List<Model_msgs> list = new ArrayList<>();
    private Socket mSocket;
    Global global;
    Adapter_msgs adapter;
    View statusUser;
    TextView string_home;
    int first = 1;
    Emitter.Listener get_status, msg_output;
    String title = "";
    /**
     * Comes from the "goHome" extra, defaulting to false; it decides where the confirmed back
     * action goes.
     */
    Boolean goHome;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        global = (Global) getApplicationContext();
        setContentView(R.layout.activity_chat);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ImageView backImg = (ImageView) toolbar.findViewById(R.id.backImg);
        // The adapter wraps the same list that incoming and outgoing messages are added to. It is
        // only attached to the RecyclerView when the first message arrives (see the add paths
        // below).
        adapter = new Adapter_msgs(this, list,0);
        string_home = (TextView) findViewById(R.id.txt);
        statusUser = toolbar.findViewById(R.id.status);
        statusUser.setVisibility(View.VISIBLE);

        chatRecycler = (RecyclerView) findViewById(R.id.chatRecycler);

        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(this, 1);
        chatRecycler.setLayoutManager(mLayoutManager);
        chatRecycler.setHasFixedSize(true);

        getSupportActionBar().setTitle("");


        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        msgData = (EditText) findViewById(R.id.msgData);
        Intent intent = getIntent();
        order_id=intent.getStringExtra("order_id");
        title=intent.getStringExtra("title");

        driverPushToken=intent.getStringExtra("driverToken");
        driverDeviceType=intent.getStringExtra("driverDeviceType");
        userPushToken=intent.getStringExtra("userToken");
        userDeviceType=intent.getStringExtra("userDeviceType");


        sender_id=intent.getStringExtra("sender_id");
        // The intent's sender_id overwrites Global's user id. Every emit here reads
        // global.getUserid(), and so does any other code reading Global afterwards.
        global.setUserid(sender_id);
        goHome=intent.getBooleanExtra("goHome",false);

        Log.v("test???","driver push   "+driverPushToken);
        Log.v("test???","user push   "+userPushToken);

        string_home.setText("الدردشة");
        receiver_id = intent.getStringExtra("receiver_id");
        try {
            mSocket = IO.socket("http://app-server.example:7295/");
            // connect() returns at once; the client holds the login emit below until the
            // connection is open.
            mSocket.connect();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

        // The user's push token and device type go as the sender's and the driver's as the
        // receiver's, so this screen speaks for the user side.
        JSONObject joinObject = new JSONObject();
        try {
            joinObject.put("sender_id", global.getUserid());
            joinObject.put("receiver_id", receiver_id);
            joinObject.put("order_id", order_id);
            joinObject.put("sender_push_token",userPushToken);
            joinObject.put("sender_device_type",userDeviceType);
            joinObject.put("receiver_push_token",driverPushToken);
            joinObject.put("receiver_device_type", driverDeviceType);


            Log.v("loginJson", joinObject.toString());
            Log.v("loginSocket", joinObject.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        mSocket.emit("login", joinObject);

        // The first check_status goes out before the get_status listener exists. The second comes
        // after registration, so a status reply is not lost to the missing listener.
        Check_statue();
        getstatue();
        Check_statue();
        getmsgs();
    }

    /**
     * Socket callbacks arrive off the UI thread, so the listener posts to the UI thread before
     * touching the toolbar view.
     */
    public void getstatue() {

        get_status = new Emitter.Listener() {
            @Override
            public void call(final Object... args) {
                Chat.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A payload without id or status throws JSONException. The empty catch
                        // swallows it, leaving the dot and the stored status unchanged.
                        JSONObject data = (JSONObject) args[0];
                        try {
                            Chat.this.id = data.getString("id");
                            Chat.this.status = data.getString("status");
                            // Only the exact string "0" shows red; any other status value, such as
                            // "1", shows green.
                            if(Chat.this.status.equals("0")){
                                statusUser.setBackgroundResource(R.drawable.round_red);
                            }
                            else{
                                statusUser.setBackgroundResource(R.drawable.round_green);
                            }
                            first++;
                        } catch (JSONException e) {

                        }
                    }
                });
            }
        };
        mSocket.on("get_status", get_status);
    }
    public void getmsgs() {
        msg_output = new Emitter.Listener() {
            @Override
            public void call(final Object... args) {
                Chat.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject data = (JSONObject) args[0];
                        try {
                            Chat.this.sender = data.getString("sender_id");
                            Chat.this.receiver = data.getString("receiver_id");
                            Chat.this.order = data.getString("order_id");
                            Chat.this.message = data.getString("message");
                            // All double quotes are removed before unescapeJava turns escape
                            // sequences into real characters, so a received backslash-n becomes a
                            // line break in the shown text.
                            Chat.this.message = message.replaceAll("\"", "");


                            list.add(new Model_msgs(sender, receiver, order, StringEscapeUtils.unescapeJava(message)));
                            // The first message attaches the adapter, which then reads the whole
                            // list. Later ones notify just the new last position and scroll to it:
                            // with three messages the insert is at position 2.
                            if (chatRecycler.getAdapter() != null) {
                                adapter.notifyItemInserted(list.size() - 1);
                                chatRecycler.scrollToPosition(list.size() - 1);

                            } else {
                                chatRecycler.setAdapter(adapter);
                            }
                        } catch (JSONException e) {

                        }
                    }
                });
            }
        };
        mSocket.on("msg_output", msg_output);
    }
    /** The socket and its listeners go with the screen, whether or not the chat was closed. */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Disconnect_chat();
    }

    /**
     * Emits a "disconnect" event with an empty object, closes the connection, then off() removes
     * every listener. It runs on confirmed leave and again from onDestroy after finish.
     */
    private void Disconnect_chat(){

        JSONObject disconnectObject = new JSONObject();
        mSocket.emit("disconnect", disconnectObject);
        mSocket.disconnect();
        mSocket.off();
    }
    /**
     * Each send first re-requests the peer status and registers a status listener. An empty field
     * shows a toast and emits nothing.
     */
    public void send(View view) {
        Check_statue();
        getstatue();
        if (msgData.getText().toString().length() > 0) {
            JSONObject messageObject = new JSONObject();
            try {
                messageObject.put("sender_id", global.getUserid());
                messageObject.put("receiver_id", receiver_id);
                messageObject.put("order_id", order_id);
                messageObject.put("message", msgData.getText().toString());


                // The message is added to the list as the user's own before it is emitted, so it
                // appears at once whatever the server does with it.
                list.add(new Model_msgs(global.getUserid(), receiver_id, order_id, msgData.getText().toString()));
                if (chatRecycler.getAdapter() != null) {
                    adapter.notifyItemInserted(list.size() - 1);
                    chatRecycler.scrollToPosition(list.size() - 1);
                } else {
                    chatRecycler.setAdapter(adapter);
                }
                // Clearing happens after the text was copied into both the payload and the list
                // item, so the emit below still carries the typed message.
                msgData.getText().clear();

            } catch (JSONException e) {
                e.printStackTrace();
            }
            mSocket.emit("msg_input", messageObject);
        } else {
            Toast.makeText(this, getResources().getString(R.string.write_msg), Toast.LENGTH_LONG).show();
        }


    }

    /**
     * Asks the server for the status of this sender, receiver and order pair; the answer comes
     * back through the get_status listener.
     */
    private void Check_statue() {
        JSONObject statusObject = new JSONObject();
        try {
            statusObject.put("sender_id", global.getUserid());
            statusObject.put("receiver_id", receiver_id);
            statusObject.put("order_id", order_id);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        mSocket.emit("check_status", statusObject);

    }

    /**
     * Both the toolbar back arrow and the system back key come here, so leaving always goes
     * through this confirmation dialog.
     */
    @Override
    public void onBackPressed() {
        final Dialog delete = new Dialog(this, android.R.style.Theme_Dialog);
        delete.setContentView(R.layout.delete_dialog);
        // Cancelling the dialog by back or an outside tap just closes it and keeps the chat
        // connected.
        delete.setCancelable(true);
        delete.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LinearLayout yes = (LinearLayout) delete.findViewById(R.id.yes);
        LinearLayout no = (LinearLayout) delete.findViewById(R.id.no);
        TextView msg = (TextView) delete.findViewById(R.id.msg);
        msg.setText(getResources().getString(R.string.close_chat));
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delete.dismiss();
            }
        });
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Disconnect_chat();
                delete.dismiss();

                // When opened with goHome true, leaving starts SplashActivity with clear-top and
                // clear-task flags instead of returning to the previous screen.
                if(goHome==true)
                {
                    Intent intent=new Intent(Chat.this,SplashActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                }
                else
                {
                    finish();
                }
            }
        });
        delete.show();
    }

}
