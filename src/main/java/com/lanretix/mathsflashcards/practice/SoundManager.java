/*
 * Single shared player for the app's short sound effects and its looping background music. init
 * must run first: it creates the SoundPool suited to the platform version, gets the audio manager,
 * and loads the two effects that playButton and playPageFlip trigger. Music runs separately on a
 * MediaPlayer, and pauseMusic and startMusic work together so music resumes from a saved position.
 */
package com.lanretix.mathsflashcards.practice;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;

import com.lanretix.mathsflashcards.R;

import java.util.HashMap;

public class SoundManager
{
  private AudioManager audioManager;

  private MediaPlayer musicPlayer;

  private SoundPool soundPool;

  /**
   * Maps this class's own sound numbers (1 for the button, 2 for the page flip) to the sample ids
   * that SoundPool.load returns.
   */
  private HashMap<Integer, Integer> soundIds;

  private static final SoundManager instance = new SoundManager();

  private boolean soundEnabled = true;

  private boolean musicEnabled = true;

  private Context context;

  private int musicPosition = 0;

  private boolean musicPaused = false;
  
  private void playSound(int id)
  {
    if (soundEnabled)
    {
      // Effects follow the music stream volume as a fraction: level 5 of a maximum 15 plays at
      // 0.33 on both channels.
      float volume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
      volume /= audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

      soundPool.play(soundIds.get(id), volume, volume, 1, 0, 1f);
    }
  }
  
  private void loadSound(int id, int resid)
  {
    soundIds.put(id, soundPool.load(context, resid, 1));
  }
  
  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  private void createModernPool()
  {
    AudioAttributes.Builder attrbuilder = new AudioAttributes.Builder();
    AudioAttributes attr = attrbuilder.setUsage(AudioAttributes.USAGE_GAME)
                                      .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                                      .build();
    SoundPool.Builder builder = new SoundPool.Builder();
    builder.setAudioAttributes(attr);
    soundPool = builder.build();
  }

  private void createLegacyPool()
  {
    // Up to four effects may play at once on the music stream.
    soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
  }
  
  private void initSoundPool()
  {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
    {
      createModernPool();
    }
    else
    {
      createLegacyPool();
    }
  }
  
  private SoundManager()
  {
  }
  
  public static SoundManager getInstance()
  {
    return instance;
  }

  public void releaseMusic()
  {
    if (musicPlayer != null)
    {
      if (musicPlayer.isPlaying())
      {
        musicPlayer.stop();
      }

      musicPlayer.release();
      musicPlayer = null;
    }

    musicPaused = false;
  }
  
  public void init(Context con)
  {
    this.context = con;

    initSoundPool();
    soundIds = new HashMap<Integer, Integer>();
    audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    
    loadSound(1, R.raw.button);
    loadSound(2, R.raw.page_flip);
  }
 
  public void setSoundEnabled(boolean enabled)
  {
    soundEnabled = enabled;
  }

  /**
   * Releases the pool; init must be called again before any effect can play.
   */
  public void releaseSounds()
  {
    if (soundPool != null){
    	soundPool.autoPause();
    	soundPool.release();
    }
    if ( soundIds != null )
    	soundIds.clear();
    soundIds = null;
  }
  
  public void setMusicEnabled(boolean music)
  {
    musicEnabled = music;
  }

  public boolean isSoundEnabled()
  {
    return soundEnabled;
  }

  public boolean isMusicEnabled()
  {
    return musicEnabled;
  }

  /**
   * Only a playing player records its position, so pausing twice keeps the position from the first
   * pause.
   */
  public void pauseMusic()
  {
    if (musicPlayer != null)
    {
      if (musicPlayer.isPlaying())
      {
        musicPosition = musicPlayer.getCurrentPosition();
        musicPaused = true;
        musicPlayer.pause();
      }
    }
  }

  public void playButton()
  {
    playSound(1);
  }

  /**
   * Always builds a new MediaPlayer, releasing any stopped one. It starts at the saved pause
   * position if there is one and otherwise from the beginning; a player that is already playing is
   * left alone.
   */
  public void startMusic()
  {
    if (!musicEnabled) return;
    // Keeps the music from being started twice
    if ((context != null) && (musicPlayer == null || !musicPlayer.isPlaying()))
    {
      if (musicPlayer != null)
      {
        musicPlayer.release();
      }
      musicPlayer = MediaPlayer.create(context, R.raw.music);
      musicPlayer.setLooping(true);

      // A position was saved by pauseMusic
      if (musicPaused)
      {
        musicPlayer.seekTo(musicPosition);
        musicPaused = false;
        musicPosition = 0;
      }
      else
      {
        musicPosition = 0;
        musicPlayer.seekTo(musicPosition);
      }

      musicPlayer.start();
    }
  }

  public void playPageFlip()
  {
    playSound(2);
  }

  /**
   * Discards any saved pause position, so the next startMusic begins from the start.
   */
  public void clearMusicPause()
  {
    musicPaused = false;
  }

  /**
   * After stop and reset, the player stays non-null but idle, so the next startMusic replaces it.
   */
  public void stopMusic()
  {
    if (musicPlayer != null)
    {
      if (musicPlayer.isPlaying())
      {
        musicPlayer.stop();
        musicPlayer.reset();
      }
    }
  }
  
}
