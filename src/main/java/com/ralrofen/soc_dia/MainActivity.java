package com.ralrofen.soc_dia;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import pl.droidsonroids.gif.GifImageView;

public class MainActivity extends AppCompatActivity {

    GifImageView bowl;
    ImageView chan;
    ImageView le;
    private boolean isPlayed;

    private List<Data> playData = new ArrayList<>();
    private List<Data> playDataChan = new ArrayList<>();
    private List<Data> playDataLe = new ArrayList<>();

    private ImageView item1;
    private ImageView item2;
    private ImageView item3;
    private ImageView item4;

    private Data currentData;
    private static final int[] lockZone = {1, 1, 2, 2, 3, 4};
    private int indexLockZone;

    MediaPlayer soc;

    public static int resultTrick = -1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        bowl = findViewById(R.id.bowl);
        ImageView plate = findViewById(R.id.plate);
        chan = findViewById(R.id.chan);
        le = findViewById(R.id.le);

        View zone1 = findViewById(R.id.v_zone_1);
        View zone2 = findViewById(R.id.v_zone_2);
        View zone3 = findViewById(R.id.v_zone_3);
        View zone4 = findViewById(R.id.v_zone_4);

        item1 = findViewById(R.id.money_1);
        item2 = findViewById(R.id.money_2);
        item3 = findViewById(R.id.money_3);
        item4 = findViewById(R.id.money_4);

        prepareData();

        plate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                socDia();
            }
        });

        zone1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkIndexLockZone(1);
            }
        });

        zone2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkIndexLockZone(2);
            }
        });

        zone3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkIndexLockZone(3);
            }
        });

        zone4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkIndexLockZone(4);
            }
        });
    }

    private void checkIndexLockZone(int currentZone) {
        if (indexLockZone < lockZone.length && lockZone[indexLockZone] == currentZone) {
            indexLockZone++;
            if (indexLockZone == lockZone.length) {
                startActivity(new Intent(this, ConfigActivity.class));
                indexLockZone = 0;
            }
        } else {
            indexLockZone = 0;
        }
    }

    private void prepareData() {
        // even number of red coins: chan, odd number: le
        playDataChan.add(new Data(true, true, true, true, true));
        playDataChan.add(new Data(true, true, false, false, true));
        playDataChan.add(new Data(false, false, true, true, true));
        playDataChan.add(new Data(false, false, false, false, true));
        playDataChan.add(new Data(true, false, false, true, true));
        playDataChan.add(new Data(false, true, true, false, true));
        playDataChan.add(new Data(true, false, true, false, true));
        playDataChan.add(new Data(false, true, false, true, true));

        playDataLe.add(new Data(false, false, false, true, false));
        playDataLe.add(new Data(true, true, false, true, false));
        playDataLe.add(new Data(false, true, false, false, false));
        playDataLe.add(new Data(true, false, true, true, false));
        playDataLe.add(new Data(false, false, true, false, false));
        playDataLe.add(new Data(true, true, true, false, false));
        playDataLe.add(new Data(true, false, false, false, false));
        playDataLe.add(new Data(false, true, true, true, false));


        playData.addAll(playDataChan);
        playData.addAll(playDataLe);
        Collections.shuffle(playData);

        currentData = playData.get(0);
    }

    private void socDia () {
        if (isPlayed) {
            getNext();
            renderData(currentData);
            showMoney(true);
            bowl.setVisibility(View.GONE);
            soc.pause();
        } else {
            chan.setSelected(false);
            le.setSelected(false);
            showMoney(false);
            bowl.setVisibility(View.VISIBLE);
            if (soc == null) {
                soc = MediaPlayer.create(this, R.raw.socdia);
            }
            if (soc.getDuration() < 5) {
                soc.reset();
            }
            soc.start();
        }
        isPlayed = !isPlayed;
    }

    private void getNext() {
        boolean isChan = getTrick() == 0;
        boolean isLe = getTrick() == 1;
        if (isChan) {
            int rnd = ThreadLocalRandom.current().nextInt(0, playDataChan.size());
            currentData = playDataChan.get(rnd);
        } else if (isLe){
            int rnd = ThreadLocalRandom.current().nextInt(0, playDataLe.size());
            currentData = playDataLe.get(rnd);
        } else {
            int rnd = ThreadLocalRandom.current().nextInt(0, playData.size());
            currentData = playData.get(rnd);
        }
        resultTrick = -1;
    }

    private void renderData(Data data) {
        if (data.chan) {
            chan.setSelected(true);
            le.setSelected(false);
        } else {
            le.setSelected(true);
            chan.setSelected(false);
        }
        item1.setImageResource(data.item1 ? R.drawable.coin_red : R.drawable.coin_black);
        item2.setImageResource(data.item2 ? R.drawable.coin_red : R.drawable.coin_black);
        item3.setImageResource(data.item3 ? R.drawable.coin_red : R.drawable.coin_black);
        item4.setImageResource(data.item4 ? R.drawable.coin_red : R.drawable.coin_black);
    }

    private void showMoney(boolean isShow) {
        item1.setVisibility(isShow ? View.VISIBLE : View.GONE);
        item2.setVisibility(isShow ? View.VISIBLE : View.GONE);
        item3.setVisibility(isShow ? View.VISIBLE : View.GONE);
        item4.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public synchronized int getTrick() {
        return resultTrick;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (soc != null && soc.isPlaying()) {
            soc.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (soc != null && soc.isPlaying()) {
            soc.stop();
        }
        if (soc != null) {
            soc.release();
        }
    }
}
