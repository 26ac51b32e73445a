/*
 * A single-screen music player that streams songs listed in the bundled raw resource son, one
 * comma-separated song per line, and saves the line reached in shared preferences so a later start
 * resumes there. onCreate loads the saved line through getline into the parallel static lists,
 * indexed by offset, and hands the url at offset to playmedia. playmedia resets the screen, starts
 * two image downloads and prepares the shared player mp asynchronously. Next and previous move
 * offset and call playmedia again. Handlers poll every 10 ms: one for headset and network state,
 * and one loop that mirrors the player's position on the seekbar. Calls, audio focus loss and
 * unplugging a headset pause mp.
 */
package com.LorroLin.zongss;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MainActivity extends Activity implements AudioManager.OnAudioFocusChangeListener 
{
    //variables
	public MediaPlayer [] med = new MediaPlayer [100];
	/**
	 * Size of nums before shuffle's latest append, so that round loads only the line numbers it
	 * just added.
	 */
	int numslen=0;
	/**
	 * urls, singers, songs, front and back are parallel: index i of each holds a field of the i-th
	 * line that getline loaded, and offset indexes all of them; being static, they outlive a
	 * recreated activity while the process lives.
	 */
	public static List<String> urls = new ArrayList<>();
	public static List<String> singers = new ArrayList<>();
	public static List<String> songs = new ArrayList<>();
	public static List<Integer> nums = new ArrayList<>();
	public static List<String> lines = new ArrayList<>();
	public static List<String> front = new ArrayList<>();
	public static List<String> back = new ArrayList<>();
    /**
     * Image downloads for the current song; playmedia cancels them before starting the next pair,
     * so a slow old image can't land over the new one.
     */
    public static DownloadImageTask fronttask;
    public static DownloadImageTask backtask;
    TextView position = null;
    TextView song = null ;
    TextView duration = null;
    /**
     * The same views, imageView3 and imageView13, that fronttask and backtask draw into; playmedia
     * sets placeholder images on them first.
     */
    public static ImageView photosong = null;
    public static ImageView photoback = null;
    /**
     * Its range is in milliseconds, the song's duration once prepared, so progress maps one to one
     * onto mp.seekTo.
     */
    public static SeekBar seekbar = null ;
    /**
     * Index of the playing song in the parallel lists; next increments it, previous decrements it
     * but never below 0.
     */
    public static int offset = 0 ;
    /**
     * Resource line number of the latest line loaded; only next advances and saves it, previous
     * leaves it unchanged.
     */
    int line ;
    /**
     * The one player every control, loop and listener acts on; it is static, so it outlives the
     * activity instance.
     */
    public static MediaPlayer mp=new MediaPlayer();
    View nextwhite = null;
    View nextyellow = null;
    View pevrouswhite = null;
    View pevrousyellow = null;
    View stopwhite = null;
    View stopyellow = null;
    View playwhite = null;
    View playyellow = null;
    View download = null;
    InterstitialAd ad ;
    /**
     * Last position read in milliseconds, written by playmedia's update loop.
     */
    double start = 0 ;
    /**
     * plug starts false and reflects the last headset poll; lockc starts true and is cleared when
     * the network drops, so the poller can start the next song once it returns.
     */
    boolean plug,lockc = true;
    /**
     * Set to 1 once a headset is seen, so the first poll without one pauses mp once and sets it
     * back to 0.
     */
    int plugstate = 0 ;
    // The poller, and one screen update loop each for playmedia and restore: a new loop replaces
    // the last one of its kind.
    final Handler poller = new Handler();
    final Handler playing = new Handler();
    final Handler restoring = new Handler();
    /**
     * Kept in a field so onDestroy can unregister the same listener object.
     */
    PhoneStateListener phone;


    //shared file store the last song watched
    public void setshared(int val)
    {
        //saving data into sharedpreferences
        SharedPreferences sh = getSharedPreferences("zongs", MODE_PRIVATE);
        // apply writes to disk in the background, but getshared sees the new value at once.
        SharedPreferences.Editor myEdit = sh.edit();
        myEdit.putInt("ln",val);
        myEdit.apply();
    }

    //if the last line is watched go back to the first line
    public void check()
    {
        // Runs in onCreate before line = getshared(), so a saved value of 456 is replaced by 1
        // before it is used.
        int c = getshared();
        if(c==456)
        {
            setshared(1);
        }
    }

    //get the saved last song saved line
    public int getshared()
    {
        //reading data from sharedpreferences
        SharedPreferences sh = getSharedPreferences("zongs", MODE_PRIVATE);
        int c =sh.getInt("ln", 1);

        return c;
    }

    //create zongs file
    public void file()
    {
        File zongs = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM), "zon.txt");
        // The raw resource is copied only when zon.txt is absent, so an existing copy, including
        // one reordered by removeln, is never overwritten.
        if(!zongs.exists())
        {
            try {
                FileWriter wr = new FileWriter(zongs);
                zongs.createNewFile();
                InputStream is = getResources().openRawResource(R.raw.son);
                BufferedReader br = new BufferedReader(new InputStreamReader(is));
                StringBuilder builder = new StringBuilder();
                String ln = null;
                while ((ln = br.readLine()) != null) {
                    // readLine strips line ends, so each line gets '\n' back and the copy ends
                    // with a newline.
                    builder.append(ln).append('\n');
                }
                br.close();

                wr.append(builder.toString());
                wr.flush();
                wr.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    //move the given song line to the end of the file
    public void removeln(String ln)  throws IOException {

        // Rewrites zon.txt through zontemp.txt: every line whose trimmed text differs from ln goes
        // first, then the matching line with its original spacing, with no separator after it.
        File zongs = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM), "zon.txt");
        File zongstemp = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM), "zontemp.txt");
        String currentLine;
        //reader and write to read and write to the files
        BufferedReader reader = new BufferedReader(new FileReader(zongs));
        BufferedWriter writer = new BufferedWriter(new FileWriter(zongstemp));

        String linetodel = null;
        while((currentLine = reader.readLine()) != null) {
            // trim whitespace when comparing with ln
            String trimmedLine = currentLine.trim();
            // Only file lines are trimmed, so ln must be passed without surrounding whitespace to
            // match.
            if(trimmedLine.equals(ln)) {
                // With duplicate matches each one is skipped and linetodel keeps only the last, so
                // one copy ends up at the end of the file.
                linetodel=currentLine;
                continue;
            }
            writer.write(currentLine + System.getProperty("line.separator"));

        }
        writer.write(linetodel);
        writer.close();
        reader.close();
        zongstemp.renameTo(zongs);
    }

    //change mill to time 00:00
    public String time(double millis)
    {
        StringBuffer buf = new StringBuffer();
        // The modulo drops whole hours, so 3725000 ms (1 h 2 min 5 s) gives minutes 2 and shows
        // "02:05".
        int minutes = (int) ((millis % (1000 * 60 * 60)) / (1000 * 60));
        // For 185000 ms: 185000 % 60000 = 5000, / 1000 = 5 seconds, and 185000 / 60000 = 3
        // minutes, so the result is "03:05".
        int seconds = (int) (((millis % (1000 * 60 * 60)) % (1000 * 60)) / 1000);
        buf.append(String.format("%02d", minutes)).append(":").append(String
                .format("%02d", seconds));

        return buf.toString();
    }
    // Check Network connection
    public boolean Network() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when there is no active network, which counts as
        // offline.
        return networkInfo != null && networkInfo.isConnected();
    }

    //playmedia
    public void playmedia(String url, final MediaPlayer media) {

        // The previous song's title, times and images are cleared before the new one starts
        // loading.
        seekbar.setProgress(0);
        // The duration is known only once prepared: asked for now, right after reset, the player
        // goes into its error state and the song does not play. onPrepared sets the real range.
        seekbar.setMax(0);
        duration.setText("00:00");
        position.setText("00:00");
        song.setText("");
        photoback.setImageResource(R.drawable.back1);
        photosong.setImageResource(R.drawable.amr2);

        String fro,bac;

        // offset must index an entry already loaded by getline, or get throws here before anything
        // plays.
        fro= front.get(offset);
        bac = back.get(offset);
        try
        {
            // fronttask and backtask are null on the first call, and this catch absorbs that.
            fronttask.cancel(true);
            backtask.cancel(true);
        }catch (Exception e){}

        fronttask = new DownloadImageTask(
                (ImageView) findViewById(R.id.imageView3));
        fronttask.execute(fro);

        backtask = new DownloadImageTask(
                (ImageView) findViewById(R.id.imageView13));
        backtask.execute(bac);

        // setDataSource needs the player idle: the next and previous handlers stop and reset mp
        // first, and onCreate's first call uses the new player.
        media.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            media.setDataSource(url);

            // Returns at once; the listener below starts playback when preparation finishes, and
            // the failures caught below come only from setDataSource and the prepare call itself.
            media.prepareAsync();

        } catch (IllegalArgumentException e) {
            // Each failure shows its own short code and unlocks next and previous, which are
            // otherwise unlocked only in onPrepared, so the user can move on.
            e.printStackTrace();
            Toast.makeText(this,"error1", Toast.LENGTH_SHORT).show();
            nextwhite.setClickable(true);
            pevrouswhite.setClickable(true);
        } catch (SecurityException e) {
            e.printStackTrace();
            Toast.makeText(this,"error2", Toast.LENGTH_SHORT).show();
            nextwhite.setClickable(true);
            pevrouswhite.setClickable(true);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            Toast.makeText(this,"error3", Toast.LENGTH_SHORT).show();
            nextwhite.setClickable(true);
            pevrouswhite.setClickable(true);
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this,"error4", Toast.LENGTH_SHORT).show();
            nextwhite.setClickable(true);
            pevrouswhite.setClickable(true);
        }

        media.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            // Duration in milliseconds, read once the player is prepared.
            double end = 0;
            @Override
            public void onPrepared(MediaPlayer mp) {

                duration.setText("00:01");
                nextwhite.setClickable(true);
                pevrouswhite.setClickable(true);
                // Every 10 ms this copies the position to the text and the seekbar. When the mm:ss
                // text equals the duration text it clicks next: a 185400 ms song shows "03:05",
                // which the position reaches at 185000 ms, within its last second. The "00:00"
                // check skips the match after a reset, when both texts show zeros.
                Runnable update = new Runnable() {
                    @Override
                    public void run() {
                        start = media.getCurrentPosition();
                        position.setText(time(start));

                        if(position.getText().toString().equals(duration.getText().toString()))
                        {
                            if(!duration.getText().toString().equals("00:00"))
                            {
                                nextwhite.performClick();
                            }
                        }
                        if(media!=null)
                        {
                            seekbar.setProgress((int) start);
                            // Reposts itself, so it runs until the next onPrepared or onDestroy
                            // removes it.
                            playing.postDelayed(this, 10);
                        }

                    }
                };

                media.start();
                end = media.getDuration();
                start = media.getCurrentPosition();
                seekbar.setMax((int) end);
                duration.setText(time(end));

                // Read with offset at prepare time, so the title shown is song then singer for the
                // entry at offset when preparation finished.
                String s2 = songs.get(offset);
                String ss2 = singers.get(offset);
                String all = s2 + " - " + ss2;
                song.setText(all);
                position.setText(time(start));
                seekbar.setProgress((int) start);
                playing.removeCallbacksAndMessages(null);
                playing.postDelayed(update, 10);
            }
        });

    }
    public void restore(final MediaPlayer media)
    {
        // On resume this loop repaints the title, position and duration every 10 ms from mp and
        // the seekbar range, and moves the seekbar, alongside any loop started by playmedia.
        Runnable update = new Runnable() {
            @Override
            public void run() {
                // Throws if offset is past the loaded entries, which stops this loop before it
                // reposts.
                String s = songs.get(offset);
                String ss = singers.get(offset);
                song.setText(s+" - "+ss);
                int start = media.getCurrentPosition();
                position.setText(time(start));
                // The seekbar range is the duration once prepared; the player itself can't be asked
                // while it prepares.
                int end = seekbar.getMax();
                duration.setText(time(end));
                if(media!=null)
                {
                    seekbar.setProgress(start);
                    // Keeps running until the next onResume or onDestroy removes it.
                    restoring.postDelayed(this, 10);
                }

            }
        };
        restoring.removeCallbacksAndMessages(null);
        restoring.postDelayed(update, 10);

    }
    //get the line containing all data
    public void getline(int linenum)
    {

        // Reads the bundled raw resource rather than the DCIM copy, scanning all of it on each
        // call and keeping the line whose 1-based number equals linenum.
        String val = null;
        try {
            InputStream is = getResources().openRawResource(R.raw.son);
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            int line=1;
            String ln;
            while((ln = br.readLine())!=null)
            {
                if(line==linenum)
                {
                    val=ln;
                }
                line++;
            }
            br.close();
            // Past the last line nothing is found, so the list starts again at the first line.
            if(val==null && linenum!=1)
            {
                // this.line is the field; the local counter named line shadows it inside this
                // method.
                this.line=1;
                setshared(1);
                // The retry passes 1, which skips this branch, so the recursion goes one level
                // deep at most.
                getline(1);
                return;
            }

            // The raw line is stored before it is split, so lines gains an entry even when the
            // split below fails.
            lines.add(val);
            // Each line needs at least seven comma-separated fields: 1 song, 2 singer, 4 stream
            // url, 5 front image, 6 back image. When line 1 is not found, val stays null, split
            // throws, the catch swallows it and nothing is appended.
            String[] split=val.split(",");
            // A line with fewer than seven fields throws partway through these adds, after the
            // earlier ones, so the lists can then differ in length.
            singers.add(split[2]);
            songs.add(split[1]);
            urls.add(split[4]);
            front.add(split[5]);
            back.add(split[6]);
            // Shown as singer then song here, while onPrepared shows song then singer.
            song.setText(split[2] + " - " + split[1]);
        } catch (Exception e) {

        }
    }

    public void shuffle()//load the song lines listed in nums
    {
        try {
            // Counts the lines of the DCIM copy to bound the random line numbers.
            File zongs = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DCIM), "zon.txt");
            int random = 0,line=0;

            BufferedReader br = new BufferedReader(new FileReader(zongs));
            while(br.readLine()!=null)
            {
                line++;
            }
            // One random line is drawn per 100 lines: with 250 lines x takes 1, 101 and 201, so
            // three lines are added.
            for(int x = 1 ; x<line;x+=100)
            {
                numslen = nums.size();
                // nextInt(line) gives 0 to line-1, so random ranges from 1 to line, the 1-based
                // numbers getline expects.
                random = 1 + new Random().nextInt(line);
                nums.add(random);
                // Only entries appended this round are loaded; one is added per round, so getline
                // runs once per round.
                for(int i = numslen ; i<nums.size() ;i++)
                {
                    getline(nums.get(i));
                }
            }

        } catch (Exception e) {
        }
    }
    public void plug()
    {
        AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (audio.isWiredHeadsetOn())
        {
            plug = true;
            plugstate=1;
        }
        else
        {
            plug = false;
        }
        // Pauses only on the change from plugged to unplugged: plugstate remembers the headset,
        // and resetting it to 0 stops later polls from pausing again.
        if(!plug && plugstate==1)
        {
            if(mp.isPlaying()) {mp.pause();}
            plugstate=0;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or the window feature request throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);

        seekbar = (SeekBar) findViewById(R.id.seekBar1);
        song = (TextView) findViewById(R.id.textView);
        position = (TextView) findViewById(R.id.textView2);
        duration = (TextView) findViewById(R.id.textView3);
        playwhite = findViewById(R.id.imageView6);
        playyellow = findViewById(R.id.imageView8);
        stopwhite = findViewById(R.id.imageView4);
        stopyellow = findViewById(R.id.imageView5);
        nextwhite = findViewById(R.id.imageView9);
        nextyellow = findViewById(R.id.imageView10);
        download = findViewById(R.id.imageView2);
        pevrouswhite = findViewById(R.id.imageView11);
        pevrousyellow = findViewById(R.id.imageView12);
        photosong = (ImageView)findViewById(R.id.imageView3);
        photoback =(ImageView)findViewById(R.id.imageView13);

        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
        AdView banner = (AdView) findViewById(R.id.adView);
        AdRequest ads = new AdRequest.Builder().build();
        banner.loadAd(ads);

        ad = new InterstitialAd(this);
        ad.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        ad.loadAd(new AdRequest.Builder().build());
        // Shows the interstitial as soon as a load completes.
        ad.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded()
            {
                if (ad.isLoaded()) {
                    ad.show();
                }
            }
        });
        ad.loadAd(new AdRequest.Builder().build());

        // Runs before getshared below, so the reset value is the one loaded.
        check();
        Typeface customfontt = Typeface.createFromAsset(getAssets(), "fonts/mfont.ttf");
        song.setTypeface(customfontt);

        // Polls every 10 ms for the whole life of the activity until onDestroy removes it.
        Runnable run = new Runnable() {
            @Override
            public void run() {

                 plug();

                boolean network = Network();
                if(!network)
                {
                    // Losing the network clears lockc; when it returns, next is clicked once and
                    // lockc is set again, so playback moves on to a new song.
                    lockc = false;
                }
                else
                {
                    if(lockc==false)
                    {
                        nextwhite.performClick();
                        lockc = true ;
                    }
                }

                poller.postDelayed(this,10);
            }
        };
        poller.postDelayed(run,10);

        // Loads the saved line as the first entry, which offset then points to for the first
        // playback below.
        line = getshared();
        getline(line);

        nextwhite.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                boolean network = Network();
                if (network) {
                    // Stops and resets mp so playmedia can give it a new data source.
                    mp.stop();
                    mp.reset();
                    offset++;
                    line++;
                    setshared(line);
                    getline(line);
                    // fronttask and backtask were set by the playmedia call in onCreate, so they
                    // are not null here.
                    fronttask.cancel(true);
                    backtask.cancel(true);
                    String url = urls.get(offset);
                    playmedia(url, mp);
                    // Locked right after playmedia starts preparing; onPrepared unlocks them.
                    nextwhite.setClickable(false);
                    pevrouswhite.setClickable(false);
                } else {
                    Toast.makeText(MainActivity.this, "There is no internet connection", Toast.LENGTH_SHORT).show();

                }
            }
        });

        // Swaps the white and yellow icons while pressed, and on release clicks only when next is
        // clickable, so taps during preparation are ignored.
        nextwhite.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                boolean b = false;

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    nextwhite.setVisibility(View.INVISIBLE);
                    nextyellow.setVisibility(View.VISIBLE);
                    b = true;
                }
                else if (event.getAction() == MotionEvent.ACTION_UP) {
                    nextwhite.setVisibility(View.VISIBLE);
                    nextyellow.setVisibility(View.INVISIBLE);
                    if (nextwhite.isClickable()) {
                        nextwhite.performClick();

                    }

                    b = true;
                }
                return b;
            }
        });

        // Swaps the play icon for the stop icon and resumes mp.
        playwhite.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                playwhite.setVisibility(View.INVISIBLE);
                playwhite.setClickable(false);
                stopwhite.setVisibility(View.VISIBLE);
                stopwhite.setClickable(true);
                mp.start();
            }

        });

        playwhite.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v,MotionEvent event){
                boolean b = false;
                if(event.getAction()==MotionEvent.ACTION_DOWN)
                {
                    playwhite.setVisibility(View.INVISIBLE);
                    playyellow.setVisibility(View.VISIBLE);
                    b=true;
                }else if(event.getAction() == MotionEvent.ACTION_UP)
                {
                    playwhite.setVisibility(View.VISIBLE);
                    playyellow.setVisibility(View.INVISIBLE);
                    playwhite.performClick();
                    b=true;
                }
                return b;
            }

        });


        // Swaps the stop icon back for play and pauses mp, keeping the position.
        stopwhite.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                stopwhite.setVisibility(View.INVISIBLE);
                stopwhite.setClickable(false);
                playwhite.setClickable(true);
                playwhite.setVisibility(View.VISIBLE);
                mp.pause();
            }
        });

        stopwhite.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean b=false;
                if(event.getAction()==MotionEvent.ACTION_DOWN)
                {
                    stopwhite.setVisibility(View.INVISIBLE);
                    stopyellow.setVisibility(View.VISIBLE);
                    b=true;
                }else if(event.getAction()==MotionEvent.ACTION_UP)
                {
                    stopwhite.setVisibility(View.VISIBLE);
                    stopyellow.setVisibility(View.INVISIBLE);
                    stopwhite.performClick();
                    b=true;
                }
                return b;
            }

        });
        // Replays an entry already in the lists; it neither loads a line nor changes the saved
        // line.
        pevrouswhite.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                boolean network = Network();
                if (network) {
                    if (offset != 0) {
                        mp.stop();
                        mp.reset();
                        offset--;
                        String url = urls.get(offset);
                        playmedia(url, mp);
                    }
                } else {
                    Toast.makeText(MainActivity.this, "There is no internet connection", Toast.LENGTH_SHORT).show();

                }
            }
        });

        // next and previous stay locked until onPrepared or a prepare error in playmedia unlocks
        // them. Set after their click listeners, which make them clickable again.
        nextwhite.setClickable(false);
        pevrouswhite.setClickable(false);

        // Starts the entry at offset as soon as the screen is built.
        String url=urls.get(offset);
        playmedia(url,mp);

        pevrouswhite.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean b=false;
                if(event.getAction()==MotionEvent.ACTION_DOWN)
                {
                    pevrouswhite.setVisibility(View.INVISIBLE);
                    pevrousyellow.setVisibility(View.VISIBLE);
                    b=true;
                }
                else if(event.getAction() == MotionEvent.ACTION_UP)
                {
                    pevrouswhite.setVisibility(View.VISIBLE);
                    pevrousyellow.setVisibility(View.INVISIBLE);
                    pevrouswhite.performClick();
                    b=true;

                }
                return b;
            }
        });


        // DownloadManager fetches the current song's url into the public Downloads directory,
        // named after the song with ".mp3" added.
        download.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                boolean network = Network();
                if (network) {
                    //enqueue the download of the current song
                    String url = urls.get(offset);
                    String songname = songs.get(offset) + ".mp3";
                    DownloadManager dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                    DownloadManager.Request rq = new DownloadManager.Request(Uri.parse(url));
                    rq.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, songname);
                    dm.enqueue(rq);

                    Toast.makeText(MainActivity.this, "Downloading", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(MainActivity.this, "There is no internet connection", Toast.LENGTH_SHORT).show();

                }
            }
        });
        // Only drags by the user seek mp; the loops' own setProgress calls report fromUser false,
        // so they don't seek.
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (mp != null && fromUser) {
                        mp.seekTo(progress);
                        seekbar.setProgress(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Ringing and an active call pause mp, and returning to idle calls start on it.
        phone = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                super.onCallStateChanged(state, incomingNumber);

                if (state == TelephonyManager.CALL_STATE_RINGING) {

                    if (mp != null)
                    {
                        mp.pause();
                    }

                } else if (state == TelephonyManager.CALL_STATE_IDLE) {
                    try {
                        // start throws IllegalStateException when mp is not prepared or started;
                        // that is swallowed.
                        mp.start();
                    }catch (Exception e){}
                } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                    if (mp != null)
                    {
                        mp.pause();
                    }

                }
            }
        };
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        tm.listen(phone, PhoneStateListener.LISTEN_CALL_STATE);
        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Focus changes then arrive in onAudioFocusChange.
        am.requestAudioFocus(this,AudioManager.STREAM_MUSIC,AudioManager.AUDIOFOCUS_GAIN);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs right after onCreate, since onResume follows it.
        restore(mp);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases what onCreate and the loops hold, so that they stop acting on the player.
        poller.removeCallbacksAndMessages(null);
        playing.removeCallbacksAndMessages(null);
        restoring.removeCallbacksAndMessages(null);
        ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(phone, PhoneStateListener.LISTEN_NONE);
        ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(this);
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Permanent and transient loss both pause mp; regaining focus does not resume it, and
        // other changes such as ducking are ignored.
        switch(focusChange)
        {
            case AudioManager.AUDIOFOCUS_GAIN:{
                break;}
            case AudioManager.AUDIOFOCUS_LOSS:{
                mp.pause();
                break;}
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:{
                mp.pause();
                break;}
            default:break;
    }
    }
    @Override
    public void onBackPressed() {
        // Sends the task to the background instead of finishing, so the activity and playback go
        // on.
        moveTaskToBack(true);
    }

    @Override
    public void onRestart()
    {
        super.onRestart();
        // Each return to the activity loads a new interstitial and shows it once loaded.
        ad.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded()
            {
                if (ad.isLoaded()) {
                    ad.show();
                }
            }
        });
        ad.loadAd(new AdRequest.Builder().build());
    }
}
