package com.ralrofen.soc_dia;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

public class ConfigActivity extends Activity{

    ProgressBar pb_loading;
    EditText ip;
    private boolean isTesting;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_config_ip);

        isTesting = true;

        ip = findViewById(R.id.edt_ip);
        pb_loading = findViewById(R.id.pb_loading);
        Button bt_config = findViewById(R.id.bt_config);
        pb_loading.setVisibility(View.GONE);

        SharedPreferences sharedPref = getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        String defaultValue = sharedPref.getString(getString(R.string.ip), null);
        if (defaultValue != null && defaultValue != "") {
            ip.setText(defaultValue);
        }

        bt_config.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ip.getText() != null && !ip.getText().toString().equals("")) {
                    if (myClientTask != null) {
                        myClientTask.stopTask();
                    }
                    pb_loading.setVisibility(View.VISIBLE);
                    myClientTask = new ClientTask(listener, ip.getText().toString(), Integer.parseInt(getString(R.string.port)), ClientTask.CHAY_N_LAN);
                    myClientTask.start();
                } else {
                    Toast.makeText(ConfigActivity.this, getString(R.string.error), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        isTesting = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isTesting = false;
    }

    ClientTask myClientTask;
    public ClientTask.ClientTaskListener listener = new ClientTask.ClientTaskListener() {
        @Override
        public void onReceiveMessage(final String message) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    pb_loading.setVisibility(View.GONE);
                    Log.e("DEBUG", "thao message: " + message);
                    if (message != null && message != "") {
                        String notify = "";
                        Log.e("DEBUG", "thao message 123: " + message.charAt(message.length() -1));
                        if (message.endsWith("0")) { //chan
                            MainActivity.resultTrick = 0;
                            notify = getString(R.string.notify_chan);
                        } else if (message.endsWith("1")){
                            MainActivity.resultTrick = 1;
                            notify = getString(R.string.notify_le);
                        } else {
                            notify = getString(R.string.fail);
                        }

                        if (isTesting) {
                            Toast.makeText(ConfigActivity.this, notify, Toast.LENGTH_SHORT).show();
                        }

                        SharedPreferences sharedPref = getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
                        SharedPreferences.Editor edit = sharedPref.edit();
                        edit.putString(getString(R.string.ip), ip.getText().toString());
                        edit.apply();
                    } else if (isTesting) { // no message: the connection failed
                        Toast.makeText(ConfigActivity.this, getString(R.string.fail), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    };
}
